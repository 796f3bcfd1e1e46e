/*
 * Runs an action only when payment is off or VIP days remain. Otherwise it opens the VIP page, or
 * opens sign-in with a to_vip flag when no token is stored.
 */
package com.ellalia.prjiaoxue.view.page.dialog

import android.content.Context
import android.content.Intent

import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity
import com.ellalia.prjiaoxue.view.page.vip.VipActivity

fun Context.checkPay(block: () -> Unit) {
    val spHelper = SPHelper.getInstance(this)
    if (spHelper.exIsPayOpen()) {
        if (spHelper.vipDays <= 0) {
            if (spHelper.token.isNotEmpty()) {
                startActivity(Intent(this, VipActivity::class.java))
            } else {
                startActivity(Intent(this, SignInActivity::class.java).apply {
                    putExtra("to_vip", true)
                })
            }
            // After redirecting, the action is skipped, not deferred.
            return
        }
    }
    block()
}

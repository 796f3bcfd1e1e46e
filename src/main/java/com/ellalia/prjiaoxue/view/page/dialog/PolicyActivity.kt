/*
 * Shows a full-screen text page whose toolbar title and body come from the title and message
 * intent extras, which PolicyDialog fills in. A missing extra shows as empty text, and the back
 * arrow finishes the activity.
 */
package com.ellalia.prjiaoxue.view.page.dialog

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ellalia.prjiaoxue.R

class PolicyActivity : AppCompatActivity() {

    /**
     * Read on first use in initialView, after the activity already has its intent.
     */
    private val titleExtra by lazy {
        intent.getStringExtra("title") ?: ""
    }

    private val messageExtra by lazy {
        intent.getStringExtra("message") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        initialView()
    }

    private fun initialView() {
        findViewById<Toolbar>(R.id.toolbar).apply {
            title = titleExtra
            setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
            setNavigationOnClickListener {
                finish()
            }
        }
        findViewById<TextView>(R.id.messageText).text = messageExtra
    }

}

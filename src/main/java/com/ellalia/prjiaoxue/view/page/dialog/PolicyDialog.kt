/*
 * Shows a consent dialog whose body links to two agreement pages, with caller-supplied cancel and
 * confirm callbacks; each button runs its callback and then dismisses. Setup happens in onStart,
 * once the dialog and its views exist. It widens the window, makes it transparent, and lets
 * initialText attach click spans that open PolicyActivity. Because onStart can run again when the
 * fragment restarts, the listeners and text are set anew each time.
 */
package com.ellalia.prjiaoxue.view.page.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.ellalia.prjiaoxue.R

class PolicyDialog(private val cancel: () -> Unit, private val confirm: () -> Unit) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_policy, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Back presses and outside taps no longer close it, so the user leaves through the
            // buttons.
            isCancelable = false
            initialText()
            dialog.findViewById<Button>(R.id.cancelButton).setOnClickListener {
                cancel.invoke()
                dialog.dismiss()
            }
            dialog.findViewById<Button>(R.id.confirmButton).setOnClickListener {
                confirm.invoke()
                dialog.dismiss()
            }
        }
    }

    // Colors the two document titles in the dialog text and makes them open the matching page
    private fun initialText() {
        val text = SpannableString(getString(R.string.dialog))
        val foregroundColorSpan1 = ForegroundColorSpan(Color.BLUE)
        val foregroundColorSpan2 = ForegroundColorSpan(Color.BLUE)
        // The offsets 17–23 and 24–30 are tied to the exact R.string.dialog text, so editing or
        // translating that string means moving them; setSpan throws if the string is shorter.
        text.setSpan(foregroundColorSpan1, 17, 23, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        text.setSpan(foregroundColorSpan2, 24, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // This uses the same range as the first blue span, so tapping that title opens the user
        // agreement page, with the *** and ### placeholders swapped for fixed strings.
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Intent(requireContext(), PolicyActivity::class.java).apply {
                    putExtra("title", "用户协议")
                    putExtra("message",
                        getString(R.string.fuwu)
                            .replace("***", "pr剪辑", false)
                            .replace("###", "示例文化科技", false)
                    )
                }.also {
                    startActivity(it)
                }
            }

            // Not calling super drops both the underline and the default link color, leaving the
            // blue foreground span to color the title.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

        }, 17, 23, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // The second title opens the privacy text from R.string.policy_yinsi, built the same way.
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Intent(requireContext(), PolicyActivity::class.java).apply {
                    putExtra("title", "隐私政策")
                    putExtra("message",
                        getString(R.string.policy_yinsi)
                            .replace("***", "pr剪辑", false)
                            .replace("###", "示例文化科技", false)
                    )
                }.also {
                    startActivity(it)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 24, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        requireView().findViewById<TextView>(R.id.messageText).apply {
            // LinkMovementMethod makes the ClickableSpans receive taps, and the transparent
            // highlight hides the press tint on a link.
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
            this.text = text
        }
    }
}

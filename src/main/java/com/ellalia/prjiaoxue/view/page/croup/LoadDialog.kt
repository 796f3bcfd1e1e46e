/*
 * Shows a progress dialog whose look follows the LoadState passed to updateState. A Start shows
 * the dialog through the stored FragmentManager and sets a show callback. When the window appears,
 * that callback draws the loading look, starts a timeout watcher and replays the latest stored
 * state. After that, Loading, Fail and Complete redraw the message, progress bar and result icon
 * in place. The watcher polls the stored state once a second and dismisses the dialog if it is
 * still Loading after ten seconds.
 */
package com.ellalia.prjiaoxue.view.page.croup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.ellalia.prjiaoxue.R
import com.ellalia.prjiaoxue.view.page.croup.LoadState.Complete
import com.ellalia.prjiaoxue.view.page.croup.LoadState.Fail
import com.ellalia.prjiaoxue.view.page.croup.LoadState.Loading
import com.ellalia.prjiaoxue.view.page.croup.LoadState.Start
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class LoadDialog(private val manager: FragmentManager?, private val name: String) :
    DialogFragment() {

    /**
     * The fragment manager re-creates a shown dialog through this constructor after a configuration
     * change or process restore. No screen feeds that copy, so it closes at once.
     */
    constructor() : this(null, "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null manager means the framework built this copy through the no-arg constructor.
        // Turning off showsDialog and dismissing keeps an empty dialog from appearing.
        if (manager == null) {
            showsDialog = false
            dismiss()
        }
    }

    /**
     * dialog状态
     */
    private var state: LoadState = Complete()

    /**
     * dialogShow
     */
    private var onDialogShow: (() -> Unit)? = null

    /**
     * onDialogDismiss
     */
    private var onDialogDismiss: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return inflater.inflate(R.layout.dialog_load_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listeners read the lambda fields at the moment they fire, so assigning onDialogShow
        // after registration still takes effect.
        dialog?.setOnShowListener {
            onDialogShow?.invoke()
        }
        dialog?.setOnDismissListener{
            onDialogDismiss?.invoke()
        }
    }

    /**
     * 更新弹框
     */
    fun updateState(state: LoadState) {
        // The state is stored before branching so that the show callback and the timeout watcher
        // always read the newest value.
        this.state = state
        val isShow = dialog?.isShowing ?: false
        // Loading, Fail and Complete change nothing unless the dialog is showing; one that arrives
        // before the show callback is drawn by that callback.
        when (state) {
            is Start -> {
                if (!isShow) {
                    // show() commits a fragment transaction that runs later, so the onDialogShow
                    // assignment below is in place before the show listener fires. A Start that
                    // arrives while the dialog is already showing changes nothing.
                    show(
                        manager!!, name
                    )
                    onDialogShow = {
                        isCancelable = false
                        requireView().findViewById<TextView>(R.id.messageText).text = state.message // 更新文字
                        requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).visibility =
                            VISIBLE // 显示加载进度条
                        requireView().findViewById<ImageView>(R.id.completeImage).visibility =
                            INVISIBLE // 隐藏提示成功的图片
                        timeOutListener() // 初始化超时
                        updateState(this@LoadDialog.state) // 补上显示前到达的状态
                    }
                }
            }
            is Loading -> {
                if (isShow) {
                    requireView().findViewById<TextView>(R.id.messageText).text = state.message // 更新文字
                    requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).progress =
                        state.progress // 更新进度
                    requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).visibility =
                        VISIBLE // 显示加载进度条
                    requireView().findViewById<ImageView>(R.id.completeImage).visibility =
                        INVISIBLE // 隐藏提示成功的图片
                }
            }
            is Fail -> {
                if (isShow) {
                    // Fail and Complete both re-enable cancelling, which the show callback turned
                    // off while work runs.
                    isCancelable = true // 允许取消
                    requireView().findViewById<TextView>(R.id.messageText).text = state.message // 更新文字
                    requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).visibility =
                        INVISIBLE // 隐藏加载进度条
                    requireView().findViewById<ImageView>(R.id.completeImage).visibility =
                        VISIBLE // 展示提示失败的图片
                    requireView().findViewById<ImageView>(R.id.completeImage)
                        .setImageResource(R.drawable.ic_baseline_priority_fail)

                }
            }
            is Complete -> {
                if (isShow) {
                    isCancelable = true // 允许取消
                    requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).visibility =
                        INVISIBLE // 隐藏加载进度条
                    requireView().findViewById<TextView>(R.id.messageText).text = state.message // 更新文字
                    requireView().findViewById<ImageView>(R.id.completeImage).visibility =
                        VISIBLE // 展示提示成功的图片
                    requireView().findViewById<ImageView>(R.id.completeImage)
                        .setImageResource(R.drawable.ic_baseline_check_right)
                }
            }
        }
    }

    /**
     * loading超时监听，处于loading状态超过10秒则关闭dialog
     */
    private fun timeOutListener() = lifecycleScope.launch(Dispatchers.Main) {
        runCatching {
            // If ten seconds pass with the loop still running, withTimeout throws; runCatching
            // turns that into a failure, and onFailure dismisses the dialog.
            withTimeout(10000L) {
                // isShow is read once, before the loop, so only the state and coroutine activity
                // are rechecked each second. If the first check finds a state other than Loading,
                // the coroutine ends without dismissing.
                val isShow = dialog?.isShowing ?: false
                while (isShow && isActive && state is Loading) {
                    delay(1000)
                }
            }
        }.onFailure {
            dialog?.dismiss()
        }
    }

}

/*
 * Plays the video whose path arrives in the "path" intent extra and lets the user tint it with a
 * GL filter, reverse it, splice it with picked clips, or export it with the chosen filter.
 * Reverse, splice and export share one gate: they run when payment is not switched on or VIP days
 * remain, otherwise the user goes to the VIP page, or to sign-in first if there is no token.
 * CompileViewModel does the work; the activity observes its LiveData to toast messages, pause
 * playback behind a blocking dialog while busy, and switch the player to a new path. The filter
 * strip slides in and out by rewiring constraints on a cloned ConstraintSet.
 */
package com.ellalia.prjiaoxue.view.page.compile

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import com.ellalia.prjiaoxue.R
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity
import com.ellalia.prjiaoxue.view.page.vip.VipActivity
import com.ellalia.prjiaoxue.view.recycler.deployAdapter
import com.daasuu.epf.filter.GlFilter
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import kotlinx.android.synthetic.main.activity_compile.*

class CompileActivity : AppCompatActivity() {

    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(CompileViewModel::class.java)
    }
    private val spHelper by lazy { SPHelper.getInstance(this) }
    // Cloned on first use, after setContentView, and then edited in place by every showFilter
    // call, so each toggle builds on the previous constraints.
    private val constraintSet by lazy { ConstraintSet().also { it.clone(constraintLayout) } }
    // Not cancelable, so it stays up until stateLiveData reports false.
    private val loadingDialog by lazy {
        ProgressDialog(this).also {
            it.setMessage("Loading...")
            it.setCancelable(false)
        }
    }
    // Besides driving the slide direction, this makes the back button close the strip instead of
    // finishing.
    private var filterIsShow = false
    // Replaced whenever the view model emits a new path, so later reverse, splice and export calls
    // act on the latest result.
    lateinit var path: String
    // Stays null until a filter item is tapped; export refuses to run while it is null.
    var currentFilter: GlFilter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compile)
        path = intent.getStringExtra("path") ?: ""
        playerView.setDataSource(path)
        playerView.start()

        initialView()
        initialSub()
    }

    private fun initialView() {
        backImage.setOnClickListener {
            if (filterIsShow) showFilter()
            else finish()
        }
        filterRecyclerView.deployAdapter(R.layout.item_filter, 2) {
            layoutManager = LinearLayoutManager(this@CompileActivity, LinearLayoutManager.HORIZONTAL, false)
            withItems(createFilterOptions())
            onItemClick { _, item, _ ->
                val newFilter = getFilterByName(item.name, this@CompileActivity)
                // The filter covers the whole clip, from time 0 to the duration reported for the
                // current path.
                playerView.setFilter(0, getVideoDuration(this@CompileActivity, path), newFilter)
                currentFilter = newFilter
            }
        }
        filterText.setOnClickListener {
            showFilter()
        }
        dfText.setOnClickListener {
            // Pay gate: with pay switched on and vipDays at 0 the action is blocked; with pay off,
            // or vipDays at 1 or more, it runs.
            if (!spHelper.exIsPayOpen() || spHelper.vipDays > 0) {
                viewModel.reverse(path)
            } else {
                // A non-empty token counts as signed in; others sign in first with to_vip set.
                if (spHelper.token.isNotEmpty()) {
                    startActivity(Intent(this@CompileActivity, VipActivity::class.java))
                } else {
                    startActivity(
                        Intent(
                            this@CompileActivity,
                            SignInActivity::class.java
                        ).also { it.putExtra("to_vip", true) })
                }
            }
        }
        spliceText.setOnClickListener {
            if (!spHelper.exIsPayOpen() || spHelper.vipDays > 0) {
                // Request code 1 is the one onActivityResult matches; at most three videos can be
                // picked.
                Matisse.from(this@CompileActivity)
                    .choose(MimeType.ofVideo())
                    .maxSelectable(3)
                    .imageEngine(GlideEngine())
                    .forResult(1)
            } else {
                if (spHelper.token.isNotEmpty()) {
                    startActivity(Intent(this@CompileActivity, VipActivity::class.java))
                } else {
                    startActivity(
                        Intent(
                            this@CompileActivity,
                            SignInActivity::class.java
                        ).also { it.putExtra("to_vip", true) })
                }
            }
        }
        exportImage.setOnClickListener {
            // The filter check comes before the pay check, so a non-VIP user without a filter only
            // gets the toast.
            if (currentFilter != null) {
                if (!spHelper.exIsPayOpen() || spHelper.vipDays > 0) {
                    // The non-null assertion holds because the field was checked just above on the
                    // same thread.
                    viewModel.exportVideo(path, currentFilter!!)
                } else {
                    if (spHelper.token.isNotEmpty()) {
                        startActivity(Intent(this@CompileActivity, VipActivity::class.java))
                    } else {
                        startActivity(
                            Intent(
                                this@CompileActivity,
                                SignInActivity::class.java
                            ).also { it.putExtra("to_vip", true) })
                    }
                }
            } else {
                Toast.makeText(this@CompileActivity, "未选择滤镜", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initialSub() {
        viewModel.messageLiveData.observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        // True means the view model is busy: playback pauses and the dialog blocks input; false
        // undoes both.
        viewModel.stateLiveData.observe(this) {
            if (it) {
                playerView.pausePlay()
                loadingDialog.show()
            } else {
                playerView.resumePlay()
                loadingDialog.dismiss()
            }
        }
        viewModel.newPathLiveData.observe(this) {
            path = it
            playerView.resetDataSource(it)
        }
    }

    private fun showFilter() {
        if (filterIsShow) {
            // Hiding drops both horizontal ends and pins the strip's start to the parent's end,
            // pushing it past the right edge.
            constraintSet.clear(filterRecyclerView.id, ConstraintSet.START)
            constraintSet.clear(filterRecyclerView.id, ConstraintSet.END)
            constraintSet.connect(filterRecyclerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END)
        } else {
            constraintSet.clear(filterRecyclerView.id, ConstraintSet.START)
            // Showing pins both ends to the parent, so the strip spans the full width.
            constraintSet.connect(filterRecyclerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(filterRecyclerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
        val changer = ChangeBounds()
        changer.setDuration(500)
        changer.setInterpolator(AnticipateOvershootInterpolator(1.0f))
        // Must come before applyTo so the constraint change is animated rather than applied
        // instantly.
        TransitionManager.beginDelayedTransition(constraintLayout, changer)
        constraintSet.applyTo(constraintLayout)
        // Flipped after applying, so the flag describes the state just shown.
        filterIsShow = !filterIsShow
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or any other request code is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val paths = Matisse.obtainPathResult(data)
            // The clip being edited goes first, followed by the picked clips in picker order.
            viewModel.spliceVideo(arrayListOf(this.path).apply { addAll(paths) })
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback follows visibility: it resumes here, pauses in onPause, and the player is
        // released in onDestroy.
        playerView.resumePlay()
    }

    override fun onPause() {
        super.onPause()
        playerView.pausePlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        playerView.release()
    }
}

/*
 * Robolectric tests for the crop, splice, speed and cover screens, each showing progress in a
 * LoadDialog, run as a signed-in user with VIP days. Before each test the ArchTaskExecutor
 * delegate is replaced so that a post to the main thread from a worker blocks until the main
 * looper has run it, and is counted in posted; after the test the default delegate is restored.
 * Clips are files whose content is their own name, with 2:1 metadata. result() waits for the
 * edit's file in DCIM/Camera, gives it 4:1 metadata, and checks that the dialog reaches Complete
 * while the texture view switches to 4:1; then it dismisses the dialog. The expected file text
 * shows which inputs the edit joined, and in what order.
 */
package com.ellalia.prjiaoxue.view.page.croup

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import com.ellalia.prjiaoxue.R
import com.ellalia.prjiaoxue.TestServer
import com.ellalia.prjiaoxue.TestServer.idleUntil
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper
import com.ellalia.prjiaoxue.view.page.cover.CoverActivity
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity
import com.ellalia.prjiaoxue.view.page.speed.SpeedActivity
import com.ellalia.prjiaoxue.view.page.splice.SpliceActivity
import com.ellalia.prjiaoxue.view.page.vip.VipActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.ui.MatisseActivity
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/**
 * Crop / splice / speed / cover, from behind the pay gate, on plain input files. A state
 * that the edit posts from its worker waits until the main looper has delivered it, as a device's
 * main thread takes it at once, so no state overwrites one that the dialog has not seen.
 */
@RunWith(RobolectricTestRunner::class)
class EditScreensTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Computed once per test instance from the public DCIM directory, where result() looks for the
     * edit's output.
     */
    private val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")

    /** The states posted from worker threads so far. */
    private val posted = AtomicInteger()

    @Before
    fun member() {
        // Token "t" with 30 VIP days passes the pay gate; withoutVipDaysSaveOpensSignInOrVip
        // overwrites both.
        SPHelper.getInstance(ctx).run { token = "t"; vipDays = 30 }
        // The plain executor still does disk IO and decides which thread is the main one.
        val default = DefaultTaskExecutor()
        val main = Handler(Looper.getMainLooper())
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = default.executeOnDiskIO(runnable)
            override fun isMainThread() = default.isMainThread
            override fun postToMainThread(runnable: Runnable) {
                // Posts made on the main thread keep their plain behaviour and are not counted.
                if (isMainThread()) return default.postToMainThread(runnable)
                // Counted before the post blocks, so croupSavesAndReplaysTheCrop can see that a
                // second state is queued even though it has not run yet.
                posted.incrementAndGet()
                val taken = CountDownLatch(1)
                // The worker waits until the main looper has run the state, or at most 10 s, so a
                // later state cannot replace an earlier one before the screen has observed it.
                main.post { runnable.run(); taken.countDown() }
                taken.await(10, TimeUnit.SECONDS)
            }
        })
    }

    @After
    fun plainPosts() {
        TestServer.closeScreens()
        // Passing null hands ArchTaskExecutor back to its default, so other tests get plain posts.
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    /** The host's part: what the device's retriever would read from a w:h clip at path. */
    private fun meta(path: String, w: Int, h: Int) {
        // Every clip lasts 5000 ms; only width and height vary.
        for ((k, v) in listOf(METADATA_KEY_DURATION to "5000", METADATA_KEY_VIDEO_WIDTH to "$w",
                METADATA_KEY_VIDEO_HEIGHT to "$h", METADATA_KEY_VIDEO_ROTATION to "0"))
            ShadowMediaMetadataRetriever.addMetadata(path, k, v)
    }

    /**
     * Content is the name itself, with 2:1 metadata.
     */
    private fun video(name: String) = File(ctx.filesDir, name).apply { writeText(name); meta(path, 2, 1) }.path

    /**
     * Returns the controller, so a test can recreate the screen; open() returns only the activity.
     */
    private inline fun <reified A : Activity> screen(path: String) =
        TestServer.opened(Robolectric.buildActivity(A::class.java, Intent(ctx, A::class.java).putExtra("path", path)).setup())

    private inline fun <reified A : Activity> open(path: String): A = screen<A>(path).get()

    /** The texture view's height follows a w:h clip. */
    private fun shows(a: Activity, w: Int, h: Int) =
        a.findViewById<View>(R.id.textureView).run { width > 0 && height == (width / (w.toFloat() / h)).toInt() }

    /**
     * The first LoadDialog among the screen's fragments, or null when none is attached.
     */
    private fun dialog(a: AppCompatActivity) = a.supportFragmentManager.fragments.filterIsInstance<LoadDialog>().firstOrNull()

    private fun dialogView(a: AppCompatActivity) = dialog(a)?.view

    /**
     * Null when there is no dialog, it has no view yet, or its message view is missing.
     */
    private fun message(a: AppCompatActivity) = dialogView(a)?.findViewById<TextView>(R.id.messageText)?.text?.toString()

    /** Taps [button] and answers the picker with [paths]. */
    private fun pick(a: Activity, button: Int, vararg paths: String) {
        // The tap must start the Matisse picker for a result; the reply lists paths in the given
        // order, which the edits keep.
        a.findViewById<View>(button).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, started.intent.component!!.className)
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(*paths)))
    }

    /** Runs the main looper one task at a time until [cond] holds; fails after 10 s. */
    private fun stepUntil(cond: () -> Boolean) {
        // Wall-clock deadline of 10 s, checked before each step.
        val end = System.currentTimeMillis() + 10_000
        val looper = shadowOf(Looper.getMainLooper())
        while (!cond()) {
            assertTrue("condition not met within 10 s", System.currentTimeMillis() < end)
            // Runs exactly one queued task, so the condition is checked between tasks; while the
            // queue is empty it sleeps 1 ms so a worker can post.
            if (looper.isIdle) Thread.sleep(1) else looper.runOneTask()
        }
    }

    /**
     * Waits for the edit's result in DCIM/Camera, gives it 4:1 metadata, then for Complete and the
     * replay; back then closes the dialog.
     */
    private fun result(a: AppCompatActivity): File {
        // One task at a time, so the metadata is in place before the new path reaches the player.
        stepUntil { !camera.list().isNullOrEmpty() }
        // single() fails if the edit left no output or more than one file.
        val moved = camera.listFiles()!!.single()
        // The output gets 4:1 metadata, so shows(a, 4, 1) can only hold once the player has loaded
        // the new file.
        meta(moved.path, 4, 1)
        idleUntil { message(a) == "Complete..." && shows(a, 4, 1) }
        val image = dialogView(a)!!.findViewById<ImageView>(R.id.completeImage)
        assertEquals(View.VISIBLE, image.visibility)
        // The check icon marks success; failedEditShowsFail expects the fail icon on the same
        // view.
        assertEquals(R.drawable.ic_baseline_check_right, shadowOf(image.drawable).createdFromResId)
        // No file of the output's name may remain in the cache directory once the result is in
        // DCIM/Camera.
        assertFalse(File(ctx.cacheDir, moved.name).exists())
        // Back on the dialog closes it; the wait confirms it is removed from the fragment manager.
        dialog(a)!!.requireDialog().onBackPressed()
        idleUntil { dialog(a) == null }
        return moved
    }

    @Test
    fun croupSavesAndReplaysTheCrop() {
        val a = open<CroupActivity>(video("v.mp4"))
        idleUntil { shows(a, 2, 1) }
        a.findViewById<View>(R.id.saveImage).performClick()
        // Start reaches the dialog; the crop then ends before the dialog has shown.
        stepUntil { a.viewModel.processState.value != null }
        // Polls for up to 10 s without running the main looper, so a second worker state waits in
        // its blocked post until result() steps the looper.
        val end = System.currentTimeMillis() + 10_000
        while (posted.get() < 2 && System.currentTimeMillis() < end) Thread.sleep(1)
        assertEquals("v.mp4", result(a).readText())
    }

    @Test
    fun spliceAppendsPickedVideosInOrder() {
        val a = open<SpliceActivity>(video("v.mp4"))
        idleUntil { shows(a, 2, 1) }
        // The picked clips follow the screen's clip in the order picked: v, then a, then b.
        pick(a, R.id.spliceText, video("a.mp4"), video("b.mp4"))
        assertEquals("v.mp4a.mp4b.mp4", result(a).readText())
    }

    @Test
    fun speedMapsTheSeekBarToHalfToDouble() {
        val a = open<SpeedActivity>(video("v.mp4"))
        idleUntil { shows(a, 2, 1) }
        val bar = a.findViewById<SeekBar>(R.id.seekBar)
        val label = a.findViewById<TextView>(R.id.controlText)
        // Progress 0 gives x0.5 and 100 gives x2.0; the label changes as soon as the progress is
        // set.
        bar.progress = 0
        assertEquals("快慢放    x0.5", label.text.toString())
        bar.progress = 100
        assertEquals("快慢放    x2.0", label.text.toString())
        // The player's speed changes only when tracking stops, not while the label moves.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertEquals(2.0f, a.player.playbackParameters.speed)
        a.findViewById<View>(R.id.saveText).performClick()
        assertEquals("v.mp4", result(a).readText())
        // After the save, both label and player are back at x1.0.
        assertEquals("快慢放    x1.0", label.text.toString())
        assertEquals(1.0f, a.player.playbackParameters.speed)
    }

    @Test
    fun recreationKeepsOnlyTheScreensOwnDialog() {
        val c = screen<SpeedActivity>(video("v.mp4"))
        // Sets Start directly, on the main thread, so the dialog shows without running an edit.
        c.get().viewModel.processState.value = LoadState.Start()
        idleUntil { dialog(c.get())?.dialog?.isShowing == true }
        c.recreate()
        val b = c.get()
        // After recreate() the new screen must hold exactly one LoadDialog, and it must be
        // showing.
        idleUntil { b.supportFragmentManager.fragments.filterIsInstance<LoadDialog>().size == 1 && dialog(b)!!.dialog?.isShowing == true }
    }

    @Test
    fun coverPutsThePickedImageFirst() {
        val a = open<CoverActivity>(video("v.mp4"))
        idleUntil { shows(a, 2, 1) }
        // The picked image's content "IMG" comes before the clip's in the output.
        pick(a, R.id.pickerText, File(ctx.filesDir, "p.png").apply { writeText("IMG") }.path)
        assertEquals("IMGv.mp4", result(a).readText())
    }

    @Test
    fun failedEditShowsFail() {
        val a = open<SpliceActivity>(video("v.mp4"))
        idleUntil { shows(a, 2, 1) }
        // The second path is never written, so the splice fails.
        pick(a, R.id.spliceText, video("a.mp4"), File(ctx.filesDir, "gone.mp4").path)
        idleUntil { message(a) == "处理出现问题..." }
        // A failed dialog can be dismissed by the user.
        assertTrue(dialog(a)!!.isCancelable)
        val image = dialogView(a)!!.findViewById<ImageView>(R.id.completeImage)
        assertEquals(View.VISIBLE, image.visibility)
        assertEquals(R.drawable.ic_baseline_priority_fail, shadowOf(image.drawable).createdFromResId)
        // No output reaches DCIM/Camera when the edit fails.
        assertTrue(camera.list().isNullOrEmpty())
    }

    @Test
    fun withoutVipDaysSaveOpensSignInOrVip() {
        val sp = SPHelper.getInstance(ctx)
        // Zero VIP days and no token: the first save leads to sign-in with to_vip.
        sp.vipDays = 0
        sp.token = ""
        val a = open<CroupActivity>(video("v.mp4"))
        val save = a.findViewById<View>(R.id.saveImage)
        save.performClick()
        val signIn = shadowOf(a).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, signIn.component!!.className)
        assertTrue(signIn.getBooleanExtra("to_vip", false))
        // With a token but still no VIP days the save leads to VipActivity instead.
        sp.token = "t"
        save.performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Runs pending tasks, then checks that neither save started an edit.
        shadowOf(a.mainLooper).idle()
        assertNull(a.viewModel.processState.value)
    }
}

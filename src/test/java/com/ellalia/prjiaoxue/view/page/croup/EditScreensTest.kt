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
import androidx.appcompat.app.AppCompatActivity
import com.ellalia.prjiaoxue.R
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/**
 * Job 11, crop / splice / speed / cover, from behind the pay gate. An edit reads a FIFO, so it
 * waits there until the test has seen Start in LoadDialog.
 */
@RunWith(RobolectricTestRunner::class)
class EditScreensTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")

    @Before
    fun member() {
        SPHelper.getInstance(ctx).run { token = "t"; vipDays = 30 }
    }

    /** The host's part: what the device's retriever would read from a w:h clip at path. */
    private fun meta(path: String, w: Int, h: Int) {
        for ((k, v) in listOf(METADATA_KEY_DURATION to "5000", METADATA_KEY_VIDEO_WIDTH to "$w",
                METADATA_KEY_VIDEO_HEIGHT to "$h", METADATA_KEY_VIDEO_ROTATION to "0"))
            ShadowMediaMetadataRetriever.addMetadata(path, k, v)
    }

    private fun video(name: String) = File(ctx.filesDir, name).apply { writeText(name); meta(path, 2, 1) }.path

    private fun fifo(path: String) = path.also {
        File(it).delete()
        assertEquals(0, ProcessBuilder("mkfifo", it).start().waitFor())
    }

    private inline fun <reified A : Activity> open(path: String): A =
        Robolectric.buildActivity(A::class.java, Intent(ctx, A::class.java).putExtra("path", path)).setup().get()

    /** The texture view's height follows a w:h clip. */
    private fun shows(a: Activity, w: Int, h: Int) =
        a.findViewById<View>(R.id.textureView).run { width > 0 && height == (width / (w.toFloat() / h)).toInt() }

    private fun dialogView(a: AppCompatActivity) =
        a.supportFragmentManager.fragments.filterIsInstance<LoadDialog>().firstOrNull()?.view

    private fun message(a: AppCompatActivity) = dialogView(a)?.findViewById<TextView>(R.id.messageText)?.text?.toString()

    /** Taps [button] and answers the picker with [paths]. */
    private fun pick(a: Activity, button: Int, vararg paths: String) {
        a.findViewById<View>(button).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, started.intent.component!!.className)
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(*paths)))
    }

    /** Saves; after Start shows, feeds [text] into the FIFO [gate] the edit is reading. */
    private fun start(a: AppCompatActivity, gate: String, text: String, save: () -> Unit) {
        save()
        idleUntil { message(a) == "Loading..." }
        Thread { File(gate).writeText(text) }.start()
    }

    /** Waits for the edit's result in DCIM/Camera, gives it 4:1 metadata, then for Complete and the replay. */
    private fun result(a: AppCompatActivity): File {
        val end = System.currentTimeMillis() + 10_000
        while (camera.list().isNullOrEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        val moved = camera.listFiles()!!.single()
        meta(moved.path, 4, 1)
        idleUntil { message(a) == "Complete..." && shows(a, 4, 1) }
        assertEquals(View.VISIBLE, dialogView(a)!!.findViewById<View>(R.id.completeImage).visibility)
        assertFalse(File(ctx.cacheDir, moved.name).exists())
        return moved
    }

    @Test
    fun croupSavesAndReplaysTheCrop() {
        val path = video("v.mp4")
        val a = open<CroupActivity>(path)
        // The player has given up on the text file before the FIFO takes its place.
        idleUntil { shows(a, 2, 1) && a.player.playerError != null }
        start(a, fifo(path), "crop") { a.findViewById<View>(R.id.saveImage).performClick() }
        assertEquals("crop", result(a).readText())
    }

    @Test
    fun spliceAppendsPickedVideosInOrder() {
        val a = open<SpliceActivity>(video("v.mp4"))
        idleUntil { shows(a, 2, 1) }
        val first = fifo(File(ctx.filesDir, "a.mp4").path)
        start(a, first, "A") { pick(a, R.id.spliceText, first, video("b.mp4")) }
        assertEquals("v.mp4Ab.mp4", result(a).readText())
    }

    @Test
    fun speedMapsTheSeekBarToHalfToDouble() {
        val path = video("v.mp4")
        val a = open<SpeedActivity>(path)
        idleUntil { shows(a, 2, 1) && a.player.playerError != null }
        val bar = a.findViewById<SeekBar>(R.id.seekBar)
        val label = a.findViewById<TextView>(R.id.controlText)
        bar.progress = 0
        assertEquals("快慢放    x0.5", label.text.toString())
        bar.progress = 100
        assertEquals("快慢放    x2.0", label.text.toString())
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertEquals(2.0f, a.player.playbackParameters.speed)
        start(a, fifo(path), "fast") { a.findViewById<View>(R.id.saveText).performClick() }
        assertEquals("fast", result(a).readText())
        assertEquals("快慢放    x1.0", label.text.toString())
    }

    @Test
    fun coverPutsThePickedImageFirst() {
        val a = open<CoverActivity>(video("v.mp4"))
        idleUntil { shows(a, 2, 1) }
        val image = fifo(File(ctx.filesDir, "p.png").path)
        start(a, image, "IMG") { pick(a, R.id.pickerText, image) }
        assertEquals("IMGv.mp4", result(a).readText())
    }

    @Test
    fun failedEditShowsFail() {
        val a = open<SpliceActivity>(video("v.mp4"))
        idleUntil { shows(a, 2, 1) }
        val first = fifo(File(ctx.filesDir, "a.mp4").path)
        start(a, first, "A") { pick(a, R.id.spliceText, first, File(ctx.filesDir, "gone.mp4").path) }
        idleUntil { message(a) == "处理出现问题..." }
        val image = dialogView(a)!!.findViewById<ImageView>(R.id.completeImage)
        assertEquals(View.VISIBLE, image.visibility)
        assertEquals(R.drawable.ic_baseline_priority_fail, shadowOf(image.drawable).createdFromResId)
        assertTrue(camera.list().isNullOrEmpty())
    }

    @Test
    fun withoutVipDaysSaveOpensSignInOrVip() {
        val sp = SPHelper.getInstance(ctx)
        sp.vipDays = 0
        sp.token = ""
        val a = open<CroupActivity>(video("v.mp4"))
        val save = a.findViewById<View>(R.id.saveImage)
        save.performClick()
        val signIn = shadowOf(a).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, signIn.component!!.className)
        assertTrue(signIn.getBooleanExtra("to_vip", false))
        sp.token = "t"
        save.performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        shadowOf(a.mainLooper).idle()
        assertNull(a.viewModel.processState.value)
    }
}

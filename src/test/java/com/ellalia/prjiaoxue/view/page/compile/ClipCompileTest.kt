/*
 * Robolectric tests for the clip screen (EditActivity) and the compile screen (CompileActivity),
 * run as a signed-in user with VIP days unless a test clears them. Each test makes a fake clip
 * with video(), which writes the file's own name as its content and registers metadata, thumbnail
 * frames and a playback length with the media shadows. It then opens the screen on that path with
 * open(). Results are checked through saved(), which waits for a toast and reads the one file in
 * the camera folder; the expected text shows which inputs went into the export and in what order.
 */
package com.ellalia.prjiaoxue.view.page.compile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnobex.tinyview.ClipContainer
import com.calnobex.tinyview.player.VideoPlayer
import com.daasuu.epf.filter.GlGrayScaleFilter
import com.ellalia.prjiaoxue.R
import com.ellalia.prjiaoxue.TestServer
import com.ellalia.prjiaoxue.TestServer.idleUntil
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper
import com.ellalia.prjiaoxue.view.page.edit.EditActivity
import com.ellalia.prjiaoxue.view.page.edit.cameraPath
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity
import com.zhihu.matisse.Matisse
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** Clipping (EditActivity) and compiling (CompileActivity), from behind the pay gate. */
@RunWith(RobolectricTestRunner::class)
class ClipCompileTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the folder is worked out from ctx.cameraPath on each use rather than once.
     */
    private val camera get() = File(ctx.cameraPath)

    @Before
    fun member() {
        // Token "t" with 30 VIP days puts every test past the pay gate;
        // withoutVipDaysReverseOpensSignIn overwrites both before opening its screen.
        SPHelper.getInstance(ctx).run { token = "t"; vipDays = 30 }
    }

    /**
     * Runs after each test, so screens opened through TestServer.opened in one test are closed
     * before the next.
     */
    @After
    fun close() = TestServer.closeScreens()

    /** The host's part: a clip of [ms] at path, with a frame every 1.5 s, that the player can play. */
    private fun video(name: String, ms: Int) = File(ctx.filesDir, name).apply { writeText(name) }.path.also { p ->
        for ((k, v) in listOf(METADATA_KEY_DURATION to "$ms", METADATA_KEY_VIDEO_WIDTH to "200",
                METADATA_KEY_VIDEO_HEIGHT to "100", METADATA_KEY_VIDEO_ROTATION to "0"))
            // Every clip reports 200 x 100 with rotation 0; only the duration varies with ms.
            ShadowMediaMetadataRetriever.addMetadata(p, k, v)
        // Frames sit at 1, 1501, 3001 … ms below ms; for 45000 that is 1 + 1500·29 = 43501 as the
        // last one, so 30 frames, the count the thumbnail list is expected to reach.
        for (t in 1 until ms step 1500)
            // The retriever keys frames by microseconds, hence t * 1000L.
            ShadowMediaMetadataRetriever.addFrame(p, t * 1000L, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        // The provider answers for every data source, so the duration from the latest video() call
        // applies to all players.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(ms, 0) }
    }

    /**
     * setup() takes the activity through create, start and resume, with the clip path passed as
     * the "path" extra.
     */
    private inline fun <reified A : Activity> open(path: String): A =
        TestServer.opened(Robolectric.buildActivity(A::class.java, Intent(ctx, A::class.java).putExtra("path", path)).setup()).get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Waits for the toast, then returns the single result in DCIM/Camera. */
    private fun saved(toast: String): File {
        // Runs the looper until the latest toast matches, so the export has finished before the
        // folder is read.
        idleUntil { ShadowToast.getTextOfLatestToast() == toast }
        // single() fails when the export left no file or more than one.
        return camera.listFiles()!!.single()
    }

    /**
     * Returns [startTime, endTime] in that order, read from the private fields by reflection.
     */
    private fun selection(a: EditActivity) = listOf("startTime", "endTime").map {
        EditActivity::class.java.getDeclaredField(it).apply { isAccessible = true }.getLong(a)
    }

    @Test
    fun clipShowsThumbnailsAndSavesTheRange() {
        val a = open<EditActivity>(video("v.mp4", 45000))
        val list = a.findViewById<ClipContainer>(R.id.clipContainer).getChildAt(0) as RecyclerView
        // 30 items match the 30 frames of a 45 s clip; childCount > 0 waits for at least one to be
        // laid out.
        idleUntil { list.adapter!!.itemCount == 30 && list.childCount > 0 }
        assertTrue(list.getChildAt(0).width > 0)
        // The initial selection ends at 30 s, the longest span allowed, although the clip runs 45
        // s.
        assertEquals("0:30", text(a, R.id.endTimeText))
        // Dragging the window's end edge to the middle ends the selection near the middle of the video.
        val clip = a.findViewById<ClipContainer>(R.id.clipContainer)
        // Down at the right edge, move to the middle, up there: a drag of the window's end edge.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to clip.width - 1f, MotionEvent.ACTION_MOVE to clip.width / 2f,
                MotionEvent.ACTION_UP to clip.width / 2f))
            clip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, clip.height / 2f, 0))
        val end = selection(a)[1]
        assertTrue("$end", end in 20000..25000)
        // With the end between 20 and 25 s, minutes are 0 and seconds need no padding, e.g. 22000
        // → "0:22".
        assertEquals("0:${end / 1000}", text(a, R.id.endTimeText))
        a.findViewById<View>(R.id.clipText).performClick()
        // The saved file holds "v.mp4", the clip's content unchanged.
        assertEquals("v.mp4", saved("已保存至相册").readText())
    }

    @Test
    fun selectionStaysBetweenThreeAndThirtySeconds() {
        val a = open<EditActivity>(video("v.mp4", 45000))
        // A 35 s span is cut to 30 s from the start: 5000 + 30000 = 35000.
        a.onSelectionChange(30, 5000, 40000, true)
        assertEquals(listOf(5000L, 35000L), selection(a))
        // A 1 s span is widened to 3 s from the start: 20000 + 3000 = 23000.
        a.onSelectionChange(30, 20000, 21000, true)
        assertEquals(listOf(20000L, 23000L), selection(a))
        // Widening from 43000 would end at 46000, past the 45000 duration, so the range is shifted
        // to end at 45000 and start 3 s earlier.
        a.onSelectionChange(30, 43000, 44000, true)
        assertEquals(listOf(42000L, 45000L), selection(a))
    }

    @Test
    fun playbackStaysInTheSelectionAfterAScrub() {
        val a = open<EditActivity>(video("v.mp4", 45000))
        // The player sits behind a by-lazy property; its Lazy holder is read from the
        // videoPlayer$delegate field and value yields the player.
        val player = (EditActivity::class.java.getDeclaredField("videoPlayer\$delegate").apply { isAccessible = true }
            .get(a) as Lazy<*>).value as VideoPlayer
        // The selection is 0–10 s, so any position at or beyond 10000 would be outside it.
        a.onSelectionChange(30, 0, 10000, true)
        // The scrub at 9 s is first sent with false, then, after 100 ms of looper time, again with
        // true.
        a.onPreviewChange(9000, false)
        shadowOf(a.mainLooper).idleFor(Duration.ofMillis(100))
        a.onPreviewChange(9000, true)
        // Three seconds of playback from 9 s would pass 10 s unless playback is held inside the
        // selection.
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(3))
        assertTrue("${player.getCurrentPosition()}", player.isPlaying() && player.getCurrentPosition() < 10000)
    }

    @Test
    fun aFrameThatCannotBeDecodedIsLeftOut() {
        val path = video("v.mp4", 45000)
        // Registered after video(), so this null takes the place of the 1501 ms bitmap and leaves
        // 29 decodable frames of the 30.
        ShadowMediaMetadataRetriever.addFrame(path, 1501 * 1000L, null)
        val list = open<EditActivity>(path).findViewById<ClipContainer>(R.id.clipContainer).getChildAt(0) as RecyclerView
        idleUntil { list.adapter!!.itemCount == 29 }
    }

    @Test
    fun compileExportsWithThePickedFilter() {
        val a = open<CompileActivity>(video("v.mp4", 5000))
        a.findViewById<View>(R.id.filterText).performClick()
        val list = a.findViewById<RecyclerView>(R.id.filterRecyclerView)
        // Waits until the item at position 1 is bound and its second child shows the grayscale
        // filter's name.
        idleUntil { (list.findViewHolderForAdapterPosition(1)?.itemView as ViewGroup?)?.let { (it.getChildAt(1) as TextView).text == "黑白" } == true }
        // The list shows exactly the options createFilterOptions() builds.
        assertEquals(createFilterOptions().size, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(a.currentFilter is GlGrayScaleFilter)
        a.findViewById<View>(R.id.exportImage).performClick()
        // The export waits for its own toast text, not the one the reverse and splice exports
        // show.
        val out = saved("已存至相册...")
        assertEquals("v.mp4", out.readText())
        // After the export the screen switches its path to the saved file.
        idleUntil { a.path == out.path }
    }

    @Test
    fun exportWithoutFilterAsksForOne() {
        val a = open<CompileActivity>(video("v.mp4", 5000))
        a.findViewById<View>(R.id.exportImage).performClick()
        assertEquals("未选择滤镜", ShadowToast.getTextOfLatestToast())
        // isNullOrEmpty also covers a camera folder that was never created.
        assertTrue(camera.list().isNullOrEmpty())
    }

    @Test
    fun compileReversesAndReplays() {
        val a = open<CompileActivity>(video("v.mp4", 5000))
        a.findViewById<View>(R.id.dfText).performClick()
        val out = saved("已保存至相册")
        // "4pm.v" is "v.mp4" read backwards, so the reversed export reverses the clip's content.
        assertEquals("4pm.v", out.readText())
        idleUntil { a.path == out.path }
    }

    @Test
    fun compileSplicesPickedVideosAfterTheClip() {
        val a = open<CompileActivity>(video("v.mp4", 5000))
        a.findViewById<View>(R.id.spliceText).performClick()
        // Tapping splice starts the picker for a result; the test answers it with one more 5 s
        // clip.
        val started = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(video("b.mp4", 5000))))
        val out = saved("已保存至相册")
        // The picked clip is appended after the screen's own clip: "v.mp4" then "b.mp4".
        assertEquals("v.mp4b.mp4", out.readText())
        idleUntil { a.path == out.path }
    }

    @Test
    fun withoutVipDaysReverseOpensSignIn() {
        // Signed out and with no VIP days, the reverse action must stop at the sign-in screen.
        SPHelper.getInstance(ctx).run { token = ""; vipDays = 0 }
        val a = open<CompileActivity>(video("v.mp4", 5000))
        a.findViewById<View>(R.id.dfText).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, next.component!!.className)
        // to_vip asks the sign-in screen to go on to the VIP screen.
        assertTrue(next.getBooleanExtra("to_vip", false))
    }
}

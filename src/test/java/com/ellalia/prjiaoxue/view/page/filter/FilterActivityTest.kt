/*
 * Robolectric tests for FilterActivity: the filter and effect lists read from the assets, a save
 * that ends in Complete with the clip copied to the camera folder, and a save that fails on a clip
 * the player cannot open. Each test runs as a signed-in user with VIP days, and every player
 * reports a 5 s clip. open() starts the screen with the clip path as the "path" extra.
 */
package com.ellalia.prjiaoxue.view.page.filter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ellalia.prjiaoxue.R
import com.ellalia.prjiaoxue.TestServer
import com.ellalia.prjiaoxue.TestServer.idleUntil
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper
import com.ellalia.prjiaoxue.view.page.croup.LoadState
import com.ellalia.prjiaoxue.view.page.edit.cameraPath
import java.io.File
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Filters and effects from the assets, preview, save through the Trinity export. */
@RunWith(RobolectricTestRunner::class)
class FilterActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Before
    fun member() {
        SPHelper.getInstance(ctx).run { token = "t"; vipDays = 30 }
        // The provider answers for every data source, so every player in these tests sees a 5000
        // ms clip.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
    }

    @After
    fun close() = TestServer.closeScreens()

    private fun open(path: String) = TestServer.opened(Robolectric.buildActivity(FilterActivity::class.java,
        Intent(ctx, FilterActivity::class.java).putExtra("path", path)).setup()).get()

    /** The names the list's bound items show. */
    private fun names(a: FilterActivity, id: Int) = a.findViewById<RecyclerView>(id).run {
        (0 until childCount).map { i -> getChildAt(i).let { (if (it is ViewGroup) it.getChildAt(1) else it) as TextView }.text.toString() }
    }

    @Test
    fun listsTheAssetsFiltersAndEffects() {
        val a = open(File(ctx.filesDir, "v.mp4").apply { writeText("v") }.path)
        // The filter list must show exactly three names; at least three effects must be laid out.
        idleUntil { names(a, R.id.filterRecyclerView) == listOf("暖阳", "清冷", "黑白") && names(a, R.id.effectRecyclerView).size >= 3 }
        // The view model holds all eight effects, whether or not they are on screen.
        assertEquals(listOf("幻影", "梦境", "闪白", "抖动", "两屏", "四屏", "渐隐", "缩放"), a.viewModel.effects.value!!.map { it.name })
        assertEquals(listOf("幻影", "梦境", "闪白"), names(a, R.id.effectRecyclerView).take(3))
    }

    @Test
    fun saveEndsInCompleteWithTheFileInCamera() {
        val a = open(File(ctx.filesDir, "v.mp4").apply { writeText("clip") }.path)
        a.findViewById<View>(R.id.saveText).performClick()
        idleUntil { a.viewModel.processState.value is LoadState.Complete }
        // The file in the camera folder holds "clip", the input's content unchanged.
        assertEquals("clip", File(ctx.cameraPath).listFiles()!!.single().readText())
    }

    @Test
    fun exportWithoutAClipFails() {
        val path = File(ctx.filesDir, "bad.mp4").path
        // The player throws IOException for this path, which is never written, so the export has
        // no clip.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), IOException("unplayable"))
        val a = open(path)
        a.findViewById<View>(R.id.saveText).performClick()
        idleUntil { a.viewModel.processState.value is LoadState.Fail }
        assertEquals("处理出现问题...", (a.viewModel.processState.value as LoadState.Fail).message)
        // isNullOrEmpty also covers a camera folder that does not exist.
        assertTrue(File(ctx.cameraPath).list().isNullOrEmpty())
    }
}

/*
 * Plays the video from the "path" extra on a SurfaceView through a TrinityCore editor and offers
 * horizontal lists of filters and effects whose taps are applied to the editor. FilterViewModel
 * publishes the lists, a processing state shown in LoadDialog, and a new path, which is kept and
 * played. The editor follows the activity's resume, pause and destroy.
 */
package com.ellalia.prjiaoxue.view.page.filter

import android.os.Bundle
import android.view.SurfaceView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ellalia.prjiaoxue.BR
import com.ellalia.prjiaoxue.R
import com.ellalia.prjiaoxue.view.page.croup.LoadDialog
import com.ellalia.prjiaoxue.view.page.dialog.checkPay
import com.ellalia.prjiaoxue.view.page.edit.cachePath
import com.ellalia.prjiaoxue.view.recycler.deployAdapter
import com.trinity.core.TrinityCore

/**
 * Previews the video named by the "path" extra with a tapped filter or effect, and saves it.
 */
class FilterActivity : AppCompatActivity() {

    /**
     * Empty when the extra is missing; replaced by each path the view model publishes.
     */
    private lateinit var videoPath: String

    internal val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(FilterViewModel::class.java)
    }

    //预览编辑器
    private val editor by lazy { TrinityCore.createEditor(this) }

    private val loadDialog by lazy { LoadDialog(supportFragmentManager, "") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        videoPath = intent.getStringExtra("path") ?: ""
        // The surface is set before the first clip is inserted and played.
        editor.setSurfaceView(findViewById<SurfaceView>(R.id.surfaceView))
        playVideo(videoPath)
        initialView()
    }

    private fun playVideo(path: String) {
        editor.insertClip(path)
        editor.play()
    }

    private fun initialView() {
        findViewById<ImageView>(R.id.backImage).setOnClickListener { finish() }
        findViewById<TextView>(R.id.saveText).setOnClickListener {
            // export is passed to checkPay as a block rather than called directly.
            checkPay { viewModel.export() }
        }
        // Filters come from the cache copy of assets/filter that App made
        viewModel.filters.observe(this) { filters ->
            findViewById<RecyclerView>(R.id.filterRecyclerView).deployAdapter<Filter>(R.layout.item_filter_thumbnail, BR.filter) {
                layoutManager = LinearLayoutManager(this@FilterActivity, LinearLayoutManager.HORIZONTAL, false)
                withItems(filters.toMutableList())
                // The item's config is a file name under the cache filter folder.
                onItemClick { _, item, _ -> editor.addFilter("$cachePath/filter/${item.config}") }
            }
        }
        // An effect starts at the current play position
        viewModel.effects.observe(this) { effects ->
            findViewById<RecyclerView>(R.id.effectRecyclerView).deployAdapter<Effect>(R.layout.item_effect, BR.effect) {
                layoutManager = LinearLayoutManager(this@FilterActivity, LinearLayoutManager.HORIZONTAL, false)
                withItems(effects.toMutableList())
                onItemClick { _, item, _ ->
                    item.startTime = editor.currentPosition.toInt()
                    editor.addAction("$cachePath/effect/${item.effect}", item.startTime)
                }
            }
        }
        viewModel.processState.observe(this) {
            loadDialog.updateState(it)
        }
        // The new path is inserted as a clip and played with the same steps as in onCreate.
        viewModel.pathLiveData.observe(this) {
            videoPath = it
            playVideo(it)
        }
    }

    override fun onResume() {
        super.onResume()
        editor.resume()
    }

    override fun onPause() {
        super.onPause()
        editor.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the editor when the activity goes away; onCreate has already created it, so
        // this call does not build a fresh one.
        editor.destroy()
    }
}

// View accessors of layout activity_compile, as the Kotlin Android Extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_compile

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.calnobex.tinyview.FilterPlayerView
import com.ellalia.prjiaoxue.R

/**
 * Each property extends every Activity and calls findViewById on each read, with no caching, so it
 * finds the view in whatever layout that activity has set. When the id is absent, the non-null
 * declared type makes the read throw a NullPointerException.
 */
val Activity.constraintLayout: ConstraintLayout get() = findViewById(R.id.constraintLayout)
val Activity.playerView: FilterPlayerView get() = findViewById(R.id.playerView)
val Activity.backImage: ImageView get() = findViewById(R.id.backImage)
val Activity.filterRecyclerView: RecyclerView get() = findViewById(R.id.filterRecyclerView)
val Activity.filterText: TextView get() = findViewById(R.id.filterText)
val Activity.dfText: TextView get() = findViewById(R.id.dfText)
val Activity.spliceText: TextView get() = findViewById(R.id.spliceText)
val Activity.exportImage: TextView get() = findViewById(R.id.exportImage)

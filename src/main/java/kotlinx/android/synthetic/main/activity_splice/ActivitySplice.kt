/*
 * Typed lookups by id for the splice layout's four views on any Activity; each read searches
 * again, and a missing id makes the read throw.
 */
package kotlinx.android.synthetic.main.activity_splice

import android.app.Activity
import android.view.TextureView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ellalia.prjiaoxue.R

val Activity.constraintLayout: ConstraintLayout get() = findViewById(R.id.constraintLayout)

val Activity.textureView: TextureView get() = findViewById(R.id.textureView)

val Activity.spliceText: TextView get() = findViewById(R.id.spliceText)

val Activity.backImage: ImageView get() = findViewById(R.id.backImage)

// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_lock_app_start
// (kotlinx.android.synthetic, a compiler plugin that Kotlin 1.8 dropped): one property per view id
// that the screen importing this package uses, looked up in the activity's content view.
package kotlinx.android.synthetic.main.activity_lock_app_start

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.btnBlock: Button get() = findViewById(R.id.btnBlock)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.tvCount: TextView get() = findViewById(R.id.tvCount)
val Activity.clContent: CoordinatorLayout get() = findViewById(R.id.clContent)

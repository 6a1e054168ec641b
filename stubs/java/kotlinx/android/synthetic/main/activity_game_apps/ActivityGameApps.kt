// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_game_apps
// (kotlinx.android.synthetic, a compiler plugin that Kotlin 1.8 dropped): one property per view id
// that the screen importing this package uses, looked up in the activity's content view.
package kotlinx.android.synthetic.main.activity_game_apps

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.btnAdd: Button get() = findViewById(R.id.btnAdd)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.tvEmpty: TextView get() = findViewById(R.id.tvEmpty)
val Activity.llContent: LinearLayout get() = findViewById(R.id.llContent)

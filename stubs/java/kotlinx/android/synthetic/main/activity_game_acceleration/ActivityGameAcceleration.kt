// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_game_acceleration
// (kotlinx.android.synthetic, a compiler plugin that Kotlin 1.8 dropped): one property per view id
// that the screen importing this package uses, looked up in the activity's content view.
package kotlinx.android.synthetic.main.activity_game_acceleration

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.bridazo.neon.view.TextureVideoView
import com.bridazo.neon.R

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvv: TextureVideoView get() = findViewById(R.id.tvv)
val Activity.ivApp: ImageView get() = findViewById(R.id.ivApp)
val Activity.tvAppName: TextView get() = findViewById(R.id.tvAppName)
val Activity.tvPercent: TextView get() = findViewById(R.id.tvPercent)

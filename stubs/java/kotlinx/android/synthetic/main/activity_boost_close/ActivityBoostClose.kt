// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_boost_close
// (kotlinx.android.synthetic, a compiler plugin that Kotlin 1.8 dropped): one property per view id
// that the screen importing this package uses, looked up in the activity's content view.
package kotlinx.android.synthetic.main.activity_boost_close

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bridazo.neon.R

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvDesc: TextView get() = findViewById(R.id.tvDesc)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.ivApp1: ImageView get() = findViewById(R.id.ivApp1)
val Activity.ivApp2: ImageView get() = findViewById(R.id.ivApp2)
val Activity.ivApp3: ImageView get() = findViewById(R.id.ivApp3)
val Activity.rlApp1: RelativeLayout get() = findViewById(R.id.rlApp1)
val Activity.rlApp2: RelativeLayout get() = findViewById(R.id.rlApp2)
val Activity.rlApp3: RelativeLayout get() = findViewById(R.id.rlApp3)
val Activity.tvAll: TextView get() = findViewById(R.id.tvAll)
val Activity.clUfo: ConstraintLayout get() = findViewById(R.id.clUfo)
val Activity.tvCurrent: TextView get() = findViewById(R.id.tvCurrent)
val Activity.ivUfoLight: ImageView get() = findViewById(R.id.ivUfoLight)

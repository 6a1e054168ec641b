// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_reopen
// (kotlinx.android.synthetic.main.activity_reopen.*): the ids ReopenActivity uses.
package kotlinx.android.synthetic.main.activity_reopen

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.bridazo.neon.view.TextureVideoView

val Activity.ivClose: ImageView get() = findViewById(com.bridazo.neon.R.id.ivClose)
val Activity.tvv: TextureVideoView get() = findViewById(com.bridazo.neon.R.id.tvv)
val Activity.rlAd: RelativeLayout get() = findViewById(com.bridazo.neon.R.id.rlAd)
val Activity.sv: ScrollView get() = findViewById(com.bridazo.neon.R.id.sv)

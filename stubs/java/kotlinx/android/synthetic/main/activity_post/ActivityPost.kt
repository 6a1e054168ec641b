// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_post
// (kotlinx.android.synthetic.main.activity_post.*): the ids ThemeActivity uses.
package kotlinx.android.synthetic.main.activity_post

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Each access runs findViewById again, whereas the plugin's synthetic properties cache the views
 * they find in the activity.
 */
val Activity.rv: RecyclerView get() = findViewById(com.bridazo.neon.R.id.rv)
val Activity.tvEmpty: TextView get() = findViewById(com.bridazo.neon.R.id.tvEmpty)
val Activity.tvTitle: TextView get() = findViewById(com.bridazo.neon.R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(com.bridazo.neon.R.id.ivBack)
val Activity.btnRetry: Button get() = findViewById(com.bridazo.neon.R.id.btnRetry)
val Activity.rgType: RadioGroup get() = findViewById(com.bridazo.neon.R.id.rgType)
val Activity.rlLikes: LinearLayout get() = findViewById(com.bridazo.neon.R.id.rlLikes)
val Activity.ivSend: ImageView get() = findViewById(com.bridazo.neon.R.id.ivSend)
val Activity.etInput: EditText get() = findViewById(com.bridazo.neon.R.id.etInput)
val Activity.pbSend: ProgressBar get() = findViewById(com.bridazo.neon.R.id.pbSend)
val Activity.llContent: LinearLayout get() = findViewById(com.bridazo.neon.R.id.llContent)
val Activity.progressBar: ProgressBar get() = findViewById(com.bridazo.neon.R.id.progressBar)
val Activity.llRetry: LinearLayout get() = findViewById(com.bridazo.neon.R.id.llRetry)
val Activity.ivImage: ImageView get() = findViewById(com.bridazo.neon.R.id.ivImage)
val Activity.tvName: TextView get() = findViewById(com.bridazo.neon.R.id.tvName)
val Activity.llInterview: LinearLayout get() = findViewById(com.bridazo.neon.R.id.llInterview)
val Activity.tvLikes: TextView get() = findViewById(com.bridazo.neon.R.id.tvLikes)
val Activity.ivLikes: ImageView get() = findViewById(com.bridazo.neon.R.id.ivLikes)

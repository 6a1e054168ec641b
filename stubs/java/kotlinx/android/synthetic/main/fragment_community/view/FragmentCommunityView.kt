// Stands in for the Kotlin Android Extensions synthetic properties of layout fragment_community
// on a View (kotlinx.android.synthetic.main.fragment_community.view.*): the ids CommunityFragment
// uses.
package kotlinx.android.synthetic.main.fragment_community.view

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import me.dkzwm.widget.srl.SmoothRefreshLayout

val View.rv: RecyclerView get() = findViewById(com.bridazo.neon.R.id.rv)
val View.btnRetry: Button get() = findViewById(com.bridazo.neon.R.id.btnRetry)
val View.refreshLayout: SmoothRefreshLayout get() = findViewById(com.bridazo.neon.R.id.refreshLayout)
val View.progressBar: ProgressBar get() = findViewById(com.bridazo.neon.R.id.progressBar)
val View.llRetry: LinearLayout get() = findViewById(com.bridazo.neon.R.id.llRetry)

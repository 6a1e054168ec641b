/*
 * Runs the cleaner's scan screen and then its result list. Scan progress from CleanViewModel fills
 * three progress bars one stage at a time and shows a running size. The expandable list of found
 * items appears once when the search result is ready, after all bars finish or a 5 s fallback, and
 * only while the activity is resumed. Selected items are then deleted on a background thread while
 * CleaningActivity is opened. The flags isResume, isNeedLaunchNext, isLaunched and isAdapterSet
 * hold the state that makes the list appear once, or wait for onResume.
 */
package com.bridazo.neon.screens.clean

import android.animation.ValueAnimator
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.CLEAN
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.model.SearchResult
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.common.FinishActivity
import com.bridazo.neon.utils.MemoryUtils
import com.bridazo.neon.view.TextureVideoView

import java.io.File

import javax.inject.Inject

import kotlin.math.min
import kotlin.random.Random

class CleanActivity : BaseActivity(), View.OnClickListener,
    ExpandableCleanAdapter.ExpandableListener {

    private lateinit var viewModel: CleanViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * One bar per scan stage, with launched[i] marking that bar i's animation has started. A
     * repeated or lower stage value therefore never restarts an animation.
     */
    private lateinit var progressBars: Array<ProgressBar>
    private lateinit var launched: Array<Boolean>
    /**
     * Set by the first final frame that finds all bars finished, so that check can reach launch
     * only once.
     */
    private var isAdapterSet = false
    var isResume = false
    /**
     * Set when a launch came due while paused; onResume performs it.
     */
    var isNeedLaunchNext = false
    var searchResult: SearchResult? = null
    /**
     * Set by launch when it proceeds, so the fallback timer and the bar path do not launch twice.
     */
    var isLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clean)

        setNeedLaunchMainIfRoot(true)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CleanViewModel::class.java)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val elv = findViewById<ExpandableListView>(R.id.elv)
            elv.isNestedScrollingEnabled = true
        }

        initUI()
        initObservers()
    }


    override fun onResume() {
        super.onResume()
        findViewById<TextureVideoView>(R.id.tvv).play()
        isResume = true
        // Performs a launch that came due while the activity was paused.
        if (isNeedLaunchNext) {
            isNeedLaunchNext = false
            launch()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureVideoView>(R.id.tvv).pause()
        isResume = false
    }

    override fun onStop() {
        super.onStop()
        findViewById<TextureVideoView>(R.id.tvv).stop()
    }

    override fun onClick(view: View) {

    }

    private fun initUI() {

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

        findViewById<Button>(R.id.btnClean).setOnClickListener { remove() }
        findViewById<TextView>(R.id.tvTitle).setText(R.string.clean_title)

        progressBars = arrayOf(
            findViewById<ProgressBar>(R.id.pb),
            findViewById<ProgressBar>(R.id.pb2),
            findViewById<ProgressBar>(R.id.pb3)
        )
        launched = arrayOf(false, false, false)
        findViewById<TextureVideoView>(R.id.tvv).setScaleType(TextureVideoView.ScaleType.DEFAULT)

        findViewById<TextureVideoView>(R.id.tvv).setDataSource(
            Uri.parse(
                "android.resource://$packageName/raw/circles"
            )
        )
    }

    private fun initObservers() {
        viewModel.stageLiveData.observe(this, Observer { this@CleanActivity.updateStage(it) })

        viewModel.sizeLiveData.observe(this, Observer {
            // Index 0 is taken as the number and index 1 as the unit. This relies on the formatted
            // text holding exactly one space between them.
            val sizes = MemoryUtils.humanReadableByteCount(it, true).split(" ")
            findViewById<TextView>(R.id.tvSize1).text = sizes[0]
            findViewById<TextView>(R.id.tvMeasure1).text = sizes[1]
        })

        // The first read of searchResultLiveData starts the repository load.
        viewModel.searchResultLiveData.observe(this, Observer {
            searchResult = it

            // Fallback launch 5 s after the result, even if bars are still animating. If paused,
            // it is deferred to onResume, unless the list was launched already.
            Handler().postDelayed({
                if (isResume) {
                    if (!isLaunched)
                        launch()
                } else if (!isLaunched)
                    isNeedLaunchNext = true
            }, 5000)

            updateTotal()
            updateSelectedSize()
        })
    }

    internal fun updateTotal() {
        // Only reached from the result observer, after searchResult has been assigned.
        val sizes = MemoryUtils.humanReadableByteCount(searchResult!!.getTotalSize(), true).split(" ")
        findViewById<TextView>(R.id.tvSize2).text = sizes[0]
        findViewById<TextView>(R.id.tvMeasure2).text = sizes[1]
    }

    /**
     * Adds up fileSize over children whose state is SELECTED. For example, selected children of
     * 300 and 700 bytes give 1000 bytes shown, and the clean button is enabled. A total of 0
     * disables it.
     */
    override fun updateSelectedSize() {
        var size = 0L
        for (item in searchResult!!.getGroupItems()) {
            for (childItem in item.childItemList) {
                if (childItem.state == SELECTED)
                    size += childItem.fileSize!!
            }
        }

        findViewById<TextView>(R.id.tvSelectedSize).text =
            String.format(getString(R.string.clean_selected), MemoryUtils.humanReadableByteCount(size, true))

        findViewById<Button>(R.id.btnClean).isClickable = size > 0
        findViewById<Button>(R.id.btnClean).isEnabled = size > 0
    }

    private fun updateStage(stage: Int) {
        Log.d("1111", "updateStage $stage")

        // Stage values are clamped to the last bar. Stage 1 starts bars 0 and 1, stage 5 starts
        // all three, and a negative stage starts none.
        val maxIndex = min(stage, progressBars.size - 1)

        for (i in 0..maxIndex) {
            if (!launched[i] )
            {

                launched[i] = true

                val pb = progressBars[i]
                val animator = ValueAnimator.ofInt(0, 100)
                animator.addUpdateListener {
                    val value = it.animatedValue as Int
                    pb.progress = value

                    // Runs on each bar's final frame. Only the final frame of the last bar to
                    // finish finds every bar at 95 or above and opens the list.
                    if (value == 100) {

                        val progresses = ArrayList<Int>()
                        for (pb in progressBars)
                            progresses.add(pb.progress)

                        Log.d("1111", progresses.toString())

                        var isAllFinish = true
                        for (pb in progressBars) {
                            if (pb.progress < 95) {
                                isAllFinish = false
                                break
                            }
                        }

                        Log.d("1111", "pb finish")

                        if (isAllFinish && !isAdapterSet) {
                            isAdapterSet = true
                            if (isResume) {
                                if (!isLaunched)
                                    launch()
                            } else if (!isLaunched)
                                isNeedLaunchNext = true
                        }
                    }
                }
                // Random duration from 3000 to 5000 ms inclusive, so the bars finish in no fixed
                // order.
                animator.duration = (3000L..5000L).random(Random)
                animator.start()
            }
        }
    }

    internal fun launch() {
        // Without a result or without the search layout, the screen is closed instead.
        if (searchResult != null && findViewById<LinearLayout>(R.id.llSearch) != null) {
            isLaunched = true
            // An empty result skips the list and goes straight to the finish screen with a size of
            // "0".
            if (searchResult!!.getTotalSize() == 0L) {
                startActivity(FinishActivity.makeIntent(this, CLEAN, 0.toString()))
                finish()
                return
            }

            findViewById<LinearLayout>(R.id.llSearch).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlList).visibility = View.VISIBLE

            val adapter = ExpandableCleanAdapter(this, this, searchResult!!.getGroupItems())
            findViewById<ExpandableListView>(R.id.elv).setAdapter(adapter)
        } else
            finish()
    }

    /**
     * Collects the paths of every SELECTED child and sums their sizes. Deletion starts,
     * CleaningActivity receives the sum, and this activity finishes without waiting for deletion.
     */
    private fun remove() {
        val listToClear = ArrayList<String>()
        var totalSize: Long = 0

        for (item in searchResult!!.getGroupItems()) {
            for (childItem in item.childItemList!!) {
                if (childItem.state == SELECTED) {
                    listToClear.addAll(childItem.filePaths)
                    totalSize += childItem.fileSize!!
                }
            }
        }

        launchClean(listToClear)

        startActivity(CleaningActivity.makeIntent(this, totalSize))
        finish()
    }

    /**
     * Each path is deleted on its own inside try/catch, so an exception on one path does not stop
     * the rest of the list.
     */
    private fun launchClean(listToClear: ArrayList<String>) {
        val thread = Thread {
            for (path in listToClear) {
                val fileOrDirectory = File(path)
                if (fileOrDirectory.exists())
                    try {
                        deleteRecursive(fileOrDirectory)

                    } catch (e: Exception) {
                    }
            }
        }
        thread.start()
    }

    /**
     * Depth first, so a directory's children are removed before the directory itself; File.delete
     * fails on a non-empty directory.
     */
    private fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory)
            for (child in fileOrDirectory.listFiles()!!)
                deleteRecursive(child)

        fileOrDirectory.delete()
    }

    /**
     * Toggles the group: an expanded group is collapsed and a collapsed one expanded.
     */
    override fun expandGroupEvent(groupPosition: Int, isExpanded: Boolean) {
        if (isExpanded) {
            findViewById<ExpandableListView>(R.id.elv).collapseGroup(groupPosition)
        } else {
            findViewById<ExpandableListView>(R.id.elv).expandGroup(groupPosition)
        }
    }

    override fun getTitleForMetric(): String {
        return "Клинер - скан и список"
    }

}

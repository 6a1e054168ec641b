/*
 * Callback interface reporting stage changes and size changes of a Progress.
 */
package com.bridazo.neon.screens.clean

import com.bridazo.neon.model.Progress

interface ProgressChangeListener {
    fun onStageChange(progress: Progress)
    fun onSizeChange(progress: Progress)
}

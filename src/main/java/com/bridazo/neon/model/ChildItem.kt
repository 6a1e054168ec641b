/*
 * Holds a named group of file paths with a total size, optional app info and a drawable resource,
 * and sorts groups by fileSize ascending.
 */
package com.bridazo.neon.model

import android.content.pm.ApplicationInfo
import java.util.ArrayList

class ChildItem(val name: String, val filePaths: ArrayList<String>, var fileSize: Long, val applicationInfo: ApplicationInfo?, val drawableResId: Int, var state: Int) : Comparable<ChildItem> {
    override fun compareTo(other: ChildItem): Int {
        return if (fileSize < other.fileSize)
            -1
        else if (fileSize == other.fileSize)
            0
        else
            1
    }

    companion object
}

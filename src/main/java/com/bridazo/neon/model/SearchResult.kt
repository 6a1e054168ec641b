/*
 * Holds a total size and a GroupItem list behind explicit getters and setters. The getter returns
 * the list itself, so a caller that changes it changes this result.
 */
package com.bridazo.neon.model

class SearchResult {
    private var totalSize: Long = 0
    private var groupItems = ArrayList<GroupItem>()

    fun getTotalSize(): Long {
        return totalSize
    }

    fun setTotalSize(totalSize: Long) {
        this.totalSize = totalSize
    }

    fun getGroupItems(): ArrayList<GroupItem> {
        return groupItems
    }

    fun setGroupItems(groupItems: ArrayList<GroupItem>) {
        this.groupItems = groupItems
    }

}

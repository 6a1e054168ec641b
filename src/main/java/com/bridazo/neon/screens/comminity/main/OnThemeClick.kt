/*
 * Callbacks the fragment gives ThemesPagedListAdapter for likes, votes, opening themes, refreshing
 * visible topics and restoring the feed.
 */
package com.bridazo.neon.screens.comminity.main

import com.bridazo.neon.model.forum.InterviewItem
import com.bridazo.neon.model.forum.Theme

interface OnThemeClick {

    fun onLikeClick(theme: Theme)

    fun onUnlikeClick(theme: Theme)

    fun onVoteClick(theme: Theme, interviewItem: InterviewItem)

    fun onThemeClick(theme: Theme)

    fun updateVisibleTopics(theme: Theme)

    fun onRestore()

}

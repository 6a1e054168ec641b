/*
 * Page sizes and the type codes that select FeedDataSource's loading mode.
 */
@file:JvmName("FeedDataSourceKt")

package com.bridazo.neon.factory

const val COUNT_POST = 5
const val COUNT_COMMENT = 20

const val POST = 1
const val TOP_COMMENT = 2
const val REPLY = 3

/*
 * Holds a named group's file size, its ChildItem list and a state that defaults to SELECTED; every
 * field is mutable.
 */
package com.bridazo.neon.model

class GroupItem(var name: String, var fileSize: Long, var childItemList: ArrayList<ChildItem>, var state: Int = SELECTED)

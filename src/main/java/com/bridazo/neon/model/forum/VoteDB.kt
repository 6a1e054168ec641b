package com.bridazo.neon.model.forum

/**
 * Plain holder pairing a theme ID with an interview ID, starting empty and zero.
 */
class VoteDB {
    var themeId = ""
    var interviewId = 0
}

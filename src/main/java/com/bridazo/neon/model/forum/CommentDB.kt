package com.bridazo.neon.model.forum

/**
 * Both fields start as empty strings until set.
 */
class CommentDB {
    var id = ""
    var themeId: String = ""
}

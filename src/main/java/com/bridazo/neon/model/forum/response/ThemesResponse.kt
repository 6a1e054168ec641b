/*
 * Wraps a list of Theme items under the JSON key posts.
 */
package com.bridazo.neon.model.forum.response

import com.bridazo.neon.model.forum.Theme

class ThemesResponse {
    var posts: List<Theme> = listOf()
}

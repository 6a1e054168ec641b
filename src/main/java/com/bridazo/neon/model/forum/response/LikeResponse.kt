/*
 * Holds a single like count parsed from a JSON response.
 */
package com.bridazo.neon.model.forum.response

class LikeResponse {
    var likes: Int = 0
}

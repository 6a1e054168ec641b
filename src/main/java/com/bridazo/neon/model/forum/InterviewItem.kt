package com.bridazo.neon.model.forum

import java.io.Serializable

/**
 * One option of a poll theme: votes comes from the server, percent is worked out on the screen
 * from all the options' votes.
 */
class InterviewItem : Serializable {
    var id: Int = 0
    var name: String = ""
    var votes: Int = 0
    var percent: Int = 0
}

package com.bridazo.neon.model

import java.io.Serializable
import java.util.UUID

class MainUser : Serializable {
    /**
     * Each new instance gets its own random UUID; deserialising restores the saved id.
     */
    var id = UUID.randomUUID().toString()
    var image = ""
    var color = ""
}

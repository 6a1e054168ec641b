/*
 * Builds a JSON property object from whichever optional arguments are non-null and logs it to
 * Amplitude under the given action name.
 */
package com.bridazo.neon.utils

import com.amplitude.api.Amplitude
import org.json.JSONException
import org.json.JSONObject

object AmplitudeEvent {


    fun reportEvent(
        action: String,
        name: String? = null,
        extra: String? = null,
        id: Any? = null,
        id2: Int? = null,
        position: Int? = null,
        skuId: String? = null
    ) {
        // A null argument adds no key, so a call with only an action logs an empty property
        // object.
        val eventProperties = JSONObject()
        try {
            name?.let { eventProperties.put("name", name) }
            extra?.let { eventProperties.put("extra", extra) }
            id?.let { eventProperties.put("id", id) }
            id2?.let { eventProperties.put("id2", id2) }
            position?.let { eventProperties.put("position", position) }
            skuId?.let { eventProperties.put("sku_id", skuId) }
        } catch (exception: JSONException) {

        }
        // If a put throws, the properties added before it are kept and the event is still logged.
        Amplitude.getInstance().logEvent(action, eventProperties)
    }
}

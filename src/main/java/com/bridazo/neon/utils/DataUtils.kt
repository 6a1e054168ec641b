/*
 * Reads a bundled asset as text and adds a Gson extension that parses JSON into a reified generic
 * type, so callers can load and parse a file in two steps.
 */
package com.bridazo.neon.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

object DataUtils {


    fun getJsonFromFile(context: Context, filename: String): String {
        var json: String
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open(filename)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (e: IOException) {
            e.printStackTrace()
            // A read failure returns an empty string instead of throwing.
            json = ""
        } finally {
            try {
                inputStream?.close();
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return json
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type, such as List<Foo>, which a
     * plain Class argument would lose to erasure.
     */
    inline fun <reified T> Gson.fromJson(json: String): T = fromJson<T>(json, object : TypeToken<T>() {}.type)

}

package com.bridazo.neon.comminity

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.room.Room
import com.bridazo.neon.db.AppDatabase
import com.bridazo.neon.model.MainUser
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bridazo.neon.StubServers

/** Test helpers for the forum screens, which load from the stub server on RxJava's io threads. */
object Forum {
    fun server() = StubServers.ensureRunning(8089)

    /** A user registered before, as the feed leaves it: its row in Room and its id in the settings. */
    fun signIn(app: Context, id: String) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_id", id).commit()
        val db = Room.databaseBuilder(app, AppDatabase::class.java, AppDatabase.NAME).allowMainThreadQueries().build()
        db.communityDao().insertUser(MainUser().apply { this.id = id; color = "#8D6E63" })
        db.close()
    }

    /** The texts shown under [view], depth first. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

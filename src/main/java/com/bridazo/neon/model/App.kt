/*
 * Describes an installed application for list display and for passing between Android components
 * through a Parcel. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, with each boolean carried as an Int of 1 or 0, so the two must change together. Two diff
 * callbacks in the companion let list adapters match rows by package name and redraw a row only
 * when its state changes. The second callback also accepts Int entries mixed in among the apps.
 */
package com.bridazo.neon.model

import android.content.pm.ApplicationInfo
import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil

class App(val name: String, val applicationInfo: ApplicationInfo, val packageName: String, var time: Long, var state: Int, var isRecommendLock: Boolean = false, var isRecommendMP: Boolean = false, val isSystem: Boolean = false): Parcelable {

    companion object CREATOR : Parcelable.Creator<App> {
        const val NONE = 0
        const val SOCIAL = 1

        override fun createFromParcel(parcel: Parcel): App {
            return App(parcel)
        }

        override fun newArray(size: Int): Array<App?> {
            return arrayOfNulls(size)
        }

        var DIFF_CALLBACK_APP: DiffUtil.ItemCallback<App> = object : DiffUtil.ItemCallback<App>() {
            override fun areItemsTheSame(oldItem: App, newItem: App): Boolean {
                return oldItem.packageName == newItem.packageName
            }

            override fun areContentsTheSame(oldItem: App, newItem: App): Boolean {
                // Only state is compared, so a change to time or the recommend flags alone will
                // not trigger a rebind.
                return oldItem.state == newItem.state
            }
        }

        var DIFF_CALLBACK: DiffUtil.ItemCallback<Any> = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                // Int entries are matched by value, and an App never matches an Int.
                return ((oldItem is App && newItem is App && oldItem.packageName == newItem.packageName)
                        || (oldItem is Int && newItem is Int && oldItem == newItem))
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return ((oldItem is App && newItem is App && oldItem.state == newItem.state)
                        || (oldItem is Int && newItem is Int && oldItem == newItem))
            }
        }
    }

    /**
     * The !! calls throw if the parcel holds no name, ApplicationInfo or package name.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(ApplicationInfo::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt(),
        (parcel.readInt() == 1),
        (parcel.readInt() == 1),
        (parcel.readInt() == 1)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeParcelable(applicationInfo, flags)
        parcel.writeString(packageName)
        parcel.writeLong(time)
        parcel.writeInt(state)
        if (isRecommendLock) parcel.writeInt(1) else parcel.writeInt(0)
        if (isRecommendMP) parcel.writeInt(1) else parcel.writeInt(0)
        if (isSystem) parcel.writeInt(1) else parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }
}

/*
 * Unlock screen that keeps all of the create activity's behaviour. It only adds its own intent
 * factory, which targets this class.
 */
package com.bridazo.neon.screens.lock_app

import android.content.Context
import android.content.Intent
import android.os.Bundle

class LockAppUnlockActivity : LockAppCreateActivity() {

    companion object {
        /**
         * Puts the type, open-next flag and package name under the parent's extra keys. The
         * package name defaults to an empty string.
         */
        fun makeIntent(context: Context, type: Int, isNeedOpenNext: Boolean, packageName: String = ""): Intent {
            val intent = Intent(context, LockAppUnlockActivity::class.java)
            intent.putExtra(LockAppCreateActivity.EXTRA_TYPE, type)
            intent.putExtra(LockAppCreateActivity.EXTRA_NEED_OPEN_NEXT, isNeedOpenNext)
            intent.putExtra(LockAppCreateActivity.EXTRA_PACKAGE_NAME, packageName)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}

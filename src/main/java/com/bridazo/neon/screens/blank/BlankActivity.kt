/*
 * Routes an incoming request to the screen for its feature type, read from the intent's type
 * extra, and then usually closes itself. Most types start their target activity and finish at
 * once. The clean type first makes sure it has write access to external storage through the
 * runtime permission dialog, which continues in onRequestPermissionsResult. The locker type may
 * send the user to the system usage-access settings, which continues in onActivityResult. The
 * request codes in the companion object tie each pending request to its callback, and makeIntent
 * is how callers pass the type.
 */
package com.bridazo.neon.screens.blank

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.BATTERY
import com.bridazo.neon.model.BOOST
import com.bridazo.neon.model.CLEAN
import com.bridazo.neon.model.CLEAR_APP
import com.bridazo.neon.model.COOLER
import com.bridazo.neon.model.GAME
import com.bridazo.neon.model.LOCKER
import com.bridazo.neon.model.MESSAGE_PROTECTION
import com.bridazo.neon.model.NOTIFICATIONS
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.clean.CleanActivity
import com.bridazo.neon.screens.clean.CleaningActivity
import com.bridazo.neon.screens.cooler.CoolerScanActivity
import com.bridazo.neon.screens.game.GameBoosterActivity
import com.bridazo.neon.screens.lock_app.LockAppCreateActivity
import com.bridazo.neon.screens.lock_app.LockAppStartActivity
import com.bridazo.neon.screens.mp.MPStartActivity
import com.bridazo.neon.screens.notifications.NotificationsPermissionActivity
import com.bridazo.neon.screens.up.UsagePermissionActivity
import com.bridazo.neon.utils.SystemUtils
import javax.inject.Inject

class BlankActivity : AppCompatActivity() {

    @Inject lateinit var keyStorage:KeyStorage

    var type = BOOST


    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)

        // Injection runs first so keyStorage is set before the LOCKER branch below reads it.
        super.onCreate(savedInstanceState)

        // Without the extra, the field's initial BOOST value is kept, so a bare intent opens the
        // usage-permission flow.
        type = intent.getIntExtra(KEY_TYPE, type)

        // -200 means: go straight to cleaning with the size passed in the intent
        if(type!= CLEAR_APP) {
            when(type){
                BOOST, BATTERY-> {

                    startActivity(UsagePermissionActivity.makeIntent(this, type))
                    finish()
                }
                CLEAN-> {
                    // Does not finish here, because launchCheckPermission either opens
                    // CleanActivity or waits for the permission dialog's result.
                    launchCheckPermission()
                }
                COOLER->{
                    startActivity(Intent(this, CoolerScanActivity::class.java))
                    finish()
                }
                NOTIFICATIONS-> {
                    startActivity(Intent(this, NotificationsPermissionActivity::class.java))
                    finish()
                }
                LOCKER->{
                    // An empty stored pattern goes to LockAppStartActivity; a stored one needs
                    // usage-stats access before the login screen opens.
                    if(keyStorage.getPatternLock().isEmpty()){
                        startActivity(Intent(this, LockAppStartActivity::class.java))
                        finish()
                    }else{
                        if(SystemUtils.isStatAccessPermissionSet(this)) {
                            startActivity(LockAppCreateActivity.makeIntent(this, LockAppCreateActivity.LOGIN, true))
                            finish()
                        }else{
                            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                            // The activity stays open so onActivityResult can check access again
                            // when the user comes back from settings.
                            startActivityForResult(intent,RC_USAGE_STATE)
                        }
                    }
                }
                GAME->{
                    startActivity(Intent(this, GameBoosterActivity::class.java))
                    finish()
                }
                MESSAGE_PROTECTION->{
                    startActivity(Intent(this, MPStartActivity::class.java))
                    finish()
                }
                else->{
                    // Any type without a branch shows a coming-soon message and closes.
                    Toast.makeText(this, R.string.coming_soon, Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
        else{
            // A missing size extra becomes 0.
            val memory = intent.getLongExtra("size", 0)
            startActivity(CleaningActivity.makeIntent(this, memory))
            finish()
        }
    }


    private fun launchCheckPermission(){
        // Below API 23 the storage permission is granted at install time, so only M and later can
        // need the dialog.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            checkPermissions(RC_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        else{
            launchCleanActivity()
        }
    }

    private fun launchCleanActivity(){
        startActivity(Intent(this@BlankActivity, CleanActivity::class.java))
        finish()
    }

    /**
     * Asks for the permissions under callbackId when any is missing, or opens CleanActivity
     * straight away when all are held.
     */
    private fun checkPermissions(callbackId: Int, vararg permissionsId: String) {
        if(!hasPermission(*permissionsId)){
            try {
                ActivityCompat.requestPermissions(this@BlankActivity, permissionsId, callbackId)
            }catch (e:Exception){}
        }else {
            launchCleanActivity()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            RC_WRITE_STORAGE -> {
                // An empty result, which happens when the request is interrupted, is treated like
                // a denial and closes the activity.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCleanActivity()
                }else finish()
            }
        }
        // Other request codes fall through to the superclass untouched.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Combines the checks with and, so one missing permission gives false; with no arguments it
     * returns true.
     */
    private fun hasPermission(vararg permissionsId: String): Boolean {
        var hasPermission = true
        for (permissionId in permissionsId) {
            val res = ContextCompat.checkSelfPermission(this, permissionId)
            hasPermission = hasPermission and (res == PackageManager.PERMISSION_GRANTED)
        }
        return hasPermission
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode) {
            RC_USAGE_STATE -> {
                if (SystemUtils.isStatAccessPermissionSet(this)) {
                    startActivity(LockAppCreateActivity.makeIntent(this, LockAppCreateActivity.LOGIN, true))
                }
                // Finishes whether or not access was granted, so a user who declines goes back to
                // the caller.
                finish()
            }
        }
    }

    companion object {
        private const val KEY_TYPE = "type"


        /**
         * Builds the only launch form this activity reads: the target type under KEY_TYPE.
         */
        fun makeIntent(activity: Activity, type:Int):Intent{
            val intent = Intent(activity, BlankActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            return intent
        }

        /**
         * These request codes let onActivityResult and onRequestPermissionsResult tell their own
         * callbacks apart.
         */
        const val RC_USAGE_STATE = 2

        const val RC_WRITE_STORAGE = 1
    }
}

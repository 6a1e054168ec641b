package com.bridazo.neon.utils.flash

import android.annotation.TargetApi
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build

object Factory {

    /**
     * From M on the torch of the first camera with a flash, through CameraManager; before M the
     * old Camera API. Throws a RuntimeException (NoSuchElementException) when no camera has a
     * flash.
     */
    fun getFlashlight(context: Context): Flashlight {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TorchFlashlight(context.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
        } else {
            CameraFlashlight()
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private class TorchFlashlight(private val cameraManager: CameraManager) : Flashlight {
        private val cameraId: String = try {
            cameraManager.cameraIdList.first {
                cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            }
        } catch (e: CameraAccessException) {
            throw RuntimeException(e)
        }

        override fun turnFlashOn() {
            cameraManager.setTorchMode(cameraId, true)
        }

        /**
         * A camera taken by another app has no torch of ours to turn off.
         */
        override fun turnFlashOff() {
            try {
                cameraManager.setTorchMode(cameraId, false)
            } catch (e: CameraAccessException) {
            }
        }
    }

    /**
     * The old API lights the torch only while a preview runs, here into an unseen texture; the
     * camera is held until the torch is turned off.
     */
    @Suppress("DEPRECATION")
    private class CameraFlashlight : Flashlight {
        private var camera: Camera? = null

        override fun turnFlashOn() {
            if (camera != null) return
            val opened = Camera.open() ?: throw RuntimeException("No back camera")
            camera = opened
            val parameters = opened.parameters
            parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            opened.parameters = parameters
            opened.setPreviewTexture(SurfaceTexture(0))
            opened.startPreview()
        }

        override fun turnFlashOff() {
            camera?.let {
                it.stopPreview()
                it.release()
            }
            camera = null
        }
    }
}

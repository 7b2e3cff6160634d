/*
 * Handles the outcome of the storage-permission request that the account tab starts when the
 * avatar is tapped. When every permission is granted it opens a one-image picker and passes the
 * picked file to Home4Fragment.uploadPhoto. Otherwise it shows a toast.
 */
package com.belvenor.weihf.ui.activity.home

import android.widget.Toast
import com.belvenor.weihf.ui.activity.carw.GlideImageLoader
import com.belvenor.weihf.ui.activity.carw.myPhotoPickConfig
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class StoragePermissionCallback(private val fragment: Home4Fragment): OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String?>, all: Boolean) {
        // The picker opens only when all requested permissions were granted; a partial grant does
        // nothing.
        if (all) {
            myPhotoPickConfig.Builder(fragment.activity)
                .imageLoader(GlideImageLoader())
                .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                .maxPickSize(1)
                .setMimeType(1)
                .showCamera(true)
                .clipCircle(false)
                .showOriginal(false) // 是否显示原图
                .startCompression(false)
                .setCallback { photos ->
                    for (photo in photos){
                        // Prefers the camera capture path and falls back to the original gallery
                        // path.
                        fragment.uploadPhoto(photo.cameraImagePath ?: photo.originalPath)
                    }
                }.build()
        }

    }

    override fun onDenied(permissions: MutableList<String?>, never: Boolean) {
        // After a permanent denial, it also opens the system settings page for these permissions.
        if (never) {
            Toast.makeText(fragment.activity, "请打开存储权限", Toast.LENGTH_SHORT)
                .show()
            XXPermissions.startPermissionActivity(fragment.activity, permissions)
        } else {
            Toast.makeText(fragment.activity, "请打开存储权限", Toast.LENGTH_SHORT)
                .show()
        }
    }
}

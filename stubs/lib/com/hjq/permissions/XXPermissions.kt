// Stand-in for the XXPermissions library (not served): reads the grant state from Android.
package com.hjq.permissions

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

object Permission {
    const val MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE"
}

interface OnPermissionCallback {
    fun onGranted(permissions: MutableList<String?>, all: Boolean)
    fun onDenied(permissions: MutableList<String?>, never: Boolean)
}

class XXPermissions private constructor(private val activity: Activity?) {
    companion object {
        fun with(activity: Activity?) = XXPermissions(activity)

        fun startPermissionActivity(activity: Activity?, permissions: MutableList<String?>) {
            activity!!.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
        }
    }

    private val permissions = mutableListOf<String?>()

    fun permission(permission: String) = apply { permissions.add(permission) }

    /** Denied for good when Android will not ask again. */
    fun request(callback: OnPermissionCallback) {
        // Only reads the current grant state and never asks the user, unlike XXPermissions, which
        // requests the missing permissions before calling back.
        val denied = permissions.filter { activity!!.checkSelfPermission(it!!) != PackageManager.PERMISSION_GRANTED }.toMutableList()
        if (denied.isEmpty()) callback.onGranted(permissions, true)
        else callback.onDenied(denied, denied.none { activity!!.shouldShowRequestPermissionRationale(it!!) })
    }
}

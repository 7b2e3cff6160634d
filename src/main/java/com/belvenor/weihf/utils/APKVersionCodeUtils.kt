/*
 * Reads the app's manifest channel and version name from the package manager.
 */
package com.belvenor.weihf.utils

import android.content.Context
import android.content.pm.PackageManager
import com.belvenor.weihf.base.BaseApplication

object APKVersionCodeUtils {
    /** The channel, from the manifest's CHANNEL meta-data. */
    fun getFlavor(): String = BaseApplication.mContext.run {
        // Needs BaseApplication.onCreate to have set mContext; a CHANNEL key that is not there
        // yields the default.
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString("CHANNEL", "")
    }

    /**
     * context must be non-null.
     */
    fun getVerName(context: Context?): String =
        context!!.packageManager.getPackageInfo(context.packageName, 0).versionName
}

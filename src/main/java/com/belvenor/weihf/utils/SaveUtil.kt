/*
 * Keeps the token, the examine flag and the user detail JSON in the private "save" preferences.
 */
package com.belvenor.weihf.utils

import android.content.Context
import com.belvenor.weihf.base.BaseApplication

/** Settings kept across starts. */
object SaveUtil {
    /**
     * Fetched through mContext on each access, so it works only after BaseApplication.onCreate.
     */
    val sp get() = BaseApplication.mContext.getSharedPreferences("save", Context.MODE_PRIVATE)

    /**
     * Setting null removes the key, so the getter returns null again.
     */
    var token: String?
        get() = sp.getString("token", null)
        set(value) = sp.edit().putString("token", value).apply()
    var examine: Boolean
        get() = sp.getBoolean("examine", false)
        set(value) = sp.edit().putBoolean("examine", value).apply()
    var userBean: String?
        get() = sp.getString("userBean", null)
        set(value) = sp.edit().putString("userBean", value).apply()
}

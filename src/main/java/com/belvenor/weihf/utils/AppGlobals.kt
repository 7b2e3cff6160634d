package com.belvenor.weihf.utils

import com.hyphenate.chat.ChatClient

object AppGlobals {
    /** Counts one event per category and label in the saved settings. */
    fun setStatistics(category: String, label: String) {
        // One counter per pair; the first call for a pair stores 1.
        val key = "statistics/$category/$label"
        SaveUtil.sp.edit().putInt(key, SaveUtil.sp.getInt(key, 0) + 1).apply()
    }

    fun login(account: String, password: String) = ChatClient.getInstance().login(account, password)
}

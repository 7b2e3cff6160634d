// Stand-in for OkGo's HttpUtils (not served): runs on the main thread.
package com.lzy.okgo.utils

import android.os.Handler
import android.os.Looper

object HttpUtils {
    fun runOnUiThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}

package com.belvenor.weihf

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvenor.weihf.server.AppServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's start here: the launcher activity, as Android resolves it, with the server stand-in; prints its first screen. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        AppServer.start()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("${activity.title}:")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        if (view is TextView && view.isShown) println("  ${view.javaClass.simpleName} ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
    }
}

/*
 * Base for Robolectric tests that drive MainActivity. Before each test it starts the local HTTP
 * server, empties that server's review set and signs the chat client out, because both are
 * process-wide objects that outlive a single test. A test then calls start to build the activity
 * and pick a tab. Its helpers click and then idle the main looper, poll with waitFor, and open
 * whatever activity MainActivity last started.
 */
package com.belvenor.weihf

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvenor.weihf.server.AppServer
import com.belvenor.weihf.ui.activity.MainActivity
import com.belvenor.weihf.utils.SaveUtil
import com.hyphenate.chat.ChatClient
import java.time.Duration
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The app from its launcher activity, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var app: ActivityController<MainActivity>
    val main get() = app.get()

    @Before
    fun startServer() {
        AppServer.start()
        AppServer.underReview.clear()
        ChatClient.getInstance().logout(false, null)
    }

    fun start(tab: Int) {
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        click(tab)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    fun waitFor(done: () -> Boolean) {
        // Polls up to 500 times, sleeping 10 ms and then idling the main looper for 20 ms each
        // round, so replies posted from other threads can run. That is about five seconds of real
        // sleep before it fails.
        repeat(500) { if (done()) return; Thread.sleep(10); idle() }
        fail("timed out")
    }

    fun <T : View> view(id: Int): T = main.findViewById(id)
    fun text(id: Int) = view<TextView>(id).text.toString()
    fun click(id: Int) = view<View>(id).performClick().also { idle() }
    fun opened(): Intent = shadowOf(main).nextStartedActivity
    /**
     * Builds the activity class named in the intent and takes it through create, start and resume.
     * With no argument it uses the next intent MainActivity started, and Robolectric consumes that
     * intent, so each call gets a newer one.
     */
    fun screen(intent: Intent = opened()): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    fun shown(screen: Activity): View = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    fun glided(view: View) = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString()

    /**
     * Only covers the children the RecyclerView has attached, not every item in its adapter.
     */
    private fun rows() = view<RecyclerView>(R.id.rvMine).run { (0 until childCount).map { getChildAt(it) } }
    fun labels() = rows().map { it.findViewById<TextView>(R.id.content).text.toString() }
    fun row(label: String) = rows().first { it.findViewById<TextView>(R.id.content).text == label }.performClick().also { idle() }

    /** Signs in through the login screen and comes back. */
    fun signIn() {
        start(R.id.tab2)
        click(R.id.go_vip)
        val login = screen()
        login.findViewById<View>(R.id.login).performClick()
        waitFor { login.isFinishing }
        // Pauses and resumes MainActivity, as coming back from the login screen would.
        app.pause().resume()
        waitFor { text(R.id.tvName).startsWith("昵称") && labels().contains("注销账户") }
    }

    fun user() = AppServer.users[SaveUtil.token]!!
}

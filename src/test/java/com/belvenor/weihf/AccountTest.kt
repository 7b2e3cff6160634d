/*
 * Robolectric tests that drive the account tab and its screens against AppServer, whose users,
 * feedback and underReview state they set and check. HTTP answers reach the main looper later, so
 * the tests wait with waitFor, or with a sleep and idle when nothing should change.
 */
package com.belvenor.weihf

import android.app.*
import android.content.DialogInterface.*
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.provider.*
import android.view.*
import android.webkit.WebView
import android.widget.*
import com.belvenor.weihf.base.BaseApplication
import com.belvenor.weihf.chat.MyChatActivity
import com.belvenor.weihf.constant.ApiConfig
import com.belvenor.weihf.server.AppServer
import com.belvenor.weihf.ui.activity.FeedbackActivity
import com.belvenor.weihf.ui.activity.home.*
import com.belvenor.weihf.ui.activity.login.LoginActivity
import com.belvenor.weihf.utils.SaveUtil
import com.hjq.permissions.Permission.MANAGE_EXTERNAL_STORAGE
import com.hyphenate.chat.*
import com.hyphenate.helpdesk.model.AgentInfo
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

class AccountTest : AppTest() {
    private fun opens(screen: Class<*>, tap: () -> Unit) {
        // Runs the tap, then requires the latest started intent to name screen.
        tap()
        assertEquals(screen.name, opened().component!!.className)
    }

    @Test
    fun signedOutShowsPlaceholdersAndEveryGateOpensLogin() {
        // Signed out, the tab shows placeholders and the version line, with the VIP button shown
        // and logout hidden.
        start(R.id.tab2)
        assertEquals("请先登录", text(R.id.tvName))
        assertEquals("升级VIP，享受更多专属特权", text(R.id.tvTime))
        assertEquals("版本号:V1.0", text(R.id.edition))
        assertEquals(View.GONE, view<View>(R.id.logout).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.go_vip).visibility)
        assertEquals(listOf("申诉退款", "个性设置", "隐私协议", "用户协议", "联系客服"), labels())
        // Each gated control must open LoginActivity instead of its own screen while no token is
        // saved.
        listOf(R.id.lvInformation, R.id.go_vip, R.id.head_view).forEach { opens(LoginActivity::class.java) { click(it) } }
        listOf("申诉退款", "个性设置", "联系客服").forEach { opens(LoginActivity::class.java) { row(it) } }
        listOf("隐私协议" to ApiConfig.privacy, "用户协议" to ApiConfig.clause).forEach { (label, url) ->
            row(label)
            // The agreement rows need no sign-in; their WebView must load the address ApiConfig
            // builds from the current HOST.
            assertEquals(url, shadowOf(shown(screen()) as WebView).lastLoadedUrl)
        }
    }

    @Test
    fun signedInShowsTheUserAndTheMemberLineOnTheTabAndItsScreens() {
        signIn()
        assertEquals("昵称：${user().name}", text(R.id.tvName))
        assertEquals("升级VIP，享受更多专属特权", text(R.id.tvTime))
        assertEquals(View.VISIBLE, view<View>(R.id.logout).visibility)
        assertTrue(ChatClient.getInstance().isLoggedInBefore)
        // The member time is in seconds. After pause and resume the tab asks again, and the prefix
        // stops before the day's last digit, so time zone offsets that shift the day still pass.
        user().memberTime = 1_700_000_000
        app.pause().resume()
        waitFor { text(R.id.tvTime).startsWith("2023-11-1") }
        // Type 7 takes precedence over the member time, so the line turns into the count of 3.
        user().memberType = 7
        user().remainNum = 3
        app.pause().resume()
        waitFor { text(R.id.tvTime) == "还剩3次使用次数" }
        opens(InformationActivity::class.java) { row("个性设置") }
        click(R.id.lvInformation)
        assertEquals("ID：${user().id}", screen().findViewById<TextView>(R.id.tvId).text)
        click(R.id.go_vip)
        // VipActivity reads the stored JSON, so showing the same count proves the tab saved the
        // refreshed detail.
        assertEquals("还剩3次使用次数", (shown(screen()) as TextView).text)
    }

    @Test
    fun feedbackRefusesAnEmptyTextAndSendsAnother() {
        signIn()
        row("申诉退款")
        val feedback = screen()
        // An empty field gives a toast and sends nothing; the text is then sent, and the screen
        // closes once the server accepts it.
        feedback.findViewById<View>(R.id.send).performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.content).setText("退款")
        feedback.findViewById<View>(R.id.send).performClick()
        waitFor { feedback.isFinishing }
        assertEquals(listOf("退款"), AppServer.feedback)
    }

    @Test
    fun failedSignInSaysSoAndStaysSignedOut() {
        // A port with no listener makes the request fail, which must clear the token, show the
        // failure toast and keep the screen open.
        ApiConfig.HOST = "http://localhost:1/"
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        login.findViewById<View>(R.id.login).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "登录失败" }
        assertNull(SaveUtil.token)
        assertFalse(login.isFinishing)
    }

    @Test
    fun huaweiChannelHidesTheVipButtonInItsPlace() {
        // Changes the manifest CHANNEL that getFlavor reads, before the tab starts.
        BaseApplication.mContext.run { shadowOf(packageManager).getInternalMutablePackageInfo(packageName) }
            .applicationInfo.metaData.putString("CHANNEL", "huawei")
        start(R.id.tab2)
        // INVISIBLE rather than GONE, so the button's space stays in the layout.
        assertEquals(View.INVISIBLE, view<View>(R.id.go_vip).visibility)
    }

    @Test
    fun channelUnderReviewNamesTheFirstRowFeedbackAndKeepsIt() {
        // The server flags this channel; the first row's label changes after sign-in and stays
        // changed when the tab starts again.
        AppServer.underReview.add("official")
        signIn()
        waitFor { labels().first() == "意见反馈" }
        start(R.id.tab2)
        assertEquals("意见反馈", labels().first())
        opens(FeedbackActivity::class.java) { row("意见反馈") }
    }

    // Taps a button of the newest AlertDialog, then runs pending main-thread work so its handler
    // finishes.
    private fun answer(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick().also { idle() }

    @Test
    fun logoutAsksThenSignsOut() {
        signIn()
        click(R.id.logout)
        // Declining keeps the token; confirming clears it, logs the chat out, opens sign-in and
        // brings back the placeholder name.
        answer(BUTTON_NEGATIVE)
        assertNotNull(SaveUtil.token)
        click(R.id.logout)
        answer(BUTTON_POSITIVE)
        assertNull(SaveUtil.token)
        assertFalse(ChatClient.getInstance().isLoggedInBefore)
        assertEquals(LoginActivity::class.java.name, opened().component!!.className)
        assertEquals("请先登录", text(R.id.tvName))
    }

    @Test
    fun deletingTheAccountTakesTheServersYes() {
        signIn()
        val token = SaveUtil.token!!
        val user = user()
        // With the token mapped to another user, the first deletion must leave the token alone; a
        // fixed sleep is used because the check is that nothing changes.
        AppServer.users[token] = AppServer.User(999, "other")
        row("注销账户")
        answer(BUTTON_POSITIVE)
        Thread.sleep(300)
        idle()
        assertEquals(token, SaveUtil.token)
        // With the real user back, confirming removes it from the server and clears the local
        // token.
        AppServer.users[token] = user
        row("注销账户")
        answer(BUTTON_POSITIVE)
        waitFor { SaveUtil.token == null }
        assertFalse(user in AppServer.users.values)
    }

    /** Shows 首页 at once, before the account tab's answers come back. */
    private fun leave() = view<View>(R.id.tab1).performClick().also { main.supportFragmentManager.executePendingTransactions() }

    @Test
    fun answersAfterTheTabIsLeftStillTakeEffect() {
        signIn()
        val tab = main.supportFragmentManager.fragments.single() as Home4Fragment
        tab.uploadPhoto(File.createTempFile("avatar", ".png").path)
        // Starts an avatar upload and a refresh, then switches tabs at once, before either answer
        // returns.
        tab.start()
        leave()
        Thread.sleep(300)
        idle()
        // The upload must still reach the server although its tab is no longer shown.
        waitFor { user().avatarFile != null }
        click(R.id.tab2)
        row("注销账户")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        // Runs only the dialog's click task and leaves the tab before the deletion's answer
        // arrives; the token must still be cleared.
        ShadowLooper.runMainLooperOneTask()
        leave()
        waitFor { SaveUtil.token == null }
    }

    @Test
    fun chatRowsShowTheAgentOrTheUsersOwnAvatar() {
        signIn()
        user().avatar = ApiConfig.HOST + "avatar/me"
        app.pause().resume()
        waitFor { glided(view(R.id.head_view)).contains("avatar/me") }
        // The agent's avatar is given without "http:", yet the row must load the full address; a
        // message without agent info shows the sender and the default avatar.
        ChatClient.getInstance().messages += Message(Message.Direct.RECEIVE, "agent1", "你好", AgentInfo("小美", ApiConfig.HOST.removePrefix("http:") + "agent"))
        ChatClient.getInstance().messages += Message(Message.Direct.RECEIVE, "agent2", "在吗")
        row("联系客服")
        val chat = screen()
        assertEquals(MyChatActivity::class.java, chat.javaClass)
        assertEquals("客服", chat.title)
        val page = shown(chat) as ViewGroup
        (page.getChildAt(1) as EditText).setText("退款")
        page.getChildAt(2).performClick()
        val rows = (page.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        fun row(i: Int) = rows.getChildAt(i) as ViewGroup
        assertEquals("小美", (row(0).getChildAt(1) as TextView).text)
        assertTrue(glided(row(0).getChildAt(0)).contains(ApiConfig.HOST + "agent"))
        assertEquals("agent2", (row(1).getChildAt(1) as TextView).text)
        assertEquals(R.drawable.hd_default_avatar, shadowOf((row(1).getChildAt(0) as ImageView).drawable).createdFromResId)
        assertEquals("退款", (row(2).getChildAt(2) as TextView).text)
        assertTrue(glided(row(2).getChildAt(0)).contains("avatar/me"))
    }

    @Test
    fun withoutTheChatSignInTheRowDoesNothing() {
        signIn()
        // Signed into the server but not the chat, so the row must start nothing.
        ChatClient.getInstance().logout(false, null)
        row("联系客服")
        assertNull(shadowOf(main).nextStartedActivity)
    }

    private fun picker(): GridView {
        click(R.id.head_view)
        return shown(screen()) as GridView
    }

    /** The upload reaches the server and the header shows the picked file. */
    private fun uploaded(path: String) {
        waitFor { user().avatarFile?.contentEquals(File(path).readBytes()) == true }
        waitFor { glided(view(R.id.head_view)).contains("model=$path") }
    }

    @Test
    fun pickedPhotoOrCameraShotBecomesTheAvatar() {
        // The search checks only the extension, so a text file named .png counts as a photo.
        val photo = File(Environment.getExternalStorageDirectory(), "DCIM/me.png")
        photo.parentFile!!.mkdirs()
        photo.writeText("photo")
        signIn()
        shadowOf(main.application).grantPermissions(MANAGE_EXTERNAL_STORAGE)
        var grid = picker()
        assertEquals(3, grid.numColumns)
        // Three columns and two cells: the camera tile first, then the one photo.
        assertEquals(2, grid.count)
        grid.performItemClick(null, 1, 0)
        uploaded(photo.path)
        grid = picker()
        val picker = grid.context as Activity
        // Cell 0 is the camera tile, which starts the capture intent for a result.
        grid.performItemClick(null, 0, 0)
        val camera = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera's answer, delivered as Android does (Robolectric's receiveResult misses a plain Activity here).
        Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, Int::class.java, Int::class.java, Intent::class.java, String::class.java)
            .apply { isAccessible = true }
            .invoke(picker, null, 1, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), "camera")
        // The shot must be the only file in the app's pictures folder and be uploaded from there.
        uploaded(picker.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single().path)
    }

    @Test
    fun deniedStorageSaysSoAndForGoodOpensSettings() {
        signIn()
        // While a rationale should be shown, the tap only shows a toast; once it should not, a
        // second toast appears and the app's settings screen opens.
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(MANAGE_EXTERNAL_STORAGE, true)
        click(R.id.head_view)
        assertEquals("请打开存储权限", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(MANAGE_EXTERNAL_STORAGE, false)
        click(R.id.head_view)
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened().action)
    }
}

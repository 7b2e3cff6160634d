package com.belvenor.weihf

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.belvenor.weihf.base.BaseApplication
import com.belvenor.weihf.constant.ApiConfig
import com.belvenor.weihf.server.AppServer
import com.belvenor.weihf.ui.activity.FeedbackActivity
import com.belvenor.weihf.ui.activity.home.InformationActivity
import com.belvenor.weihf.ui.activity.login.LoginActivity
import com.belvenor.weihf.utils.SaveUtil
import com.hyphenate.chat.ChatClient
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {
    private fun opens(screen: Class<*>, tap: () -> Unit) {
        tap()
        assertEquals(screen.name, opened().component!!.className)
    }

    @Test
    fun signedOutShowsPlaceholdersAndEveryGateOpensLogin() {
        start(R.id.tab2)
        assertEquals("请先登录", text(R.id.tvName))
        assertEquals("升级VIP，享受更多专属特权", text(R.id.tvTime))
        assertEquals("版本号:V1.0", text(R.id.edition))
        assertEquals(View.GONE, view<View>(R.id.logout).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.go_vip).visibility)
        assertEquals(listOf("申诉退款", "个性设置", "隐私协议", "用户协议", "联系客服"), labels())
        listOf(R.id.lvInformation, R.id.go_vip, R.id.head_view).forEach { opens(LoginActivity::class.java) { click(it) } }
        listOf("申诉退款", "个性设置", "联系客服").forEach { opens(LoginActivity::class.java) { row(it) } }
        row("隐私协议")
        assertEquals(ApiConfig.privacy, shadowOf(shown(screen()) as WebView).lastLoadedUrl)
        row("用户协议")
        assertEquals(ApiConfig.clause, shadowOf(shown(screen()) as WebView).lastLoadedUrl)
    }

    @Test
    fun signedInShowsTheUserAndTheMemberLineOnTheTabAndItsScreens() {
        signIn()
        assertEquals("昵称：${user().name}", text(R.id.tvName))
        assertEquals("升级VIP，享受更多专属特权", text(R.id.tvTime))
        assertEquals(View.VISIBLE, view<View>(R.id.logout).visibility)
        assertTrue(ChatClient.getInstance().isLoggedInBefore)
        user().memberTime = 1_700_000_000
        app.pause().resume()
        waitFor { text(R.id.tvTime).startsWith("2023-11-1") }
        user().memberType = 7
        user().remainNum = 3
        app.pause().resume()
        waitFor { text(R.id.tvTime) == "还剩3次使用次数" }
        opens(InformationActivity::class.java) { row("个性设置") }
        click(R.id.lvInformation)
        assertEquals("ID：${user().id}", screen().findViewById<TextView>(R.id.tvId).text)
        click(R.id.go_vip)
        assertEquals("还剩3次使用次数", (shown(screen()) as TextView).text)
    }

    @Test
    fun feedbackRefusesAnEmptyTextAndSendsAnother() {
        signIn()
        row("申诉退款")
        val feedback = screen()
        feedback.findViewById<View>(R.id.send).performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.content).setText("退款")
        feedback.findViewById<View>(R.id.send).performClick()
        waitFor { feedback.isFinishing }
        assertEquals(listOf("退款"), AppServer.feedback)
    }

    @Test
    fun failedSignInSaysSoAndStaysSignedOut() {
        ApiConfig.HOST = "http://localhost:1/"
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        login.findViewById<View>(R.id.login).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "登录失败" }
        assertNull(SaveUtil.token)
        assertFalse(login.isFinishing)
    }

    @Test
    fun huaweiChannelHidesTheVipButtonInItsPlace() {
        BaseApplication.mContext.run { shadowOf(packageManager).getInternalMutablePackageInfo(packageName) }
            .applicationInfo.metaData.putString("CHANNEL", "huawei")
        start(R.id.tab2)
        assertEquals(View.INVISIBLE, view<View>(R.id.go_vip).visibility)
    }

    @Test
    fun channelUnderReviewNamesTheFirstRowFeedbackAndKeepsIt() {
        AppServer.underReview.add("official")
        signIn()
        waitFor { labels().first() == "意见反馈" }
        start(R.id.tab2)
        assertEquals("意见反馈", labels().first())
        opens(FeedbackActivity::class.java) { row("意见反馈") }
    }

    private fun answer(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick().also { idle() }

    @Test
    fun logoutAsksThenSignsOut() {
        signIn()
        click(R.id.logout)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertNotNull(SaveUtil.token)
        click(R.id.logout)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertNull(SaveUtil.token)
        assertFalse(ChatClient.getInstance().isLoggedInBefore)
        assertEquals(LoginActivity::class.java.name, opened().component!!.className)
        assertEquals("请先登录", text(R.id.tvName))
        assertEquals(View.GONE, view<View>(R.id.logout).visibility)
    }

    @Test
    fun deletingTheAccountTakesTheServersYes() {
        signIn()
        val token = SaveUtil.token!!
        val user = user()
        AppServer.users[token] = AppServer.User(999, "other")
        row("注销账户")
        answer(DialogInterface.BUTTON_POSITIVE)
        Thread.sleep(300)
        idle()
        assertEquals(token, SaveUtil.token)
        AppServer.users[token] = user
        row("注销账户")
        answer(DialogInterface.BUTTON_POSITIVE)
        waitFor { SaveUtil.token == null }
        assertFalse(user in AppServer.users.values)
        assertEquals("请先登录", text(R.id.tvName))
    }
}

/*
 * Tests the home tab. It checks the launcher activity's 13 touchable views, then each home
 * button's effect: a per-event count in SaveUtil's preferences and the screen and file extra it
 * opens. Last, it checks what four file screens list from files written to the emulated external
 * storage.
 */
package com.belvenor.weihf

import android.os.Environment
import android.view.*
import android.webkit.WebView
import android.widget.*
import com.belvenor.weihf.constant.ApiConfig
import com.belvenor.weihf.utils.SaveUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {
    /** The README's start: the launcher activity as Android resolves it; prints its screen. */
    @Test
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        val first = screen(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        val buttons = first.window.decorView.touchables.map { (it as TextView).text }
        println("${first.title}: $buttons")
        assertEquals(13, buttons.size)
    }

    @Test
    fun eachButtonCountsItsEventAndOpensItsScreen() {
        start(R.id.tab1)
        click(R.id.engineer)
        assertEquals(1, SaveUtil.sp.getInt("statistics/engineer/工程师", 0))
        assertEquals(ApiConfig.engineer, shadowOf(shown(screen()) as WebView).lastLoadedUrl)
        listOf("其他照片 allimg", "微信照片 wximg", "QQ照片 qqimg", "微信文件 wxFile", "QQ文件 qqFile", "所有文件 allFile",
            "钉钉视频 ddVideo", "微信视频 wxVideo", "QQ视频 qqVideo", "其他视频 video").forEachIndexed { i, button ->
            val (label, file) = button.split(" ")
            // Maps the button index to an event and screen in threes. Indexes 0–2 give img and
            // Photo, 3–5 give file and Document, and 6–9 give video and Video, because minOf caps
            // 9 / 3 = 3 at 2 for the tenth button.
            val (event, screen) = listOf("img" to "Photo", "file" to "Document", "video" to "Video")[minOf(i / 3, 2)]
            // Reads the fields home_bt1 through home_bt10 of R.id by reflection to get each
            // button's id.
            click(R.id::class.java.getField("home_bt${i + 1}").getInt(null))
            val intent = opened()
            assertEquals("com.belvenor.weihf.ui.activity.file.${screen}Activity", intent.component!!.className)
            assertEquals(file, intent.getStringExtra("file"))
            assertEquals(1, SaveUtil.sp.getInt("statistics/$event/$label", 0))
        }
    }

    /** What the button's screen lists; the empty view shows when nothing. */
    private fun listed(button: Int): List<String> {
        click(button)
        val list = screen().findViewById<ListView>(R.id.list)
        // The empty view must be visible exactly when the list has no items.
        assertEquals(list.count == 0, list.emptyView.visibility == View.VISIBLE)
        return (0 until list.count).map { (list.getItemAtPosition(it) as File).name }
    }

    @Test
    fun screensListTheirSourceNewestFirst() {
        listOf("tencent/MicroMsg/a.jpg", "tencent/MicroMsg/v.mp4", "tencent/MicroMsg/d.pdf", "tencent/QQfile_recv/q.png",
            "DingTalk/dd.mp4", "DCIM/old.jpg", "Movies/m.mp4", "Download/x.docx").forEachIndexed { i, path ->
            File(Environment.getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs(); writeText(path); setLastModified(1_000_000L * (9 - i)) }
        }
        start(R.id.tab1)
        assertEquals(listOf("a.jpg", "q.png", "old.jpg"), listed(R.id.home_bt1))
        assertEquals(listOf<String>(), listed(R.id.home_bt5))
        assertEquals(listOf("d.pdf", "x.docx"), listed(R.id.home_bt6))
        assertEquals(listOf("m.mp4"), listed(R.id.home_bt10))
    }
}

package com.belvenor.weihf

import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import com.belvenor.weihf.constant.ApiConfig
import com.belvenor.weihf.utils.SaveUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {
    @Test
    fun eachButtonCountsItsEventAndOpensItsScreen() {
        start(R.id.tab1)
        click(R.id.engineer)
        assertEquals(1, SaveUtil.sp.getInt("statistics/engineer/工程师", 0))
        assertEquals(ApiConfig.engineer, shadowOf(shown(screen()) as WebView).lastLoadedUrl)
        listOf(
            "home_bt1 img/其他照片 Photo allimg", "home_bt2 img/微信照片 Photo wximg", "home_bt3 img/QQ照片 Photo qqimg",
            "home_bt4 file/微信文件 Document wxFile", "home_bt5 file/QQ文件 Document qqFile", "home_bt6 file/所有文件 Document allFile",
            "home_bt7 video/钉钉视频 Video ddVideo", "home_bt8 video/微信视频 Video wxVideo", "home_bt9 video/QQ视频 Video qqVideo",
            "home_bt10 video/其他视频 Video video",
        ).map { it.split(" ") }.forEach { (button, event, screen, file) ->
            click(R.id::class.java.getField(button).getInt(null))
            val intent = opened()
            assertEquals("com.belvenor.weihf.ui.activity.file.${screen}Activity", intent.component!!.className)
            assertEquals(file, intent.getStringExtra("file"))
            assertEquals(1, SaveUtil.sp.getInt("statistics/$event", 0))
        }
    }

    /** The names that the screen opened by the button lists, or none, said by the empty view. */
    private fun listed(button: Int): List<String> {
        click(button)
        val list = screen().findViewById<ListView>(R.id.list)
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
        assertEquals(listOf("a.jpg"), listed(R.id.home_bt2))
        assertEquals(listOf("q.png"), listed(R.id.home_bt3))
        assertEquals(listOf("d.pdf"), listed(R.id.home_bt4))
        assertEquals(listOf<String>(), listed(R.id.home_bt5))
        assertEquals(listOf("d.pdf", "x.docx"), listed(R.id.home_bt6))
        assertEquals(listOf("dd.mp4"), listed(R.id.home_bt7))
        assertEquals(listOf("v.mp4"), listed(R.id.home_bt8))
        assertEquals(listOf("m.mp4"), listed(R.id.home_bt10))
    }
}

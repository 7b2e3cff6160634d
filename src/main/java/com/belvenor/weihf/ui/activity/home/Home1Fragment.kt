/*
 * A home screen fragment that turns a grid of buttons into shortcuts to file-browsing screens.
 * When the view is set up, each button gets a click handler that first records a statistics event
 * through AppGlobals.setStatistics and then starts an activity. The engineer button opens
 * EngineerH5Activity with no extras. The ten numbered buttons open PhotoActivity, DocumentActivity
 * or VideoActivity and pass a "file" string extra that picks the source to list. Data loading and
 * start do no work.
 */
package com.belvenor.weihf.ui.activity.home

import android.content.Intent
import com.belvenor.weihf.R
import com.belvenor.weihf.base.BaseFragment
import com.belvenor.weihf.bean.PublicBean
import com.belvenor.weihf.ui.activity.file.DocumentActivity
import com.belvenor.weihf.ui.activity.file.PhotoActivity
import com.belvenor.weihf.ui.activity.file.VideoActivity
import com.belvenor.weihf.ui.adapter.FunctionAdapter
import com.belvenor.weihf.utils.AppGlobals
import com.belvenor.weihf.utils.click
import kotlinx.android.synthetic.main.layout_home_1.*

class Home1Fragment : BaseFragment() {
    companion object {
        /**
         * Takes no arguments and attaches no bundle, so every instance starts from the same empty
         * state.
         */
        fun newInstance(): Home1Fragment {
            return Home1Fragment()
        }
    }

    private var intent: Intent? = null
    private var num: Int = 0


    private val recommendList: MutableList<PublicBean> = mutableListOf()//推荐分类
    private val otherList: MutableList<PublicBean> = mutableListOf()//其他分类

    private val pdfList: MutableList<PublicBean> = mutableListOf()//pdf文件列表
    private val fileList: MutableList<PublicBean> = mutableListOf()//文件列表
    private val ImgList: MutableList<PublicBean> = mutableListOf()//图片列表
    private val CadList: MutableList<PublicBean> = mutableListOf()//cad图纸列表
    private val bookList: MutableList<PublicBean> = mutableListOf()//电子书列表
    private val compressList: MutableList<PublicBean> = mutableListOf()//压缩包列表

    private val list: MutableList<PublicBean> = mutableListOf()

    private var recommendAdapter = FunctionAdapter()

    private var path = ""

    // The synthetic views used in initView (engineer and home_bt1 to home_bt10) come from this
    // layout through the kotlinx synthetic import, so each of them must exist in it.
    override fun layoutId() = R.layout.layout_home_1


    // Every handler calls setStatistics before startActivity. The first argument is a category
    // ("img", "file", "video" or "engineer") and the second is a label. Buttons that open the same
    // activity differ only in their "file" extra; for example, home_bt1, home_bt2 and home_bt3 all
    // start PhotoActivity with "allimg", "wximg" and "qqimg".
    override fun initView() {
        engineer.click {
            AppGlobals.setStatistics("engineer","工程师")
            val intent = Intent(activity, EngineerH5Activity::class.java)
            startActivity(intent)
        }



        home_bt1.click {//图片-其他图片
            AppGlobals.setStatistics("img","其他照片")
            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file","allimg")
            startActivity(intent)
        }

        home_bt2.click {//图片-微信图片
            AppGlobals.setStatistics("img","微信照片")
            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file","wximg")
            startActivity(intent)
        }
        home_bt3.click {//图片-QQ图片
            AppGlobals.setStatistics("img","QQ照片")
            val intent = Intent(activity, PhotoActivity::class.java)
            intent.putExtra("file","qqimg")
            startActivity(intent)
        }
        home_bt4.click {//文件-微信文件
            AppGlobals.setStatistics("file","微信文件")
            val intent = Intent(activity, DocumentActivity::class.java)
            intent.putExtra("file","wxFile")
            startActivity(intent)
        }
        home_bt5.click {//文件-QQ文件
            AppGlobals.setStatistics("file","QQ文件")
            val intent = Intent(activity, DocumentActivity::class.java)
            intent.putExtra("file","qqFile")
            startActivity(intent)
        }
        home_bt6.click {//文件-所有文件
            AppGlobals.setStatistics("file","所有文件")
            val intent = Intent(activity, DocumentActivity::class.java)
            intent.putExtra("file","allFile")
            startActivity(intent)
        }
        // The video buttons home_bt7 to home_bt10 send "ddVideo", "wxVideo", "qqVideo" and "video"
        // to VideoActivity. These extra values are literal strings with mixed casing, so any
        // rename must match whatever reads the "file" extra.
        home_bt7.click {
            AppGlobals.setStatistics("video","钉钉视频")
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file","ddVideo")
            startActivity(intent)
        }
        home_bt8.click {
            AppGlobals.setStatistics("video","微信视频")
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file","wxVideo")
            startActivity(intent)
        }
        home_bt9.click {
            AppGlobals.setStatistics("video","QQ视频")
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file","qqVideo")
            startActivity(intent)
        }
        home_bt10.click {
            AppGlobals.setStatistics("video","其他视频")
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtra("file","video")
            startActivity(intent)
        }

    }

    // Returns Unit right away; start below has an empty body as well, so all the setup happens in
    // initView.
    override fun initData() = Unit

    override fun start() {

    }

}

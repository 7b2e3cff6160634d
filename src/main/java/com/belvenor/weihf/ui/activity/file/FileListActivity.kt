/*
 * Finds files by extension under chosen folders of external storage and lists them with a name and
 * an icon. Each subclass fixes the extensions and maps the intent's "file" key to folders.
 */
package com.belvenor.weihf.ui.activity.file

import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.belvenor.weihf.R
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.android.synthetic.main.activity_file.*
import kotlinx.android.synthetic.main.item_mine.view.*

val IMAGES = listOf("jpg", "jpeg", "png", "gif", "webp")
val DOCUMENTS = listOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt")
val VIDEOS = listOf("mp4", "3gp", "mkv", "mov", "avi")

// Where each chat app keeps its files on external storage; "" is all of it.
val WX = listOf("tencent/MicroMsg", "Android/data/com.tencent.mm")
val QQ = listOf("tencent/QQfile_recv", "Android/data/com.tencent.mobileqq")
val DD = listOf("DingTalk", "Android/data/com.alibaba.android.rimet")
val ALL = listOf("")

/** Files of the given kinds under the folders, without the skipped folders, newest first. */
fun findFiles(dirs: List<String>, kinds: List<String>, skip: List<String> = emptyList()): List<File> {
    val root = Environment.getExternalStorageDirectory()
    // Skipped folders are matched by path in onEnter, so the walk never descends into them and
    // none of their files appear.
    val skipped = skip.map { File(root, it) }
    // Each folder is walked in turn and the results are merged before sorting. Extensions are
    // lowercased first, so "A.JPG" counts as "jpg".
    return dirs.flatMap { dir ->
        File(root, dir).walk().onEnter { it !in skipped }.filter { it.isFile && it.extension.lowercase() in kinds }.toList()
    }.sortedByDescending { it.lastModified() }
}

/** Lists the source that the "file" extra names; others names the storage outside the apps' folders. */
open class FileListActivity(
    private val kinds: List<String>, private val sources: Map<String, List<String>>, private val others: String? = null
) : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file)
        val key = intent.getStringExtra("file")
        // An absent or unknown key gives no folders and an empty list. When the key equals others,
        // the WX, QQ and DD folders are skipped, so VideoActivity's "video" lists all storage
        // except those.
        val files = findFiles(sources[key].orEmpty(), kinds, if (key == others) WX + QQ + DD else emptyList())
        // empty is shown in place of the list whenever files is empty.
        list.emptyView = empty
        list.adapter = object : ArrayAdapter<File>(this, R.layout.item_mine, R.id.content, files) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                super.getView(position, convertView, parent).apply {
                    // Replaces ArrayAdapter's default text, which would be the File's full path.
                    content.text = files[position].name
                    // Lists compare by content, so any list equal to IMAGES gets thumbnails.
                    if (kinds == IMAGES) Glide.with(this).load(files[position]).into(icon) else icon.setImageResource(R.drawable.ic_file)
                }
        }
    }
}

/**
 * others is null here, so "allimg" includes the three apps' folders.
 */
class PhotoActivity : FileListActivity(IMAGES, mapOf("allimg" to ALL, "wximg" to WX, "qqimg" to QQ))

class DocumentActivity : FileListActivity(DOCUMENTS, mapOf("wxFile" to WX, "qqFile" to QQ, "allFile" to ALL))

class VideoActivity : FileListActivity(VIDEOS, mapOf("ddVideo" to DD, "wxVideo" to WX, "qqVideo" to QQ, "video" to ALL), "video")

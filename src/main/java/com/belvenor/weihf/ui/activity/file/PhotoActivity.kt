package com.belvenor.weihf.ui.activity.file

class PhotoActivity : FileListActivity(IMAGES, mapOf("allimg" to ALL, "wximg" to WX, "qqimg" to QQ))

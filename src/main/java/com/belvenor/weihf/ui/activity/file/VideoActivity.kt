package com.belvenor.weihf.ui.activity.file

class VideoActivity : FileListActivity(VIDEOS, mapOf("ddVideo" to DD, "wxVideo" to WX, "qqVideo" to QQ, "video" to ALL), "video")

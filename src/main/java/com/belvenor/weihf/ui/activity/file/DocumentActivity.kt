package com.belvenor.weihf.ui.activity.file

class DocumentActivity : FileListActivity(DOCUMENTS, mapOf("wxFile" to WX, "qqFile" to QQ, "allFile" to ALL))

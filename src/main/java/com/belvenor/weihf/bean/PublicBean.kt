package com.belvenor.weihf.bean

class PublicBean(val icon: Int, val content: String)

package com.belvenor.weihf.bean

class UserEdit(val status: Int)

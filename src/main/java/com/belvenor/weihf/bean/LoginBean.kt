package com.belvenor.weihf.bean

class LoginBean(val data: Data?) {
    class Data(val token: String, val hx_username: String, val hx_password: String)
}

package com.belvenor.weihf.bean

/** What Gson reads from the server's JSON, and the menu rows. */
class PublicBean(val icon: Int, val content: String)

class ChannelBean(val data: List<Data>?) {
    class Data(val isAudit: Int)
}

/**
 * data is null on a refused sign-in; LoginActivity then takes its error path.
 */
class LoginBean(val data: Data?) {
    class Data(val token: String, val hx_username: String, val hx_password: String)
}

/**
 * member_time is seconds as text; VipActivity multiplies it by 1000.
 */
class UserDetailBean(val data: Data?) {
    class Data(
        val avatar: String, val name: String, val id: Int,
        val member_type: Int, val remain_num: Int, val member_time: String?
    )
}

class UserEdit(val status: Int)

package com.belvenor.weihf.bean

class UserDetailBean(val data: Data?) {
    class Data(
        val avatar: String, val name: String, val id: Int,
        val member_type: Int, val remain_num: Int, val member_time: String?
    )
}

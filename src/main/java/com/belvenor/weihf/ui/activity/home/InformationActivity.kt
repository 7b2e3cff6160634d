/*
 * Profile screen filled once, at creation, from SaveUtil.userBean.
 */
package com.belvenor.weihf.ui.activity.home

import android.app.Activity
import android.os.Bundle
import com.belvenor.weihf.R
import com.belvenor.weihf.bean.UserDetailBean
import com.belvenor.weihf.utils.SaveUtil
import com.bumptech.glide.Glide
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_information.*

/** The signed-in user's avatar, nickname and id, from the user detail that getUser keeps. */
class InformationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)
        // With no stored JSON or no data object, the layout's own text and image stay as they are;
        // later changes appear only when the screen is opened again.
        Gson().fromJson(SaveUtil.userBean, UserDetailBean::class.java)?.data?.apply {
            Glide.with(this@InformationActivity).load(avatar).into(head_view)
            tvName.text = "昵称：$name"
            tvId.text = "ID：$id"
        }
    }
}

/*
 * Shows one line of membership text built from the stored user detail JSON.
 */
package com.belvenor.weihf.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.belvenor.weihf.bean.UserDetailBean
import com.belvenor.weihf.utils.DateUtil
import com.belvenor.weihf.utils.SaveUtil
import com.google.gson.Gson

/** The signed-in user's membership, as the account tab's header tells it. */
class VipActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no stored JSON the user is null, which falls through to the upgrade prompt.
        val user = Gson().fromJson(SaveUtil.userBean, UserDetailBean::class.java)?.data
        setContentView(TextView(this).apply {
            text = when {
                user?.member_type == 7 -> "还剩${user.remain_num}次使用次数"
                // member_time holds seconds as text; for example "60" becomes 60000 ms before
                // formatting. Type 7 wins even when a time exists.
                user?.member_time != null -> DateUtil.TimeYMDHM((user.member_time.toInt() * 1000L).toString())
                else -> "升级VIP，享受更多专属特权"
            }
        })
    }
}

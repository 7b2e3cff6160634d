/*
 * Sign-in screen. One tap posts the channel, the device id and the app id; on success it saves the
 * token and signs into the chat.
 */
package com.belvenor.weihf.ui.activity.login

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.belvenor.weihf.R
import com.belvenor.weihf.bean.LoginBean
import com.belvenor.weihf.constant.ApiConfig
import com.belvenor.weihf.utils.*
import com.google.gson.Gson
import com.ut.device.UTDevice
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject

/** Signs in with the device id, keeps the token, signs into the chat and returns. */
class LoginActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        login.click {
            val mMap = JSONObject()
            // Taken from the manifest's CHANNEL meta-data.
            mMap.put("channel", APKVersionCodeUtils.getFlavor())
            mMap.put("mobile_code", UTDevice.getUtdid(this))
            mMap.put("app_id", 167)
            OkHttpUtils.instance.postJson(ApiConfig.login, mMap.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    val loginBean = Gson().fromJson(data.toString(), LoginBean::class.java)
                    // apply returns the non-null Data, so the ?: branch runs only when the reply
                    // has no data object.
                    loginBean.data?.apply {
                        SaveUtil.token = token
                        AppGlobals.login(hx_username, hx_password)
                        finish()
                    } ?: onError(data.toString())
                }

                override fun onError(meg: String?) {
                    // Clearing the token leaves the user signed out after every failure, including
                    // network errors and replies without data; the screen stays open so the user
                    // can retry.
                    SaveUtil.token = null
                    Toast.makeText(this@LoginActivity, "登录失败", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}

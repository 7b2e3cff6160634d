/*
 * Feedback form that posts the typed text to the server and closes once the server accepts it.
 */
package com.belvenor.weihf.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.belvenor.weihf.R
import com.belvenor.weihf.bean.UserEdit
import com.belvenor.weihf.constant.ApiConfig
import com.belvenor.weihf.utils.*
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_feedback.*
import org.json.JSONObject

/** Sends the text with the token; an empty text sends nothing. */
class FeedbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        send.click {
            // isBlank also rejects text made only of spaces, so no request is sent for it.
            if (content.text.isBlank()) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
                return@click
            }
            val mMap = JSONObject()
            mMap.put("token", SaveUtil.token)
            mMap.put("content", content.text.toString())
            OkHttpUtils.instance.postJson(ApiConfig.feedback, mMap.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    // Only status 1 closes the screen with a toast; any other status leaves the
                    // form open with no message.
                    if (Gson().fromJson(data.toString(), UserEdit::class.java).status == 1) {
                        Toast.makeText(this@FeedbackActivity, "提交成功", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }

                // Reached on network failures and on replies that are not a JSON object; the form
                // stays open so the text can be sent again.
                override fun onError(meg: String?) {
                    Toast.makeText(this@FeedbackActivity, "提交失败", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}

/*
 * Sends POST requests through one shared OkHttpClient. JSON bodies and avatar uploads both go
 * through post, and every outcome reaches HttpCallBack on the main thread.
 */
package com.belvenor.weihf.utils

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import okhttp3.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Posts to the server and answers on the main thread. */
class OkHttpUtils {
    companion object {
        /**
         * Created on first use, so all callers share one client.
         */
        val instance by lazy { OkHttpUtils() }
    }

    interface HttpCallBack {
        fun onSuccess(data: JSONObject)
        fun onError(meg: String?)
    }

    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    fun postJson(url: String, json: String, callBack: HttpCallBack) =
        post(url, json.toRequestBody("application/json".toMediaType()), callBack)

    /**
     * Multipart form with the saved token, left as an empty field when signed out, and the file
     * under "file".
     */
    fun uploadAvatar(url: String, file: File, callBack: HttpCallBack) = post(url, MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("token", SaveUtil.token ?: "")
        .addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaType()))
        .build(), callBack)

    private fun post(url: String, body: RequestBody, callBack: HttpCallBack) {
        client.newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Connection failures report the exception's message, which may be null.
                main.post { callBack.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's thread because reading blocks, and only then handed
                // to the main thread.
                val text = response.body?.string()
                main.post {
                    val data = runCatching { JSONObject(text!!) }.getOrNull()
                    // The HTTP status is not checked: any reply whose body parses as a JSON object
                    // counts as success. For example, a body of ok goes to onError("ok").
                    if (data != null) callBack.onSuccess(data) else callBack.onError(text)
                }
            }
        })
    }
}

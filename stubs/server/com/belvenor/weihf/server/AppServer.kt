// Stand-in for the app's server (ApiConfig's addresses), which can't be had here: a small HTTP
// server on this machine that keeps its users in memory by token. Compiled with the tests only.
package com.belvenor.weihf.server

import com.belvenor.weihf.constant.ApiConfig
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import okhttp3.MultipartReader
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

object AppServer {
    /** A user; membership is set only here, in-process: there is no purchase. */
    class User(val id: Int, val device: String) {
        var name = "用户$id"
        var avatar = ""
        var avatarFile: ByteArray? = null
        var memberType = 0
        var memberTime: Long? = null
        var remainNum = 0
    }

    val users = mutableMapOf<String, User>()
    val underReview = mutableSetOf<String>()
    val feedback = mutableListOf<String>()
    private val pages = mapOf("engineer" to "工程师", "privacy" to "隐私协议", "clause" to "用户协议")
    private var nextId = 1
    private val server by lazy {
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply { createContext("/", ::handle); start() }
    }

    /** Points ApiConfig at this server, started once. */
    fun start() {
        ApiConfig.HOST = "http://localhost:${server.address.port}/"
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val body = exchange.requestBody.readBytes()
        if (path in pages) exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        val answer = when {
            path in pages -> "<h1>${pages[path]}</h1>".toByteArray()
            path.startsWith("avatar/") -> users.values.first { "avatar/${it.id}" == path }.avatarFile!!
            type.startsWith("multipart/") -> upload(body, type.substringAfter("boundary=")).toString().toByteArray()
            else -> api(path, JSONObject(String(body))).toString().toByteArray()
        }
        exchange.sendResponseHeaders(200, answer.size.toLong())
        exchange.responseBody.write(answer)
        exchange.close()
    }

    private fun upload(body: ByteArray, boundary: String): JSONObject {
        val parts = mutableMapOf<String, ByteArray>()
        MultipartReader(Buffer().write(body), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                parts[part.headers["Content-Disposition"]!!.substringAfter("name=\"").substringBefore("\"")] = part.body.readByteArray()
            }
        }
        val user = users[parts["token"]?.let { String(it) }] ?: return JSONObject().put("status", 0)
        user.avatarFile = parts["file"]
        user.avatar = ApiConfig.HOST + "avatar/${user.id}"
        return JSONObject().put("status", 1)
    }

    private fun api(path: String, request: JSONObject): JSONObject {
        val answer = JSONObject().put("status", 1)
        if (path == "login") {
            val device = request.getString("mobile_code")
            val user = users.values.firstOrNull { it.device == device } ?: User(nextId++, device)
            val token = UUID.randomUUID().toString()
            users[token] = user
            return answer.put("data", JSONObject().put("token", token).put("hx_username", "user${user.id}").put("hx_password", token))
        }
        val user = users[request.optString("token")] ?: return answer.put("status", 0)
        when (path) {
            "user/detail" -> answer.put("data", JSONObject().put("id", user.id).put("name", user.name).put("avatar", user.avatar)
                .put("member_type", user.memberType).put("member_time", user.memberTime).put("remain_num", user.remainNum))
            "channel" -> answer.put("data", JSONArray().put(JSONObject().put("isAudit", if (request.optString("code") in underReview) 1 else 0)))
            "user/logout" -> if (request.optInt("id") == user.id) users.values.removeAll { it === user } else answer.put("status", 0)
            "feedback" -> feedback.add(request.getString("content"))
            else -> answer.put("status", 0)
        }
        return answer
    }
}

/*
 * Builds the account ("mine") tab: a header with avatar, nickname and membership text, and a menu
 * list whose first entry and account-deletion entry depend on server and login state. Login state
 * is read from SaveUtil.token throughout, and a null or empty token sends most actions to
 * LoginActivity. getUser fills the header and rebuilds the menu through initList. getChannel, run
 * on every resume, rebuilds the menu from the server's audit flag. Logout, account deletion and
 * avatar upload call backend endpoints through OkHttpUtils and then refresh the header by calling
 * start, which runs getUser again.
 */
package com.belvenor.weihf.ui.activity.home

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvenor.weihf.R
import com.belvenor.weihf.base.BaseApplication
import com.belvenor.weihf.base.BaseFragment
import com.belvenor.weihf.bean.ChannelBean
import com.belvenor.weihf.bean.LoginBean
import com.belvenor.weihf.bean.PublicBean
import com.belvenor.weihf.bean.UserDetailBean
import com.belvenor.weihf.bean.UserEdit
import com.belvenor.weihf.chat.MyChatActivity
import com.belvenor.weihf.constant.ApiConfig
import com.belvenor.weihf.ui.activity.FeedbackActivity
import com.belvenor.weihf.ui.activity.VipActivity
import com.belvenor.weihf.ui.activity.agreement.ClauseActivity
import com.belvenor.weihf.ui.activity.agreement.PrivateActivity
import com.belvenor.weihf.ui.activity.login.LoginActivity
import com.belvenor.weihf.ui.adapter.MineAdapter
import com.belvenor.weihf.ui.view.BaseDialog
import com.belvenor.weihf.utils.APKVersionCodeUtils
import com.belvenor.weihf.utils.AppGlobals
import com.belvenor.weihf.utils.DateUtil
import com.belvenor.weihf.utils.Logger
import com.belvenor.weihf.utils.OkHttpUtils
import com.belvenor.weihf.utils.SaveUtil
import com.belvenor.weihf.utils.click
import com.belvenor.weihf.utils.isNotNull
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.AgentInfo
import com.hyphenate.helpdesk.model.MessageHelper
import com.lzy.okgo.utils.HttpUtils
import com.mumu.dialog.MMAlertDialog
import com.ut.device.UTDevice
import java.io.File
import org.json.JSONObject

class Home4Fragment : BaseFragment() {

    /**
     * Server-side user id, filled only by a successful getUser; requestLogout sends 0 if that has
     * not happened yet.
     */
    private var userId = 0
    companion object {
        fun newInstance(): Home4Fragment {
            return Home4Fragment()
        }
    }

    /**
     * Backing list shared by initList, getChannel and the item click handler, which looks entries
     * up by position, so the adapter must always be given this same list after it changes.
     */
    private val mList: MutableList<PublicBean> = mutableListOf()
    private var mAdapter = MineAdapter()

    /**
     * Builds the menu from cached state first, so the list is not empty while the user-detail
     * request is in flight.
     */
    override fun initData() {
        initList()
        getUser()
    }

    /**
     * Calls getChannel on every resume, not only once, so a change in the server's audit flag
     * reaches the menu when the user returns to this tab.
     */
    override fun onResume() {
        super.onResume()
            getChannel()
    }

    /**
     * Rebuilds the menu from cached state: the first entry is feedback when SaveUtil.examine is
     * true and a refund appeal otherwise, followed by four fixed entries. That gives five entries
     * when logged out and six when a token is present.
     */
    fun initList(){
        mList.clear()
            if(SaveUtil.examine){
                mList.add(PublicBean(R.drawable.img_mine_vip, "意见反馈"))
            }else {
                mList.add(PublicBean(R.drawable.img_mine_vip, "申诉退款"))

            }
            mList.add(PublicBean(R.drawable.img_mine_exit, "个性设置"))
            mList.add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
            mList.add(PublicBean(R.drawable.img_mine_register, "用户协议"))
            mList.add(PublicBean(R.drawable.img_mine_phone,"联系客服"))

            // The account-deletion entry is offered only while a token exists, because
            // requestLogout needs one.
            if (isNotNull(SaveUtil.token)) mList.add(PublicBean(R.drawable.img_mine_selete, "注销账户"))

        // mList is cleared and refilled in place, so the adapter is handed it again to redraw.
        mAdapter.setList(mList)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The VIP shortcut is hidden, not removed, on the "huawei" build flavor, so the layout
        // keeps its space.
        val channel = APKVersionCodeUtils.getFlavor()

        if(channel == "huawei"){
            requireView().findViewById<ImageView>(R.id.go_vip).visibility = View.INVISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.go_vip).visibility = View.VISIBLE
        }

        // Both header shortcuts send a logged-out user to LoginActivity instead of the target
        // screen.
        requireView().findViewById<View>(R.id.lvInformation).click {
            if(isNotNull(SaveUtil.token)){
                startActivity(Intent(activity, InformationActivity::class.java))
            }else{
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }
        requireView().findViewById<View>(R.id.go_vip).click{
            if(isNotNull(SaveUtil.token)){
                startActivity(Intent(activity, VipActivity::class.java))
            }else{
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        initClick()

        requireView().findViewById<RecyclerView>(R.id.rvMine).layoutManager = LinearLayoutManager(context)
        mAdapter.setList(mList)
        requireView().findViewById<RecyclerView>(R.id.rvMine).adapter = mAdapter
        // Dispatch goes by the entry's label text, not its position, so a label changed in
        // initList or getChannel must also change here or its click does nothing. Some branches
        // match labels that neither list builder adds.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            when (mList[position].content) {
                "会员专属权益" -> {
                    // isNotNull returns a Boolean, and inside apply "this" is that Boolean; the
                    // same pattern recurs below.
                    isNotNull(SaveUtil.token).apply {
                        if(this){
                            startActivity(Intent(activity, VipActivity::class.java))
                        }else{
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }
                    }
                }
                "个性设置" -> {
                    isNotNull(SaveUtil.token).apply {
                        if(this){
                            startActivity(Intent(activity, InformationActivity::class.java))
                        }else{
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }
                    }
                }
                "隐私协议" -> {
                    startActivity(Intent(activity, PrivateActivity::class.java))
                }
                "用户协议" -> {
                    startActivity(Intent(activity, ClauseActivity::class.java))
                }
                "联系客服" -> {
                    // Support chat opens only when a token exists and the chat SDK already has a
                    // session. If a token exists but the SDK was never logged in, the tap does
                    // nothing.
                    if(isNotNull(SaveUtil.token)) {
                        if (ChatClient.getInstance().isLoggedInBefore) {
                            // Captures the user's avatar URL at tap time. A later getUser does not
                            // change what this provider shows until the entry is tapped again.
                            val avatar = imgStr
                            // Draws each chat row. For received messages the nickname starts as
                            // the sender id and is replaced by the agent nickname when one exists.
                            // The avatar starts as the default image, then the official-account
                            // image, then the agent avatar, with each later Glide load replacing
                            // the earlier one. Sent messages show the captured user avatar.
                            UIProvider.getInstance().setUserProfileProvider { context, message, avatarView, nickNameView ->
                                if (message.direct() == Message.Direct.RECEIVE) {
                                    //接收的消息
                                    //设置客服头像 昵称等
                                    val agentInfo: AgentInfo? = MessageHelper.getAgentInfo(message)
                                    val officialAccount =
                                        message.getOfficialAccount()
                                    if (nickNameView != null) {
                                        nickNameView.text = message.from()

                                        if(agentInfo != null && !TextUtils.isEmpty(
                                                agentInfo.nickname)
                                        ) {
                                            nickNameView.text = agentInfo.nickname
                                        }
                                    }
                                    if (avatarView != null) {
                                        avatarView.setImageResource(R.drawable.hd_default_avatar)

                                        if(officialAccount != null && !TextUtils.isEmpty(
                                                officialAccount.img)
                                        ) {
                                            var headImg: String? = officialAccount.img
                                            if (!TextUtils.isEmpty(headImg)){
                                                if (!headImg!!.startsWith("http")){
                                                    headImg = "http:$headImg"
                                                }

                                                Glide.with(context).load(headImg)
                                                    .apply(RequestOptions.placeholderOf(R.drawable.hd_default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL)).into(avatarView)
                                            }
                                        }
                                        // The agent avatar is loaded after the official-account
                                        // image, so when both exist the agent's circle-cropped
                                        // picture is the one shown.
                                        if(agentInfo != null && !TextUtils.isEmpty(
                                                agentInfo.avatar)
                                        ) {
                                            var headImg: String? = agentInfo.avatar
                                            if (!TextUtils.isEmpty(headImg)) {
                                                if (!headImg!!.startsWith("http")) {
                                                    headImg = "http:$headImg"
                                                }

                                                Glide.with(context).load(headImg)
                                                    .apply(RequestOptions.placeholderOf(R.drawable.hd_default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop())
                                                    .into(avatarView)
                                            }
                                        }
                                    }
                                } else {
                                    //发送的消息
                                    Glide.with(context).load(avatar).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(
                                            R.drawable.hd_default_avatar)
                                        .into(avatarView)
                                }
                            }
                            // Builds the support chat intent through the helpdesk IntentBuilder,
                            // opening MyChatActivity with the title and the user nickname shown.
                            val intent = IntentBuilder(activity)
                                .setTargetClass(MyChatActivity::class.java)
                                .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                                .setTitleName("客服")
                                .setShowUserNick(true)
                                .build()

                            startActivity(intent) //启动
                        }
                    }else{
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }
                }
                "注销账户" -> {
                    // The confirm action runs requestLogout, which deletes the account on the
                    // server; "返回" only closes the dialog.
                    BaseDialog.create(activity, "注销账号",
                        "确定是否注销目前登录的ID账号\n" +
                                "  \n" +
                                "提示：选择注销账号后，平台将删除所有信息记录，无法再次找回您的账号信息。", "确定",
                        { it ->
                            requestLogout()
                        }, "返回",
                        null, true, true, false).show()
                }
                "退出账户" -> {
                    // Log-out ends the chat SDK session and clears the token before start() runs,
                    // so getUser takes its logged-out branch and resets the header.
                    BaseDialog.create(activity, "退出登录",
                        "确定是否退出目前登录的ID账号", "确定",
                        { it ->
                            ChatClient.getInstance().logout(false,null)
                            SaveUtil.token = null
                            startActivity(Intent(activity, LoginActivity::class.java))
                            start()
                        }, "返回",
                        null, true, true, false).show()
                }

                "申诉退款", "意见反馈" -> {
                    // Feedback and refund appeal share one branch and one screen, because only one
                    // of the two labels is in the list at a time.
                    isNotNull(SaveUtil.token).apply {
                        if(this){
                            startActivity(Intent(activity, FeedbackActivity::class.java))
                        }else{
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }
                    }
                }
            }
        }
    }

    /**
     * User avatar URL from the last successful getUser; it is empty until then.
     */
    private var imgStr = ""
    private fun initClick() {
        // The logout button acts only while a token is non-null. getUser also hides it when logged
        // out.
        requireView().findViewById<View>(R.id.logout).click {
            if (SaveUtil.token != null) {
                MMAlertDialog.showDialog(activity, "提示", "是否要退出当前账号？", "取消", "退出", false, { dialog, _ ->
                    dialog.dismiss()
                }) { dialog, _ ->
                    ChatClient.getInstance().logout(false,null)
                    SaveUtil.token = null
                    startActivity(Intent(activity, LoginActivity::class.java))
                    start()
                    dialog.dismiss()
                }
            }
        }
        // Shows the installed version name, read through APKVersionCodeUtils.
        requireView().findViewById<TextView>(R.id.edition).text = "版本号:V" + APKVersionCodeUtils.getVerName(getActivity())

        requireView().findViewById<View>(R.id.head_view).click {
            //判断是否登录
            isNotNull(SaveUtil.token).apply {
                // Logged-in users must grant MANAGE_EXTERNAL_STORAGE before the photo picker
                // opens. StoragePermissionCallback then calls back into uploadPhoto with the
                // picked file.
                if (this) {
                    //申请存储权限后选择头像
                    XXPermissions.with(activity)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .request(StoragePermissionCallback(this@Home4Fragment))
                }else{
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        }
    }

    /**
     * Asks the server to delete the current account using the token and userId. Only a response
     * status of 1 clears local chat and token state; an error is only logged.
     */
    private fun requestLogout(){
        isNotNull(SaveUtil.token).apply {
            if(this){
                val mMap = JSONObject()
                mMap.put("token", SaveUtil.token)
                mMap.put("id", userId)
                // The logged copy is a separate JSONObject with the token removed, so the request
                // body still carries it.
                Logger.d("test", "注销账户 json:" + JSONObject(mMap.toString()).apply { remove("token") })
                OkHttpUtils.instance.postJson(ApiConfig.requestLogout,mMap.toString(),object: OkHttpUtils.HttpCallBack{
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "注销账户 data:${data}")
                        val mBaseBean = Gson().fromJson(data.toString(),UserEdit::class.java)
                        if(mBaseBean.status == 1){
                            ChatClient.getInstance().logout(false,null)
                            SaveUtil.token = null
                            // The callback can arrive after the fragment's view is gone; returning
                            // here skips navigation, while the token and chat session are already
                            // cleared above.
                            if (view == null) return
                            startActivity(Intent(activity, LoginActivity::class.java))
                            start()
                        }
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "注销账户 meg:$meg")
                    }
                })
            }
        }
    }

    /**
     * Reads this flavor's channel record with the token and flavor code, and does nothing when
     * logged out.
     */
    private fun getChannel(){
        isNotNull(SaveUtil.token).apply {
            if(this){
                val mMap = JSONObject()
                mMap.put("token", SaveUtil.token)
                mMap.put("app_id", 167)
                mMap.put("code", APKVersionCodeUtils.getFlavor())
                Logger.d("test", "判断会员+++++ json:" + JSONObject(mMap.toString()).apply { remove("token") })
                OkHttpUtils.instance.postJson(ApiConfig.requestChannel,mMap.toString(),object: OkHttpUtils.HttpCallBack{
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "判断会员+++++ data:${data}")
                        val mBaseBean = Gson().fromJson(data.toString(),ChannelBean::class.java)
                        mBaseBean.data?.apply {
                            // Only the first record of the returned array decides the audit flag.
                            // The flag is cached in SaveUtil.examine so a later initList picks the
                            // same first entry.
                            SaveUtil.examine = this[0].isAudit == 1
                            mList.clear()
                            if(this[0].isAudit == 1){
                                mList.add(PublicBean(R.drawable.img_mine_vip, "意见反馈"))
                            }else {
                                mList.add(PublicBean(R.drawable.img_mine_vip, "申诉退款"))

                            }
                            mList.add(PublicBean(R.drawable.img_mine_exit, "个性设置"))
                            mList.add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
                            mList.add(PublicBean(R.drawable.img_mine_register, "用户协议"))
                            mList.add(PublicBean(R.drawable.img_mine_phone,"联系客服"))

                            // The deletion entry is added unconditionally here, because this path
                            // runs only when a token exists.
                            mList.add(PublicBean(R.drawable.img_mine_selete, "注销账户"))
                            mAdapter.setList(mList)
                        }
                    }

                    override fun onError(meg: String?) {
                    }
                })
            }
        }
    }

    /**
     * Uploads the picked image file as the new avatar. On status 1 it shows the local file in the
     * header rather than refetching the user detail.
     */
    fun uploadPhoto(path: String){
        OkHttpUtils.instance.uploadAvatar(ApiConfig.requestUserEdit, File(path),object: OkHttpUtils.HttpCallBack {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:${data}")
                val mBaseBean = Gson().fromJson(data.toString(), UserEdit::class.java)
                if(mBaseBean.status == 1){
                    isNotNull(SaveUtil.token).apply {
                        if(this){
                            // Re-checks the token because logout may have happened during the
                            // upload. view may be null after the fragment's view is destroyed.
                            view?.findViewById<ImageView>(R.id.head_view)?.let { Glide.with(this@Home4Fragment).load(path).into(it) }
                        }
                    }
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "用户详情 meg:$meg")

            }

        })
    }

    /**
     * Sends a nickname change with an explicit null avatar. On status 1 it updates the header
     * label locally without reloading the user detail.
     */
    private fun editName(content: String){
        isNotNull(SaveUtil.token).apply {
            if(this){
                val mMap = JSONObject()
                mMap.put("token", SaveUtil.token)
                mMap.put("name", content)
                mMap.put("avatar", null)

                Logger.d("test", "用户详情 json:" + JSONObject(mMap.toString()).apply { remove("token") })
                OkHttpUtils.instance.postJson(ApiConfig.requestUserEdit,mMap.toString(),object: OkHttpUtils.HttpCallBack{
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:${data}")
                        val mBaseBean = Gson().fromJson(data.toString(),UserEdit::class.java)
                        if(mBaseBean.status == 1){
                            isNotNull(SaveUtil.token).apply {
                                if(this){
                                    view?.findViewById<TextView>(R.id.tvName)?.text = "昵称：$content"
                                }
                            }
                        }
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "用户详情 meg:$meg")
                    }
                })
            }
        }
    }

    /**
     * Refreshes the header from the server when a token exists, and otherwise resets it to the
     * logged-out state. Either way it rebuilds the menu. The logged-out branch calls requireView,
     * so it needs the fragment's view to exist.
     */
    fun getUser(){
        isNotNull(SaveUtil.token).apply {
            if(this){
                val mMap = JSONObject()
                mMap.put("token", SaveUtil.token)
                Logger.d("test", "用户详情++++++++ json:" + JSONObject(mMap.toString()).apply { remove("token") })
                OkHttpUtils.instance.postJson(ApiConfig.requestUserDetail,mMap.toString(),object: OkHttpUtils.HttpCallBack{
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情++++++ data:${data}")
                        val mBaseBean = Gson().fromJson(data.toString(),UserDetailBean::class.java)
                        mBaseBean.data?.apply {
                                // Caches the whole response as JSON in SaveUtil.userBean.
                                SaveUtil.userBean = Gson().toJson(mBaseBean)
                                view?.findViewById<ImageView>(R.id.head_view)?.let { Glide.with(BaseApplication.mContext).load(this.avatar).into(it) }
                            this@Home4Fragment.view?.findViewById<TextView>(R.id.tvName)?.text =
                                    "昵称：${this.name}"
                                // Stores the id and avatar that requestLogout and the support-chat
                                // provider later read.
                                userId = this.id
                                this@Home4Fragment.imgStr = this.avatar
                            // Member type 7 shows a remaining-use count. Other types show the
                            // expiry when member_time is present, or an upgrade prompt.
                            // member_time is in seconds and is multiplied by 1000 to get
                            // milliseconds for DateUtil, e.g. 1000 becomes 1000000.
                            if (this.member_type == 7) {
                                this@Home4Fragment.view?.findViewById<TextView>(R.id.tvTime)?.text =
                                    "还剩${this.remain_num}次使用次数"
                            } else {
                                if (this.member_time != null) {
                                    this@Home4Fragment.view?.findViewById<TextView>(R.id.tvTime)?.text =
                                        DateUtil.TimeYMDHM((this.member_time!!.toInt() * 1000L).toString())
                                } else {
                                    this@Home4Fragment.view?.findViewById<TextView>(R.id.tvTime)?.text =
                                        "升级VIP，享受更多专属特权"
                                }
                            }
                            // Rebuilds the menu now that a token is confirmed, which brings back
                            // the account-deletion entry.
                            initList()
                            view?.findViewById<ImageView>(R.id.logout)?.visibility = View.VISIBLE
                        }
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "用户详情 meg:$meg")
                    }
                })
            }else{
                    // Logged-out state: default avatar, a login prompt, the upgrade prompt, a menu
                    // without account deletion, and a hidden logout button.
                    Glide.with(BaseApplication.mContext).load(R.drawable.img_headview_default)
                        .into(requireView().findViewById<ImageView>(R.id.head_view))
                    view?.findViewById<TextView>(R.id.tvName)?.text =
                        "请先登录"
                    view?.findViewById<TextView>(R.id.tvTime)?.text =
                        "升级VIP，享受更多专属特权"
                    initList()
                    requireView().findViewById<ImageView>(R.id.logout).visibility = View.GONE

            }
        }
    }

    /**
     * Logs in by device identity, sending the flavor as channel, the Utdid as mobile_code, and the
     * app id. It saves the returned token, reloads the header, and logs into the chat SDK with the
     * returned credentials.
     */
    private fun loginUserAccount() {
        showLoading(activity, "正在登陆中")
        val mUtdid: String = UTDevice.getUtdid(BaseApplication.mContext)
        val mMap: JSONObject = JSONObject()
        mMap.put("channel", APKVersionCodeUtils.getFlavor())
        mMap.put("mobile_code", mUtdid)
        mMap.put("app_id", 167)
        Logger.d("test", "loginUserAccount++++++++++++++++ json:$mMap")
        OkHttpUtils.instance.postJson(ApiConfig.login, mMap.toString(), object : OkHttpUtils.HttpCallBack {

            override fun onSuccess(data: JSONObject) {
                // The logged copy drops "data", so the token and chat password in it are not
                // written to the log.
                Logger.d("test", "loginUserAccount+++++++ data:" + JSONObject(data.toString()).apply { remove("data") })
                val loginBean: LoginBean = Gson().fromJson(data.toString(), LoginBean::class.java)
                hideLoading()
                loginBean.data?.apply {
                    SaveUtil.token = this.token
                    getUser()
                    // Chat SDK login is posted to the UI thread.
                    HttpUtils.runOnUiThread {
                        val mAccount: String = this.hx_username
                        val mPassword: String = this.hx_password
                        AppGlobals.login(mAccount, mPassword)
                    }
                }
            }
            override fun onError(meg: String?) {
                hideLoading()
                Logger.d("test", "loginUserAccount+++++ meg:$meg")
                // A failed login clears any token, and getUser then resets the header to the
                // logged-out state.
                SaveUtil.token = null
                getUser()
            }
        })
    }

    /**
     * Called after log-out, account deletion and log-in, so every path ends by re-reading user
     * state through getUser.
     */
    override fun start() {
        getUser()
    }

    override fun layoutId(): Int {
        return R.layout.layout_home_4
    }

}

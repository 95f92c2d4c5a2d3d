/*
 * Runs the phone sign-in screen, which one activity reuses for code login, password login,
 * registration and password change, chosen by intent extras that newInstance packs and onCreate
 * reads. initView shapes the form from those flags and wires the buttons. The login button
 * validates the fields and calls one of four request methods. On success with data, each request
 * method stores the returned login info, posts an UpdateEvent and then either opens MainActivity
 * or leaves the screen. Sending a code starts a java.util.Timer whose ticks pass through mHandler
 * to initTime on the main thread, counting the resend button down from 60. timer, mHandler and
 * time are shared by these steps and are stopped in onDestroy.
 */
package com.beldarix.aladinapp.module.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast

import com.beldarix.aladinapp.MainActivity
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.activity.UpdateUserInfoActivity
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import com.beldarix.aladinapp.util.LoginUtil

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_phone_code.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class PhoneCodeActivity : AppBaseActivity() {

    companion object {

        /**
         * @param type  发送验证码时使用的类型
         * @param isLoginByPwd 是否使用密码登录
         * @param isUpdatePwd 是否找回密码
         */
        fun newInstance(mContext: Context, type: Int = 3, title: String = "欢迎登录", isShowXieyi: Boolean = true, isLoginByPwd: Boolean = false, isRegister: Boolean = false, isUpdatePwd: Boolean = false, isToMain: Boolean = false, isFinishAll: Boolean = false, isToken: Boolean = false, tipMessage: String = "") {
            // Every flag is put on the intent, so onCreate's hasExtra checks pass for any start
            // made through here. type is the value later passed to sendCode: 3 by default, 0 from
            // the register link and 2 from the forgot-password link in this class.
            mContext.startActivity(Intent(mContext, PhoneCodeActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("type", type)
                    .putExtra("isLoginByPwd", isLoginByPwd)
                    .putExtra("isRegister", isRegister)
                    .putExtra("isUpdatePwd", isUpdatePwd)
                    .putExtra("isFinishAll", isFinishAll)
                    .putExtra("isShowXieyi", isShowXieyi)
                    .putExtra("isToken", isToken)
                    .putExtra("tipMessage", tipMessage)
                    .putExtra("isToMain", isToMain))
        }

    }

    /**
     * Also picks the update-password button label: only the exact title 忘记密码 gives 找回密码, any other
     * title gives 修改密码.
     */
    private var title: String = ""
    /**
     * Code type forwarded to sendCode; nothing else in this class reads it.
     */
    private var type: Int = 3
    /**
     * Current login mode; the pwd_login_text listener flips it at runtime, and the login button
     * checks it before isRegister and isUpdatePwd.
     */
    private var isLoginByPwd: Boolean = false
    private var isRegister: Boolean = false
    private var isUpdatePwd: Boolean = false
    private var isShowXieyi: Boolean = false
    private var isToken = false
    private var tipMessage = ""
    /**
     * Replaced by next() on each successful code send, together with a fresh Timer.
     */
    private lateinit var timerTask: TimerTask
    private var isFinishAll = false//关闭全部Activity
    private var isToMain: Boolean = false//登录成功时是否跳转主页，否则直接关闭，默认关闭

    /**
     * Marker posted by requestRegister; eventInfo finishes every subscribed instance when it
     * arrives.
     */
    class FinishEvent

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_code
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Most extras are read only when title is present, which newInstance always ensures;
        // without it the field defaults stay.
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title")
            type = intent.getIntExtra("type", type)
            isLoginByPwd = intent.getBooleanExtra("isLoginByPwd", isLoginByPwd)
            isShowXieyi = intent.getBooleanExtra("isShowXieyi", isShowXieyi)
            isRegister = intent.getBooleanExtra("isRegister", isRegister)
            isUpdatePwd = intent.getBooleanExtra("isUpdatePwd", isUpdatePwd)
            isToMain = intent.getBooleanExtra("isToMain", isToMain)
        }

        if (intent.hasExtra("isFinishAll")) {
            isFinishAll = intent.getBooleanExtra("isFinishAll", false)
        }

        // Runs before super.onCreate, so the activities AppManager tracks are closed while this
        // screen is still being created.
        if (isFinishAll) {
            AppManager.finishAllActivity()
        }
        // newInstance defaults this to an empty string, so the tip dialog below appears only when
        // a caller passes text.
        tipMessage = intent.getStringExtra("tipMessage")
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("isToken")) {
            isToken = intent.getBooleanExtra("isToken", false)
        }
        if (isToken) {
            showToast(mContext, "登录失效，请重新登录")
        }
        if (tipMessage.isNotEmpty()) {
            //有提示信息时弹出dialog
            val dialog = AppTipDialogFragment.newInstance(tipMessage, true, false)
            dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Switches only between VISIBLE and INVISIBLE, so when initView set xieyi_layout to GONE (no
     * agreement shown, or password change) it stays GONE through keyboard changes. INVISIBLE keeps
     * the row's space, so the layout does not jump.
     */
    override fun showKeyBoard(isShow: Boolean, height: Int) {
        super.showKeyBoard(isShow, height)
        LogUtil.show("showKeyBoard====isShow:$isShow=====height:$height", "location")
        if (isShow) {
            //键盘弹出时隐藏协议布局
            if (xieyi_layout.visibility == View.VISIBLE) {
                xieyi_layout.visibility = View.INVISIBLE
            }
        } else {
            //键盘收起时显示协议布局
            if (xieyi_layout.visibility == View.INVISIBLE) {
                xieyi_layout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Any instance registered with the default EventBus closes on a FinishEvent, which lets a
     * register screen and the login screen under it close together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhoneCodeActivity.FinishEvent) {
        //关闭
        finish()
    }


    /**
     * The flag blocks below run in order, and later ones override earlier ones. For example,
     * isUpdatePwd forces xieyi_layout to GONE even when isShowXieyi set it VISIBLE.
     */
    override fun initView() {
        //监听软键盘是否打开
        addOnSoftKeyBoardVisibleListener(xieyi_layout)
        if (isShowXieyi) {
            xieyi_layout.visibility = View.VISIBLE
        } else {
            xieyi_layout.visibility = View.GONE
        }
        weixin_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                //微信登录
                weixinLogin()
            }
        }

        title_tip_text.text = title
        if (isRegister) {
            //注册时显示密码输入框 按钮改为注册
            pwd_edit_layout.visibility = View.VISIBLE
            login.text = "注册"
        }
        // Only sets the starting state; the pwd_login_text listener below repeats the same view
        // changes when the user switches modes.
        if (isLoginByPwd) {
            //密码登录时隐藏验证码输入
            pwd_login_text.text = "验证码登录"
            pwd_edit_layout.visibility = View.VISIBLE
            code_time_text.visibility = View.GONE
            code_edit.visibility = View.GONE
            code_view_line.visibility = View.GONE
            forget_pwd_text.visibility = View.VISIBLE
        }
        // Switching between code and password login, and registering, are offered only for plain
        // login. Register and password change keep their fixed fields.
        if (isRegister || isUpdatePwd) {
            pwd_login_text.visibility = View.GONE
            register_text.visibility = View.GONE
        } else {
            pwd_login_text.visibility = View.VISIBLE
        }
        // Opens a new register screen on top with code type 0 and the agreement row shown; this
        // screen stays beneath it.
        register_text.setOnClickListener {
            if (!isFastClick()) {
                //注册 (验证码类型 0)
                PhoneCodeActivity.newInstance(mContext, 0, "注册", true, isRegister = true)
            }
        }
        pwd_login_text.setOnClickListener {
            if (!isFastClick()) {
                if (isLoginByPwd) {
                    isLoginByPwd = false
                    pwd_login_text.text = "密码登录"
                    pwd_edit_layout.visibility = View.GONE
                    code_time_text.visibility = View.VISIBLE
                    code_edit.visibility = View.VISIBLE
                    code_view_line.visibility = View.VISIBLE
                    forget_pwd_text.visibility = View.GONE
                } else {
                    isLoginByPwd = true
                    pwd_login_text.text = "验证码登录"
                    pwd_edit_layout.visibility = View.VISIBLE
                    code_time_text.visibility = View.GONE
                    code_edit.visibility = View.GONE
                    code_view_line.visibility = View.GONE
                    forget_pwd_text.visibility = View.VISIBLE
                }
            }
        }
        if (isUpdatePwd) {
            xieyi_layout.visibility = View.GONE
            pwd_edit_layout.visibility = View.VISIBLE
            pwd_edit_layout2.visibility = View.VISIBLE
            // The mode is told apart only by the title string, so a caller that wants the
            // forgot-password label must pass exactly 忘记密码.
            login.text = if (title == "忘记密码") {
                //找回密码
                "找回密码"
            } else {
                //更改密码
                "修改密码"
            }
        }
        // Positional arguments trace as type 2, title 忘记密码, isShowXieyi false, isLoginByPwd false,
        // isRegister false, isUpdatePwd true, isToMain true.
        forget_pwd_text.setOnClickListener {
            if (!isFastClick()) {
                //忘记密码
                PhoneCodeActivity.newInstance(mContext, 2, "忘记密码", false, false, false, true, true)
            }
        }
        // After swapping the transformation method, the cursor is moved back to the end of the
        // text, so editing continues after the last character.
        pwd_eye.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                //查看密码
                pwd_eye.isSelected = !pwd_eye.isSelected
                val pwd = pwd_edit.text.toString()
                if (pwd_eye.isSelected) {
                    //显示
                    pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit.setSelection(pwd.length)
                } else {
                    //隐藏
                    pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit.setSelection(pwd.length)
                }
            }
        }
        pwd_eye2.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                //查看密码
                pwd_eye2.isSelected = !pwd_eye2.isSelected
                val pwd = pwd_edit2.text.toString()
                if (pwd_eye2.isSelected) {
                    //显示
                    pwd_edit2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit2.setSelection(pwd.length)
                } else {
                    //隐藏
                    pwd_edit2.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit2.setSelection(pwd.length)
                }
            }
        }

        yonghuxieyi.setOnClickListener {
            //用户协议
            if (!isFastClick()) {
                XieyiActivity.newInstance(mContext, 4, "用户服务协议")
            }
        }
        yinsizhengce.setOnClickListener {
            //隐私协议
            if (!isFastClick()) {
                XieyiActivity.newInstance(mContext, 5, "隐私协议")
            }
        }

        // Checks run in a fixed order and stop at the first failure: phone number, code (code mode
        // only), password presence and length, confirmation match (password change only), then
        // agreement.
        login.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                //登录
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast(this, "请输入正确的手机号")
                } else {

                    var code = ""
                    if (!isLoginByPwd) {
                        //验证码
                        code = code_edit.text.toString()
                        if (TextUtils.isEmpty(code)) {
                            showToast(this, "验证码不能为空")
                            return@setOnClickListener
                        }
                    }

                    var pwd = ""
                    // On the register and update screens the mode toggle is hidden and
                    // isLoginByPwd stays false, so they require both the code above and a password
                    // here.
                    if (isLoginByPwd || isRegister || isUpdatePwd) {
                        //密码登录 或注册或更改密码输入密码
                        pwd = pwd_edit.text.toString()
                        if (pwd.isEmpty()) {
                            showToast(this, "密码不能为空")
                            return@setOnClickListener
                        }
                        if (pwd.length < 6) {
                            showToast(mContext, "密码不能少于6位")
                            return@setOnClickListener
                        }
                    }
                    if (isUpdatePwd) {
                        //更改密码确定俩次输入密码是否一致
                        val pwd2 = pwd_edit2.text.toString()
                        if (pwd2.isEmpty()) {
                            showToast(this, "确认密码不能为空")
                            return@setOnClickListener
                        }
                        if (pwd2 != pwd) {
                            showToast(mContext, "两次密码不一致")
                            return@setOnClickListener
                        }
                    }

                    AppUtil.hideInput(this)
                    // Checked only after the field checks and after hiding the keyboard. agree_img
                    // starts selected (set below), so this passes unless the user unticked it.
                    if (!agree_img.isSelected) {
                        //需要同意协议
                        showToast(mContext, "请阅读并勾选服务协议和隐私协议")
                        return@setOnClickListener
                    }

                    // The first true flag wins. Password login takes precedence, and plain code
                    // login is the fallback when no other flag is set.
                    if (isLoginByPwd) {
                        //密码登录
                        requestLoginByPwd(phone, pwd)
                    } else if (isRegister) {
                        //注册
                        requestRegister(phone, code, pwd)
                    } else if (isUpdatePwd) {
                        //更改密码
                        requestUpdatePwd(phone, code, pwd)
                    } else {
                        //手机号验证码登录
                        requestLoginByCode(phone, code)
                    }

                }
            }
        }
        // Together with the 6-character check on submit, accepted passwords in pwd_edit are 6 to
        // 20 characters long; the other filter comes from AppUtil.
        pwd_edit.filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))

        //发送验证码
        code_time_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                //发送验证码
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast(this, "请输入正确的手机号")
                } else {
                    //验证完成调接口
                    AppUtil.hideInput(this)
                    // Disabled before the request so repeated taps cannot send twice. The error
                    // callback re-enables it, and after a successful send the countdown keeps it
                    // disabled.
                    code_time_text.isEnabled = false
                    requestGetCode(phone)
                }
            }
        }

        // Agreement starts ticked; tapping the row toggles it.
        agree_img.isSelected = true
        agree_layout.setOnClickListener {
            agree_img.isSelected = !agree_img.isSelected
        }

        initData()
    }


    private fun initData() {

    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs initTime
     * there and may touch views. The timer thread only sends empty messages to it.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    private var timer = Timer()
    /**
     * Seconds left on the resend countdown; set back to 60 only when the countdown reaches zero.
     */
    private var time = 60

    /**
     * Stops the timer and drops queued tick messages, so no initTime call reaches the views after
     * the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 60秒倒计时
     */
    private fun initTime() {
        // Ticks start at once and then come every second, so the first tick shows 59秒. After 59
        // ticks time hits 0, the timer stops, time goes back to 60, and the button reads 重新获取 and
        // can be tapped again.
        time--
        if (time == 0) {
            timer.cancel()
            time = 60
            code_time_text.isEnabled = true

            code_time_text.text = "重新获取"
        } else {
            code_time_text.isEnabled = false

            code_time_text.text = "${time}秒"
        }
    }

    /**
     * 发送验证码
     */
    private fun requestGetCode(phone: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // type decides which kind of code the server sends. On success the response data is not
        // read.
        mContext.addSub().add(HttpClient.create().sendCode(phone, type).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<String>(mContext, this@PhoneCodeActivity) {
            override fun next(t: BaseResponse<String>) {
                next()
                //开始计时
            }

            // Lets the user ask for a code again after a failed send.
            override fun error(errorInfo: String?) {
                super.error(errorInfo)
                code_time_text.isEnabled = true
            }
        }))
    }

    private fun next() {
        setLoading(false)
        showToast(mContext, "验证码已发送")
        // A cancelled java.util.Timer cannot schedule new tasks, so a new Timer is made each time;
        // cancelling first stops any previous countdown.
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // Delay 0 and period 1000 ms give one tick immediately, then one per second.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 手机号验证码登录
     */
    private fun requestLoginByCode(phone: String, code: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // When data is null, only the loading indicator is hidden and the screen stays. With data,
        // the login is stored and UpdateEvent is posted before navigating. With isToMain the main
        // screen is started, and this activity is not finished here.
        mContext.addSub().add(HttpClient.create().loginByCode(phone, code).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@PhoneCodeActivity) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                setLoading(false)
                val info = t.data
                if (info != null) {
                    LoginUtil.setLoginInfo(mContext, info)
                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())

                    if (isToMain) {
                        MainActivity.newInstance(mContext)
                    } else {
                        finish()
                    }
                }
            }
        }))
    }

    /**
     * 手机号密码登录
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Same success handling as requestLoginByCode, but the credentials are phone and password.
        mContext.addSub().add(HttpClient.create().loginByPwdPhone(phone, pwd).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@PhoneCodeActivity) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                setLoading(false)
                val info = t.data
                if (info != null) {
                    LoginUtil.setLoginInfo(mContext, info)
                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())

                    if (isToMain) {
                        MainActivity.newInstance(mContext)
                    } else {
                        finish()
                    }
                }
            }
        }))
    }

    /**
     * 手机号注册
     */
    private fun requestRegister(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Unlike the other requests, it posts FinishEvent instead of calling finish(), so every
        // subscribed PhoneCodeActivity closes, including the login screen that opened this one.
        mContext.addSub().add(HttpClient.create().register(phone, code, pwd).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@PhoneCodeActivity) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                setLoading(false)
                val info = t.data
                if (info != null) {
                    LoginUtil.setLoginInfo(mContext, info)
                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())

                    if (isToMain) {
                        MainActivity.newInstance(mContext)
                    } else {
                        //注册成功后连同其下的登录页一起关闭
                        EventBus.getDefault().post(FinishEvent())
                    }
                }
            }
        }))
    }

    /**
     * 修改或者找回密码
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Used for both forgot and change password. A successful reset also stores the returned
        // login info, so the user ends up logged in. From the forgot-password link isToMain is
        // true, so MainActivity opens.
        mContext.addSub().add(HttpClient.create().forgetPwd(phone, code, pwd).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@PhoneCodeActivity) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                setLoading(false)
                val info = t.data
                if (info != null) {
                    LoginUtil.setLoginInfo(mContext, info)
                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())

                    if (isToMain) {
                        MainActivity.newInstance(mContext)
                    } else {
                        finish()
                    }
                }
            }
        }))
    }

}

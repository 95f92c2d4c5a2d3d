/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, signature, sex, birthday,
 * region and industry. On creation it loads the current profile from the server and fills the text
 * views, which then hold the working values. Sex, birthday and region are chosen with in-screen
 * pickers. Nickname, signature and industry are edited on other screens, which send an UpdateEvent
 * back to eventInfo. Saving checks the required fields, uploads a locally picked avatar to OSS if
 * there is one, then sends one update request and closes the screen.
 */
package com.beldarix.aladinapp.module.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.wheelview.TimePickerView

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import com.beldarix.aladinapp.module.guide.PhoneCodeActivity
import com.beldarix.aladinapp.util.LoginUtil
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Most of the form state lives in the TextViews and is read back at save time; the fields below
 * hold only what the text cannot carry: picker positions, the birthday string, the avatar source
 * and the industry id.
 */
class UpdateUserInfoActivity : AppBaseActivity() {

    private lateinit var mOptionData: OptionData
    private var isLastPage = true

    // 选项1  选项2  选项3 的数据
    private var option1: Int = 0
    private var option2: Int = 0
    private var option3: Int = 0
    /**
     * Server sex code, also used as the index into mOptionData.mListSex when the sex picker opens.
     */
    private var optionSex: Int = 0
    /**
     * Birthday as yyyy-MM-dd, or empty when none is set; changeDate parses it, so it must keep
     * that format.
     */
    private var birthdayStr = ""

    private var option1Id: String = "" // 省份编号
    private var option2Id: String = "" // 城市编号
    private var option3Id: String = "" // 区县编号

    private var pageNum = 1

    /**
     * Avatar source: a server URL after loading, a local file path after picking, or the uploaded
     * file name after an OSS upload succeeds; uploadUrl uses the "http" prefix to tell these
     * apart.
     */
    var headIcon = ""
    private var jobId = 0

    companion object {
        const val TYPE_UPDATE_NAME = 0
        const val TYPE_UPDATE_RENZHENG = 1
        const val TYPE_UPDATE_SIGN = 2
        const val TYPE_UPDATE_HANGYE = 3
        const val TYPE_UPDATE_JIFEN = 4


        /**
         * Starts this screen only when isNoLoginToLogin() returns true; otherwise nothing is
         * started.
         */
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, UpdateUserInfoActivity::class.java))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_userinfo_update
    }

    /**
     * Supplies the root scroll view to the base activity as its empty-layout view.
     */
    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Handles results from the sub-screens on the main thread. Only the name, signature and
     * industry types change anything; any other type, including the default -1, matches no branch
     * and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateEvent) {
        when (event.type) {
            TYPE_UPDATE_NAME -> findViewById<TypeFaceTextView>(R.id.name_text).text = event.name
            TYPE_UPDATE_SIGN -> findViewById<TypeFaceTextView>(R.id.sign_text).text = event.name
            TYPE_UPDATE_HANGYE -> {
                // The industry id is kept so a later save sends it and HangyeSelectActivity
                // reopens with it selected.
                jobId = event.jobId
                findViewById<TypeFaceTextView>(R.id.hangye_text).text = event.name
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds the area lists first, because showChoose indexes mOptionData.areaList1..3. All click
     * handlers are wired before initData starts the profile request.
     */
    override fun initView() {
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)
        // 设置 全屏 和 状态栏
        StringUtil.setFullScreenAndMargin(getImmersionBar(), mContext, findViewById<RelativeLayout>(R.id.header_layout))

        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "保存"

        // 设置标题
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "资料"

        initClickPhoto()
        // 发表
        findViewById<TypeFaceTextView>(R.id.fabiao_text)
                .setOnClickListener {
                    // isFastClick drops a second tap that comes right after the first, so a double
                    // tap cannot start two uploads or updates.
                    if (mContext.isFastClick())
                        return@setOnClickListener

                    // Checks run in the order avatar, nickname, region, industry; the first empty
                    // one shows its toast and stops the save. Sex and birthday are not required.
                    if (headIcon.isEmpty()) {
                        showToast("请选择头像")
                        return@setOnClickListener
                    }

                    val name = findViewById<TypeFaceTextView>(R.id.name_text).text.toString()
                    if (name.isEmpty()) {
                        showToast("请输入昵称")
                        return@setOnClickListener
                    }

                    val city = findViewById<TypeFaceTextView>(R.id.diqu_text).text.toString()
                    if (city.isEmpty()) {
                        showToast("请选择城市")
                        return@setOnClickListener
                    }

                    val hangye = findViewById<TypeFaceTextView>(R.id.hangye_text).text.toString()
                    if (hangye.isEmpty()) {
                        showToast("请选择行业")
                        return@setOnClickListener
                    }
                    AppUtil.hideInput(this@UpdateUserInfoActivity)
                    // The save always goes through uploadUrl, which decides whether the avatar
                    // must be uploaded before the profile request.
                    uploadUrl(headIcon)
                }

        findViewById<LinearLayout>(R.id.diqu_layout).setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            showChoose()
        }
        findViewById<LinearLayout>(R.id.sex_layout).setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            changeSex()
        }
        findViewById<LinearLayout>(R.id.birthday_layout).setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            changeDate()
        }

        findViewById<LinearLayout>(R.id.name_layout).setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            // 修改昵称
            UpdateNameActivity.newInstance(mContext, findViewById<TypeFaceTextView>(R.id.name_text).text.toString())
        }

        findViewById<LinearLayout>(R.id.sign_layout).setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            // 修改个人签名
            UpdateNameActivity.newInstance(mContext, findViewById<TypeFaceTextView>(R.id.sign_text).text.toString(), true)
        }

        findViewById<LinearLayout>(R.id.hangye_layout).setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            // 选择行业
            HangyeSelectActivity.newInstance(mContext, jobId)
        }

        // 退出登录
        findViewById<TypeFaceTextView>(R.id.logo_out)
                .setOnClickListener {
                    if (mContext.isFastClick())
                        return@setOnClickListener

                    // Logout happens only on confirm: stored login info is cleared, the phone
                    // login screen is opened and this screen is finished. Dismissing the dialog
                    // changes nothing.
                    AppTipDialogFragment.newInstance("确定退出当前账号？")
                            .apply {
                                setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        super.onConfirmClick()
                                        LoginUtil.clearLoginInfo(this@UpdateUserInfoActivity.mContext)
                                        PhoneCodeActivity.newInstance(this@UpdateUserInfoActivity.mContext, 3, "欢迎登录",
                                                true, false, false, false, true)
                                        finish()
                                    }

                                })
                            }
                            .show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)


                }
        initData()

    }

    /**
     * The callback writes both the label and optionSex, so the save sends the index the user
     * picked.
     */
    private fun changeSex() {
        AppUtil.hideInput(mContext)
        val pickerView = AppUtil.initStringPickerView(mContext, optionSex, mOptionData.mListSex) { options1, _, _, _, _ ->
            findViewById<TypeFaceTextView>(R.id.sex_text).text = mOptionData.mListSex[options1]
            optionSex = options1
        }
        pickerView.show()
    }

    private fun changeDate() {
        AppUtil.hideInput(mContext)
        val selectedDate = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // With no birthday stored, the picker opens at the current date; otherwise it opens at the
        // saved one.
        if (!TextUtils.isEmpty(birthdayStr)) {
            selectedDate.time = format.parse(birthdayStr)
        }
        val startDateCalendar = Calendar.getInstance()
        // Calendar months start at 0, so (1955, 0, 1) is January 1 of that year and sets the
        // earliest selectable date.
        startDateCalendar.set(1955, 0, 1)
        val endDateCalendar = Calendar.getInstance()
        // The latest selectable date is today moved back six years.
        endDateCalendar.add(Calendar.YEAR, -6)


        val timePickerView = AppUtil.initTimePickView(mContext, TimePickerView.OnTimeSelectListener { date, _ ->
            birthdayStr = format.format(date)
            findViewById<TypeFaceTextView>(R.id.birthday_text).text = birthdayStr
        }, selectedDate, startDateCalendar, endDateCalendar, "日期选择")
        timePickerView.show()
    }

    /**
     * 显示省市县选择器
     */
    private fun showChoose() {
        AppUtil.hideInput(mContext)
        // The three lists are nested by the parent's index. Picking (2, 0, 1) reads areaList1[2],
        // areaList2[2][0] and areaList3[2][0][1], joins their names into one label, and keeps the
        // three indices so the picker can reopen there.
        val pickerDialog = AppUtil.initCityPickView(mContext, option1, option2, option3,
                mOptionData.areaList1,
                mOptionData.areaList2,
                mOptionData.areaList3
        ) { options1, options2, options3, _, _ ->
            val tx = mOptionData.areaList1[options1].name +
                    mOptionData.areaList2[options1][options2].name +
                    mOptionData.areaList3[options1][options2][options3].name
            option1Id = mOptionData.areaList1[options1].id
            option2Id = mOptionData.areaList2[options1][options2].id
            option3Id = mOptionData.areaList3[options1][options2][options3].id
            findViewById<TypeFaceTextView>(R.id.diqu_text).text = tx
            option1 = options1
            option2 = options2
            option3 = options3
        }
        pickerDialog.show()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * Retry only repeats the profile request; the loading indicator shown by initData is not shown
     * again here.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * Fills the form from the server profile and resets the working fields (headIcon, birthdayStr,
     * optionSex, jobId), so any unsaved edits are overwritten.
     */
    private fun initViewData(info: PersonInfoBean) {
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE

        headIcon = info.headIcon ?: ""
        // With no avatar on the server, a built-in drawable is shown and headIcon stays empty, so
        // saving fails until an avatar is picked.
        if (headIcon.isEmpty()) {
            findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(R.drawable.dengluqian)
        } else {
            findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(headIcon)
        }
        findViewById<TypeFaceTextView>(R.id.id_text).text = info.username
        findViewById<TypeFaceTextView>(R.id.name_text).text = info.nickname
        findViewById<TypeFaceTextView>(R.id.sign_text).text = info.sign

        // 生日
        birthdayStr = info.birthday ?: ""
        findViewById<TypeFaceTextView>(R.id.birthday_text).text = birthdayStr

        // 位置
        findViewById<TypeFaceTextView>(R.id.diqu_text).text = info.address
        optionSex = info.sex
        // Sex code 0 shows "男"; any other value shows "女".
        findViewById<TypeFaceTextView>(R.id.sex_text).text = if (optionSex == 0) "男" else "女"
        jobId = info.jobId
        findViewById<TypeFaceTextView>(R.id.hangye_text).text = info.jobName ?: ""

    }

    /**
     * Loads the signed-in user's profile and adds the subscription to mContext.addSub(). Results
     * are delivered on the main thread.
     */
    private fun requestData() {
        mContext.addSub().add(HttpClient.create().userInfo(mContext.userID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        showContentView()
                        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
                        // If the response has no data, the content is still shown but the fields
                        // stay as they were.
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }


                }))
    }

    private fun initClickPhoto() {
        // 点击头像
        findViewById<LinearLayout>(R.id.header_icon_layout)
                .setOnClickListener {
                    if (mContext.isFastClick())
                        return@setOnClickListener
                    photoClick(100)
                }
    }

    // 点击照片
    @SuppressLint("InflateParams")
    private fun photoClick(type: Int) {
        // ImagePicker is a shared instance, so crop, single-select and camera settings are set
        // before every launch. Crop is on only for request code 100, the avatar code used here.
        val imagePicker = ImagePicker.getInstance()
        //开启剪裁功能
        imagePicker.setCrop(type == 100)
        //设置是否多选
        imagePicker.setMultiMode(false)
        //是否显示拍照
        imagePicker.setShowCamera(true)
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, type)
        // Passing 0, 0 turns off the transition animation when the picker opens.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a picker result with request code 100 and non-null data is used. The first selected
        // item's local path becomes the new avatar and is shown at once, but it is not uploaded
        // until save.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                headIcon = images[0].path
                findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(headIcon)
            }
        }
    }


    /**
     * A value starting with "http" (checked ignoring case, so https matches too) is already on the
     * server, and the profile request is sent directly. Anything else is treated as a local file
     * and uploaded to Constant.DIR_IMG first.
     */
    private fun uploadUrl(imageUrl: String) {
        setLoading(true, false)
        // 服务器已存有
        if (imageUrl.startsWith("http", true)) {
            requestUpdateInfo()
        } else {
            oss(app(this)).upload(imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onFail() {
                    LogUtil.show("========" + Thread.currentThread().name)
                    // The upload callbacks touch views through runOnUiThread; on failure the
                    // loading state is cleared and no profile request is sent.
                    runOnUiThread {
                        setLoading(false)
                        showToast("上传图片失败")
                    }
                }

                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========" + Thread.currentThread().name)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========" + Thread.currentThread().name)
                    runOnUiThread {
                        // The uploaded file name replaces the local path before requestUpdateInfo
                        // reads headIcon, so the request sends the uploaded name, not the device
                        // path.
                        headIcon = fileName
                        requestUpdateInfo()
                    }
                }
            })
        }
    }

    /**
     * Also called directly from uploadUrl. Every value is read from the views and fields at call
     * time, so any edits made after tapping save are included.
     */
    fun requestUpdateInfo() {
        setLoading(true)
        // The request sends the avatar, name, address text, jobId, sex and birthday.
        mContext.addSub().add(HttpClient.create().updateUserInfo(mContext.userID, headIcon,
                findViewById<TypeFaceTextView>(R.id.name_text).text.toString(),
                findViewById<TypeFaceTextView>(R.id.diqu_text).text.toString(),
                jobId, optionSex, birthdayStr)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        // The posted UpdateEvent has type -1, so eventInfo in this class ignores
                        // it. The toast is shown and the screen finished only after the server
                        // accepts the update.
                        EventBus.getDefault().post(UpdateEvent())
                        setLoading(false)
                        showToastCenterText("保存成功")
                        finish()
                    }
                }))
    }

    /**
     * Carries a sub-screen's result to eventInfo: type selects which view is updated, name is the
     * new text, and jobId is read only for the industry type.
     */
    class UpdateEvent {
        var type = -1
        var name = ""
        var jobId = 0
    }


}

/*
 * Collects a visitor's message (name, phone, WeChat ID, request text and up to four photos) and
 * submits it for the objectId and userId passed in the intent. Tapping the header action first
 * checks the fields, then asks the photo widget to upload its photos. The request is sent only
 * when a matching PhotoSelectEvent comes back through EventBus in eventInfo. eventInfo re-reads
 * the form and hands it to requestFabu. On success, requestFabu shows a toast and closes the
 * screen. Picker results reach the widget through onActivityResult using the same request code
 * 1001.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.widget.LayoutPhotoSelect
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import kotlinx.android.synthetic.main.activity_liuyan.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

class LiuyanActivity: AppBaseActivity() {
    companion object {
        /**
         * The screen opens only when isNoLoginToLogin returns true. The "objectId" and "userId"
         * extra keys must match the ones read in onCreate.
         */
        fun newInstance(mContext: BaseActivity, objectId: Int, userId: Int){
            if(mContext.isNoLoginToLogin()){
                mContext.startActivity(Intent(mContext, LiuyanActivity::class.java)
                        .putExtra("objectId", objectId)
                        .putExtra("userId", userId)
                )
            }

        }
        /**
         * Photo limit shared by the picker and the "n/4" tip text.
         */
        val SELECT_LIMIT_NUM = 4
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_liuyan
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var objectId = 0
    private var userId = 0
    private var pageNum = 1
    private var isLastPage = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If an extra is missing, the field keeps its starting value of 0.
        objectId = intent.getIntExtra("objectId", objectId)
        userId = intent.getIntExtra("userId", userId)

        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "留言"
        fabiao_text.text = "确定"
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        fabiao_text.visibility = View.VISIBLE

        //照片
        photo_num_tip_text.text = "0/${SELECT_LIMIT_NUM}"
        // Request code 1001 must be the same as the one checked in onActivityResult and eventInfo.
        // The width given is the screen width minus 12dp on each side.
        layout_photo_select.initData(mContext, SELECT_LIMIT_NUM, 1001
                , photo_num_tip_text, App.displayW - StringUtil.dp2px(12f) * 2, 4)

        AppUtil.setInputFilterEmoji(name_edit, 12)
        // Fields are checked in order: name, phone, WeChat ID, then request text. The first
        // failure shows a toast and returns. Nothing is sent from this handler; sending waits for
        // the photo widget's event.
        fabiao_text.setOnClickListener {
            if (!isFastClick()) {
                val name = name_edit.text.toString()
                if (name.isEmpty()) {
                    showToast("请输入姓名")
                    return@setOnClickListener
                }
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast("请输入正确的手机号码")
                    return@setOnClickListener
                }
                val wxNo = weixin_edit.text.toString()
                if (wxNo.isEmpty()) {
                    showToast("请输入微信号")
                    return@setOnClickListener
                }
                val content = xuqiu_edit.text.toString()
                if (content.isEmpty()) {
                    showToast("请简述您的需求")
                    return@setOnClickListener
                }
                //如果有照片还要上传照片
                layout_photo_select.requestUploadPhoto(mContext)
            }
        }

        // The 80 in this tip text must match the 80-character filter set on the next line.
        text_num_tip_text.text = "0/80"
        AppUtil.setInputFilterEmoji(xuqiu_edit, 80)
        xuqiu_edit.addTextChangedListener(object : TextWatcher {
            // Runs after each edit. For example, 25 characters typed shows "25/80". A null
            // Editable falls back to "0/80".
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    text_num_tip_text.text = "${s.length}/80"
                } else {
                    text_num_tip_text.text = "0/80"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Touching anywhere in the request area clears focus from the window and opens the
        // keyboard for xuqiu_edit. Returning false lets the touch continue to other handlers.
        xuqiu_layout.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mContext.window.decorView.clearFocus()
                showSoft(xuqiu_edit)
            }
            false
        }


        initData()
    }

    private fun initData() {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's result with non-null data is handled; any other result leaves the
        // photo list unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            when (requestCode) {
                1001 -> {
                    //图片选择
                    val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    layout_photo_select.setData(mContext, images, photo_num_tip_text)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The event's eventType is compared with this activity's hash code as a string. Events
        // meant for other screens are therefore ignored.
        if (mContext.hashCode().toString() == event.eventType) {
            when (event.requestCode) {
                1001 -> {
                    //图片选择
                    val name = name_edit.text.toString()
                    val phone = phone_edit.text.toString()
                    val wxNo = weixin_edit.text.toString()
                    val content = xuqiu_edit.text.toString()
                    val photo = event.photo

                    requestFabu(name, phone, wxNo, content, photo)
                }
            }

        }
    }

    private fun requestFabu(name: String, phone : String, wxNumber : String, content : String, photo : String){
        // The call is registered with addSub, and its result is handled on the main thread. A
        // success clears the loading state, shows the server's msg (or the default text when msg
        // is null) and finishes the activity.
        mContext.addSub().add(HttpClient.create().addLiuyan(objectId, userId, name, phone, wxNumber, content, photo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this){
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        showToastCenterText(t.msg ?: "留言成功")

                        finish()
                    }
                })
        )
    }

}

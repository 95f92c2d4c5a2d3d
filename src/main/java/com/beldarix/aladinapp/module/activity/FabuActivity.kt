/*
 * Lets a user publish a new demand, or edit an existing one, with a name, phone number,
 * description and photos. An item to edit arrives as a sticky XuqiuInfoEvent posted by newInstance
 * before launch. It is kept in info and restored from saved state if the screen is recreated.
 * Confirming validates the fields and starts a photo upload. A later PhotoSelectEvent with request
 * code 1001 then triggers requestFabu, which calls updateXuqiu when info is set and addXuqiu
 * otherwise. On success it posts a list refresh event and closes the screen.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.fragment.XuqiuFragment
import com.beldarix.aladinapp.widget.LayoutPhotoSelect
import com.google.gson.Gson
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import kotlinx.android.synthetic.main.activity_fabu.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

class FabuActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_fabu
    }

    companion object {
        /**
         * Used both as the denominator of the photo counter text (starting at "0/4") and as the
         * limit passed to the photo selector.
         */
        val SELECT_LIMIT_NUM=4
        /**
         * Nothing starts unless isNoLoginToLogin returns true. The sticky post comes before
         * startActivity so the new screen can pick the item up through eventInfo(XuqiuInfoEvent).
         * With info null, no event is posted and the screen opens in publish mode.
         */
        fun newInstance(mContext: BaseActivity, info: DataInfoBean?= null) {
            if (mContext.isNoLoginToLogin()) {
                if(info!=null) {
                    EventBusUtil.postSticky(XuqiuInfoEvent().apply {
                        this.info = info
                    })
                }
                mContext.startActivity(Intent(mContext, FabuActivity::class.java))
            }
        }
    }

    /**
     * Non-null means edit mode: initView retitles the screen and prefills the fields, and
     * requestFabu sends updateXuqiu with its id.
     */
    private var info: DataInfoBean? = null

    /**
     * Being sticky, this receives the last posted XuqiuInfoEvent even though it was posted before
     * this activity existed.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun eventInfo(event: XuqiuInfoEvent) {
        this.info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event, not only XuqiuInfoEvent, so a later launch without info does
        // not reopen this item in edit mode.
        EventBusUtil.removeAllSticky()
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated screen gets no sticky event, so the item being edited comes back from the
        // saved state.
        savedInstanceState?.getString("info")?.let { info = Gson().fromJson(it, DataInfoBean::class.java) }
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved as JSON under "info", the same key onCreate reads back.
        info?.let { outState.putString("info", Gson().toJson(it)) }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "发布需求"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "我的发布"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setTextColor(resources.getColor(R.color.main_color))
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility=View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            if (!isFastClick()) {
                FabuListActivity.newInstance(mContext)
            }}

        findViewById<TypeFaceTextView>(R.id.photo_num_tip_text).setText("0/"+ SELECT_LIMIT_NUM)
        // 1001 is the request code matched again in onActivityResult and in
        // eventInfo(PhotoSelectEvent). The width passed is the screen width minus 12dp on each
        // side.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(mContext, SELECT_LIMIT_NUM, 1001, photo_num_tip_text,App.displayW - StringUtil.dp2px(12f) * 2,4)
        AppUtil.setInputFilterEmoji(name_edit,12)

        // Checks run in order: non-empty name, a phone that passes isPhoneNo, non-empty
        // description, and at least one real image. The first failure shows a toast and stops.
        // Nothing is submitted here; the upload's PhotoSelectEvent carries the flow on to
        // requestFabu.
        confirm_text.setOnClickListener {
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
                val xuqiu = xuqiu_edit.text.toString()
                if (xuqiu.isEmpty()) {
                    showToast("请简述您的需求")
                    return@setOnClickListener
                }
                if (layout_photo_select.currentRealImgListSize <= 0) {
                    showToast("请上传相关图片")
                    return@setOnClickListener
                }
                layout_photo_select.requestUploadPhoto(mContext)
            }
        }


        text_num_tip_text.setText("0/100")
        AppUtil.setInputFilterEmoji(xuqiu_edit,100)
        xuqiu_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Shows the current length against 100, e.g. 37 characters gives "37/100".
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    text_num_tip_text.text = s.length.toString() + "/100"
                } else {
                    text_num_tip_text.text = "0/100"
                }
            }

        })

        // On ACTION_DOWN anywhere in the area, focus is cleared and the keyboard is shown for
        // xuqiu_edit, so a tap anywhere in the block edits the description.
        xuqiu_layout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning false lets the touch carry on to the child views.
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    mContext.window.decorView.clearFocus()
                    showSoft(xuqiu_edit)
                }
                return false
            }
        })

        // Runs only in edit mode. Each field is filled from the item, with null values becoming
        // empty, and the cursor goes to the end, e.g. "abc" puts it at 3.
        info?.let {
            findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "修改需求"
            findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility=View.GONE
            confirm_text.text = "确定修改"
            val name = it.name ?: ""
            name_edit.setText(name)
            name_edit.setSelection(name.length)
            val phone = it.phone ?: ""
            phone_edit.setText(phone)
            phone_edit.setSelection(phone.length)
            val xuqiu = it.content ?: ""
            xuqiu_edit.setText(xuqiu)
            xuqiu_edit.setSelection(xuqiu.length)
            // The item's url is turned into a list of paths by getPhotoRealList, and each path is
            // wrapped in an ImageItem so the selector shows the existing photos.
            val imgList=ArrayList<ImageItem>()
            StringUtil.getPhotoRealList(it.url).forEach {
                imgList.add(ImageItem().apply {
                    this.path = it })
            }
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext,imgList,photo_num_tip_text,true  )
        }

        initData()
    }



    private fun initData() {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's result with request code 1001 is read as a picked image list. Other
        // results leave the photo selection unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null)
                if (requestCode == 1001) {
                    val stringExtra =
                        data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext,stringExtra,photo_num_tip_text  )
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        when (event.requestCode) {
            1001 -> {
                // The eventType must equal this context's hash code as a string, so events from
                // another screen instance using the same request code are ignored. The field
                // values are read now, at upload completion, rather than at confirm time, and
                // event.photo must not be null.
                if (mContext.hashCode().toString() == event.eventType) {
                    val name = name_edit.text.toString()
                     val phone = phone_edit.text.toString()
                     val xuqiu = xuqiu_edit.text.toString()
                    val photo = event.photo!!
                    requestFabu(name, phone, xuqiu, photo)
                }
            }
        }
    }


    /**
     * Set before a request is sent and reset on error, so repeated upload events cannot send a
     * second request while one is in flight. On success the screen finishes instead.
     */
    private var isLoading = false
    private var pageNum = 1
    private var isLastPage = true


    /**
     * The Elvis branch runs addXuqiu when info is null, so one screen handles both publish and
     * edit with identical success and error handling.
     */
    private fun requestFabu(name: String,phone: String,xuqiu: String, photo: String) {
        if (!isLoading) {
            isLoading = true
            info?.let {
                mContext.addSub().add(HttpClient.create()
                    .updateXuqiu(it.id,name,phone,xuqiu, photo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, this@FabuActivity) {
                        override fun next(t: BaseResponse<String>) {
                            // Posted so that list screens showing demands can refresh. The toast
                            // prefers the server's msg and falls back to a fixed success text.
                            EventBusUtil.post(XuqiuFragment.RefreshXuqiuListEvent())
                            setLoading(false)
                            showToastCenterText(t.msg ?: "修改成功")
                            finish()
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            // Cleared so the user can confirm again after a failed request.
                            isLoading = false
                        }
                    }))
            }?:let {
                mContext.addSub().add(HttpClient.create()
                    .addXuqiu(name,phone,xuqiu, photo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, this@FabuActivity) {
                        override fun next(t: BaseResponse<String>) {
                            // Same success path as the edit branch, with the publish success text
                            // as fallback.
                            EventBusUtil.post(XuqiuFragment.RefreshXuqiuListEvent())
                            setLoading(false)
                            showToastCenterText(t.msg ?: "发布成功")
                            finish()
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            // Cleared so a failed publish can be retried.
                            isLoading = false
                        }
                    }))
            }
        }
    }



    /**
     * Carries the item to edit from newInstance to the new activity as a sticky event.
     */
    class XuqiuInfoEvent{
        var info: DataInfoBean? = null
    }

}

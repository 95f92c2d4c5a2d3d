/*
 * Collects a certification form, uploads its images one at a time and sends the form to the
 * server, either as a new submission or as an edit of an existing record. When newInstance gets an
 * existing PersonInfoBean, it posts that bean as a sticky event. eventInfo stores it in info, and
 * initView then switches to edit mode and fills the fields through initViewData. On submit,
 * uploadUrl walks the four card images in a fixed order. Next, the two LayoutPhotoSelect groups
 * report their uploaded URLs through PhotoSelectEvent, and requestUpdateInfo finally posts either
 * an update or an add request. A non-empty response body is treated as payment data for dealPay,
 * whose outcome comes back later as a BusEvent.
 */
package com.beldarix.aladinapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import com.google.gson.Gson
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.dialog.RenzhengShenheDialogFragment
import com.beldarix.aladinapp.module.guide.XieyiActivity
import com.beldarix.aladinapp.widget.LayoutPhotoSelect
import com.beldarix.aladinapp.widget.LayoutTag
import com.liulishuo.filedownloader.FileDownloader
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_renzheng.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class RenzhengActivity : AppBaseActivity() {
    /**
     * Passed unchanged to AddressUpdateActivity each time the address picker is opened.
     */
    private var addressId = 0
    /**
     * Filled by the sticky RenzhengInfoEvent; a non-null bean with id != 0 selects edit mode in
     * initView and the update request in requestUpdateInfo.
     */
    var info: PersonInfoBean? = null
    /**
     * lat and lng come from initViewData or from a selected SearchAddressEvent, and are sent as
     * six-decimal strings.
     */
    private var lat = 0.0
    private var lng = 0.0
    private var mOptionData: OptionData? = null
    /**
     * Indexes of the last province, city and district picked, handed back to the picker so that it
     * reopens on the previous choice.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * Index into mListKindStr of the last category picked, used as the picker's starting position.
     */
    private var optionKind = 0
    private var paymentStatus = 0
    /**
     * Payment channel read by dealPay: 0 takes the Alipay branch and 1 the WeChat branch; it is
     * also sent with both requests.
     */
    var way = 0
    /**
     * Read from the intent in onCreate; true shows gonghan_layout and hides
     * zhengjian_cailiao_layout, adds the second photo group upload before the request, and is sent
     * as 0 (true) or 1 (false).
     */
    var isGongsi = true
    override fun getLayoutId(): Int = R.layout.activity_renzheng
    /**
     * Stays -10 until initViewData copies info.status; openTipDialog reacts only to 0 and -1, so
     * the default shows no dialog.
     */
    private var status = -10
    private var area = ""
    private var mapArea = ""
    private var addressName = ""
    private var city = ""
    private var province = ""
    private var country = ""
    private var address = ""
    /**
     * 1 or 0, kept in step with which of xuanze_shi_text or xuanze_fou_text is selected.
     */
    private var isShow = 1
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    /**
     * Kept parallel with mListKindStr: the same index in both lists describes the same category,
     * which changeKind relies on.
     */
    var mListKind = ArrayList<KindInfoBean>()
    var mListKindStr = ArrayList<String>()  //商户分类
    /**
     * Sent as "0" until a category is picked in changeKind or loaded from info.
     */
    private var categoryId = "0"
    /**
     * Index 0 holds the "add" placeholder item (isSelectBase true); real keywords follow it, and
     * requestUpdateInfo skips index 0.
     */
    val mList = ArrayList<BaseDataBean>()   //关键词集合
    private var pageNum = 1
    private var isLastPage = true

    /**
     * Each of these four holds either a local path from the image picker or an http URL loaded
     * from info; uploadUrl tells them apart by the http prefix.
     */
    var headIconJust = ""
    var headIconBack = ""
    var mingPianJust = ""
    var mingPianBack = ""
    /**
     * Set from PhotoSelectEvent once the matching LayoutPhotoSelect group has uploaded, before
     * requestUpdateInfo reads them.
     */
    private var gonghanPhoto = ""
    private var zizhiPhoto = ""
    /**
     * Empty until a DownloadEvent arrives; the download button downloads while it is empty and
     * opens the file afterwards.
     */
    private var path = ""

    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * Sticky, so the event posted by newInstance before this activity existed is still delivered
     * when the activity registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: RenzhengInfoEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Clears sticky events once the screen has started, so the info posted for this launch is
        // not picked up by a later one.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the current value (true) when the extra is absent.
        isGongsi = intent.getBooleanExtra("isGongsi", isGongsi)

        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so while status is 0 or -1 the dialog is shown again each time the
        // screen returns to the foreground.
        openTipDialog()
    }

    private fun openTipDialog() {
        // For status 0 the default dialog is shown and confirming it finishes the activity; -1
        // shows the dialog built with false and TipDismissListener; any other status shows
        // nothing.
        when (status) {
            0 -> {
            val fragmentTip = RenzhengShenheDialogFragment.newInstance()
                fragmentTip.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        finish()
                    }
                })
                fragmentTip.show(supportFragmentManager, RenzhengShenheDialogFragment::class.java.name)
            }
            -1 -> {
            val fragmentTip = RenzhengShenheDialogFragment.newInstance(false)
                fragmentTip.setMOnDismissListener(TipDismissListener())
                fragmentTip.show(supportFragmentManager, RenzhengShenheDialogFragment::class.java.name)
            }
        }

    }

    /**
     * Colors the first character of the label red_f0 through AppUtil.putStrSearch; the label must
     * not be empty, because substring(0, 1) throws on an empty string.
     */
    private fun putStr(textView: TextView) {
        val contentStr = textView.text.toString()
        val contentSpan = AppUtil.putStrSearch(mContext, contentStr.substring(0, 1), contentStr, R.color.red_f0)
        textView.text = contentSpan
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Only events marked as selected change the fields; the address text shown is mapArea
        // followed by address.
        if (event.isSelect()) {
            address = event.address
            mapArea = event.addressName
            lat = event.latitude
            lng = event.longitude
            province = event.addressProvince
            city = event.addressCity
            country = event.addressArea
            gongsi_xiangxi_addr_edit.text = mapArea + address
        }
    }

    override fun initView() {
        StringUtil.setFullScreenAndMargin(immersionBar, mContext, header_layout)
        initClickPhoto()
        // The two layouts are exclusive: exactly one of them is visible, depending on isGongsi.
        zhengjian_cailiao_layout.visibility = if (isGongsi) View.GONE else View.VISIBLE
        gonghan_layout.visibility = if (isGongsi) View.VISIBLE else View.GONE
        putStr(gongsi_name_text)
        putStr(fuzeren_text)
        putStr(fuzeren_phone_text)
        putStr(gongsi_zizhi_text)
        putStr(suozai_city_text)
        putStr(gongsi_xiangxi_addr_text)
        putStr(changyong_email_text)
        putStr(zhengjian_cailiao_text)
        putStr(gonghan_text)
        putStr(guanjianci_text)
        putStr(shanghufenlei_text)
        putStr(xuanze_zhanshi_text)
        // Worked example: displayW 1080 and dp2px(12f) = 36 give urlWidth 1080 - 72 = 1008 and
        // urlHeight 252 + 36 + 18 = 306.
        val hSpace = StringUtil.dp2px(12f)
        val urlWidth = App.displayW - hSpace * 2
        val urlHeight = urlWidth / 4 + hSpace + hSpace / 2   //根据宽度计算图片尺寸


        // Request code 1001 must match the branches in onActivityResult and
        // eventInfo(PhotoSelectEvent); this group holds up to SELECT_LIMIT_NUM images.
        layout_photo_select.initData(mContext, SELECT_LIMIT_NUM, 1001, photo_num_tip_text_zizhi,
                urlWidth,
                4,
                R.drawable.rzsh_tjtp)   //资质证明

        //适配
        viewSetLayoutParamsWh(layout_photo_select_gonghan, urlHeight, urlHeight)
        // Request code 1002 with a limit of SELECT_LIMIT_NUM_GONGHAN images and no count label, so
        // null is passed instead of a text view.
        layout_photo_select_gonghan.initData(mContext, SELECT_LIMIT_NUM_GONGHAN, 1002, null,
                urlWidth,
                4,
                R.drawable.rzsh_tjtp)   //公函（授权书）

        // Seeds the keyword list with only the placeholder, keeping the index-0 rule before
        // anything else is added.
        mList.clear()
        mList.add(BaseDataBean().apply { isSelectBase = true; titleBase = "点击添加关键词" })
        initGuanjianciData()

        //省市区选择
        suozai_city_edit.setOnClickListener {
            // isFastClick drops repeated taps so the picker is not opened twice.
            if (!isFastClick())
                showChoose()
        }
        //商户分类
        shanghufenlei_edit.setOnClickListener {
            if (!isFastClick())
                // Passes true so that the picker is shown once the category list is available.
                requestKindList(true)
        }
        // The form starts with isShow = 1 and the matching option selected.
        xuanze_shi_text.isSelected = true
        isShow = 1
        xuanze_shi_text.setOnClickListener {
            xuanze_shi_text.isSelected = true
            xuanze_fou_text.isSelected = false
            isShow = 1
        }
        xuanze_fou_text.setOnClickListener {
            xuanze_shi_text.isSelected = false
            xuanze_fou_text.isSelected = true
            isShow = 0
        }

        //授权书下载或打开
        gonghan_xiazai_text.setOnClickListener {
            // First tap starts the download and disables the button; once a DownloadEvent sets
            // path, later taps open the file instead.
            if (path.isEmpty()) {
                gonghan_xiazai_text.text = "等待下载"
                gonghan_xiazai_text.isEnabled = false
                download(mContext, HttpClient.baseUrl() + "static/renzheng_gonghan.docx",
                        gonghan_xiazai_text)
            } else {        //打开文件
                if (isFastClick()) return@setOnClickListener
                val file = File(path)
                if (file.exists()) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            val contentUri = FileProvider.getUriForFile(mContext,
                                    mContext.packageName + ".fileprovider", file)
                            intent.setDataAndType(contentUri, "application/msword")
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/msword")
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mContext.showToast("打开文件发生错误")
                    }

                } else {
                    mContext.showToast("文件不存在")
                }
            }

        }
        quanyi_jieshao_layout.setOnClickListener {
            if (!isFastClick()) {
                XieyiActivity.newInstance(mContext, 3, "商户认证权益介绍")
            }
        }

        //地址选择
        gongsi_xiangxi_addr_edit.setOnClickListener {
            if (!isFastClick())
                // Hands over the current address fields so the picker starts from them; the choice
                // comes back as a SearchAddressEvent.
                AddressUpdateActivity.newInstance(mContext, false, addressId, area,
                        mapArea, addressName, province, city, country, lat, lng)
        }

        tijiaoshenqing.setOnClickListener(RenzhengSubmitClickListener(this))

        //输入框限制字数和提示光标不动
        text_num_tip_text_zizhi.text = "0/60"
        // Shows the current length over 60, for example "12/60" for twelve characters; this
        // watcher only displays the count and does not trim the text.
        gongsi_zizhi_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null)
                    text_num_tip_text_zizhi.text = "${s.length}/60"
                else
                    text_num_tip_text_zizhi.text = "0/60"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        // On touch down anywhere in the wrapper, clears the current focus and opens the keyboard
        // for the description field; returning false lets the touch continue to its normal
        // handling.
        gongsi_zizhi_edit_layout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    mContext.window.decorView.clearFocus()
                    showSoft(gongsi_zizhi_edit)
                }
                return false
            }
        })

        // An existing record with a non-zero id puts the screen into edit mode and fills it;
        // otherwise the form starts empty in submit mode.
        if (info != null && info!!.id != 0)
        {
            biaoti_text.text = "修改认证信息"
            tijiaoshenqing.text = "修改"
            initViewData(info!!)
        } else {
            biaoti_text.text = "提交认证信息"
            tijiaoshenqing.text = "提交"
        }
        // Prefetches the category list without showing the picker.
        initData()
    }

    private fun showChoose() {
        // Created on first use and reused; getAreaList is called on every open before the three
        // area lists are read.
        if (mOptionData == null)
            mOptionData = OptionData()
        mOptionData?.apply {
            getAreaList(mContext)
            AppUtil.hideInput(mContext)
            AppUtil.initCityPickView(mContext, option1, option2, option3,
                    areaList1, areaList2, areaList3,
                    object : OptionsPickerView.OnOptionsSelectListener {
                        override fun onOptionsSelect(
                                options1: Int,
                                options2: Int,
                                options3: Int,
                                v: Int,
                                view: View?
                        ) {
                            // The three indexes pick nested entries, for example (2, 0, 3) joins
                            // areaList1[2], areaList2[2][0] and areaList3[2][0][3]; city takes
                            // only the second-level name.
                            val tx = areaList1[options1].name +
                                    areaList2[options1][options2].name +
                                    areaList3[options1][options2][options3].name
                            option1Id = areaList1[options1].id
                            option2Id = areaList2[options1][options2].id
                            option3Id = areaList3[options1][options2][options3].id
                            city = areaList2[options1][options2].name
                            suozai_city_edit.text = tx
                            option1 = options1
                            option2 = options2
                            option3 = options3
                        }
                    }).also {
                it.show()
            }
        }

    }


    //商户分类
    private fun requestKindList(isShowKind: Boolean = false) {
        // Loads from the server only while mListKindStr is empty; once it is loaded, a call with
        // isShowKind true opens the picker directly, and initData's call with false does nothing
        // more.
        AppUtil.hideInput(mContext)
        if (mListKindStr.isEmpty())
            mContext.addSub().add(HttpClient.create()
                    .shanghuKindListAll()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(KindListObserver(this, isShowKind, mContext, this)))
        else if (isShowKind) changeKind()

    }

    fun changeKind() {
        // An empty list after loading ends with a toast instead of an empty picker.
        if (mListKindStr.isEmpty()) {
            mContext.showToast("暂无分类")
        } else {
            AppUtil.hideInput(mContext)
            //商户分类
            AppUtil.initStringPickerView(mContext, optionKind, mListKindStr,
                    object : OptionsPickerView.OnOptionsSelectListener {
                        override fun onOptionsSelect(
                                options1: Int,
                                options2: Int,
                                options3: Int,
                                v: Int,
                                view: View?
                        ) {
                            shanghufenlei_edit.text = mListKindStr[options1]
                            optionKind = options1
                            // Takes the id from mListKind at the same index, relying on the two
                            // lists being parallel.
                            categoryId = mListKind[options1].id

                        }
                    }).also {
                it.show()
            }
        }
    }


    //关键词
    fun initGuanjianciData() {
        // Rebuilds all tags from mList; adding each view at position 0 reverses the order, so
        // [placeholder, "a", "b"] appears as "b", "a", placeholder.
        guanjiance_layout.removeAllViews()
        for (item in mList) {
            val layout = LayoutTag(mContext)
            layout.findViewById<TypeFaceTextView>(R.id.tag_text).text = item.titleBase
            layout.findViewById<FrameLayout>(R.id.delete_layout).visibility = if (item.isSelectBase) //添加项不显示删除
                View.INVISIBLE
            else View.VISIBLE

            layout.findViewById<FrameLayout>(R.id.delete_layout).setOnClickListener {
                // Removes both the data item and its view directly, without rebuilding the layout.
                mList.remove(item)
                guanjiance_layout.removeView(layout)
            }

            layout.setOnClickListener(GuanjianciClickListener(this, item))
            guanjiance_layout.addView(layout, 0)
        }
    }

    private fun initData() {
        requestKindList()
    }

    //填充老数据
    private fun initViewData(info: PersonInfoBean) {
        // Copies the saved record into the fields and state; each setSelection call places the
        // cursor after the loaded text.
        status = info.status
        paymentStatus = info.paymentStatus
        val name = info.name ?: ""
        gongsi_name_edit.setText(name)
        gongsi_name_edit.setSelection(name.length)
        val zeren = info.personCharge ?: ""
        fuzeren_edit.setText(zeren)
        fuzeren_edit.setSelection(zeren.length)
        val phone = info.personChargePhone ?: ""
        fuzeren_phone_edit.setText(phone)
        fuzeren_phone_edit.setSelection(phone.length)

        //资质照片
        val images = ArrayList<ImageItem>()
        // StringUtil.getPhotoRealList turns the stored license value into a list of paths, and
        // each path is wrapped as an ImageItem for the photo group.
        val listPhoto = StringUtil.getPhotoRealList(info.license)
        for (photo in listPhoto) {
            val item = ImageItem()
            item.path = photo
            images.add(item)
        }
        layout_photo_select.setData(mContext, images, photo_num_tip_text_zizhi, true)

        //资质
        val zizhi = info.description ?: ""
        gongsi_zizhi_edit.setText(zizhi)
        gongsi_zizhi_edit.setSelection(zizhi.length)

        // Only mapArea, lat and lon are restored from info; province, city, country and address
        // stay empty until a SearchAddressEvent arrives.
        mapArea = info.address ?: ""
        lat = info.lat
        lng = info.lon
        suozai_city_edit.text = info.localCity ?: ""
        gongsi_xiangxi_addr_edit.text = mapArea


        //邮箱
        val email = info.email ?: ""
        changyong_email_edit.setText(email)
        changyong_email_edit.setSelection(email.length)
        //公函（授权书）
        val imagesGonghan = ArrayList<ImageItem>()
        val listPhotoGonghan = StringUtil.getPhotoRealList(info.officialLetter)
        for (photo in listPhotoGonghan) {
            val item = ImageItem()
            item.path = photo
            imagesGonghan.add(item)
        }
        layout_photo_select_gonghan.setData(mContext, imagesGonghan, null, true)

        //标签
        mList.clear()
        mList.add(BaseDataBean().apply { isSelectBase = true; titleBase = "点击添加关键词" })
        info.keyWordList.forEach {
            mList.add(BaseDataBean().apply { titleBase = it })
        }
        initGuanjianciData()

        // A null categoryId becomes "0", the same value as in a fresh form.
        categoryId = info.categoryId ?: "0"
        shanghufenlei_edit.text = info.categoryName
        isShow = info.isShow
        // Any value other than 0 selects the yes option.
        if (info.isShow == 0) {
            xuanze_shi_text.isSelected = false
            xuanze_fou_text.isSelected = true
        } else {
            xuanze_shi_text.isSelected = true
            xuanze_fou_text.isSelected = false
        }

        headIconJust = info.cardJust ?: ""
        headIconBack = info.cardBack ?: ""
        mingPianJust = info.businessJust ?: ""
        mingPianBack = info.businessBack ?: ""
        // For each card image, an empty value restores the placeholder drawable; otherwise the
        // background is cleared and the URL is loaded with 4dp rounded corners.
        if (headIconJust.isEmpty())
            renxiangmian_img.setBackgroundResource(R.drawable.shenfenz_zhengmian)
        else {
            renxiangmian_img.setBackgroundResource(0)
            renxiangmian_img.setImageURLRound(headIconJust, StringUtil.dp2px(4f))

        }
        if (headIconBack.isEmpty())
            guohuimian_img.setBackgroundResource(R.drawable.shenfenz_fanmain)
        else {
            guohuimian_img.setBackgroundResource(0)
            guohuimian_img.setImageURLRound(headIconBack, StringUtil.dp2px(4f))
        }
        if (mingPianJust.isEmpty())
            mingpian_zhengmian_img.setBackgroundResource(R.drawable.tjrzxx_grmpzm)
        else {
            mingpian_zhengmian_img.setBackgroundResource(0)
            mingpian_zhengmian_img.setImageURLRound(mingPianJust, StringUtil.dp2px(4f))
        }
        if (mingPianBack.isEmpty())
            mingpian_fanmian_img.setBackgroundResource(R.drawable.tjrzxx_grmpfm)
        else {
            mingpian_fanmian_img.setBackgroundResource(0)
            mingpian_fanmian_img.setImageURLRound(mingPianBack, StringUtil.dp2px(4f))

        }
    }

    private fun initClickPhoto() {
        // Request codes 114 to 117 identify these four image views in onActivityResult, and the
        // same numbers order the upload chain in uploadUrl.
        renxiangmian_img.setOnClickListener {
            if (!mContext.isFastClick())
                photoClick(114)
        }
        guohuimian_img.setOnClickListener {
            if (!mContext.isFastClick())
                photoClick(115)
        }
        mingpian_zhengmian_img.setOnClickListener {
            if (!mContext.isFastClick())
                photoClick(116)
        }
        mingpian_fanmian_img.setOnClickListener {
            if (!mContext.isFastClick())
                photoClick(117)
        }
    }

    override fun onDestroy() {
        // ImagePicker is a shared singleton, and photoClick sets an 800x500 crop box, so leaving
        // this screen sets the box back to 800x800 for other callers.
        ImagePicker.getInstance().setFocusWidth(800)
        ImagePicker.getInstance().setFocusHeight(800)
        super.onDestroy()
    }

    @SuppressLint("InflateParams")
    private fun photoClick(type: Int) {
        // Single selection with cropping, so each card slot receives exactly one cropped image.
        ImagePicker.getInstance().setCrop(true)         //允许裁剪
        ImagePicker.getInstance().setMultiMode(false)   //设置单选
        ImagePicker.getInstance().isShowCamera = true   //显示相机
        ImagePicker.getInstance().focusWidth = 800   //裁剪框的宽度
        ImagePicker.getInstance().focusHeight = 500
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, type)
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results that carry data are handled; any other result code, such as a
        // cancel, leaves the fields unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            if (requestCode == 114) {//人像面
                // Single mode returns one item, so index 0 is taken; an empty list would throw
                // here.
                val path = (data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>)[0].path
                headIconJust = path
                renxiangmian_img.setBackgroundResource(0)
                renxiangmian_img.setImageURLRound(headIconJust, StringUtil.dp2px(4f))

            } else if (requestCode == 115) {//国徽面
                val path = (data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>)[0].path
                headIconBack = path
                guohuimian_img.setBackgroundResource(0)
                guohuimian_img.setImageURLRound(headIconBack, StringUtil.dp2px(4f))

            } else if (requestCode == 116) {//名片正面
                val path = (data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>)[0].path
                mingPianJust = path
                mingpian_zhengmian_img.setBackgroundResource(0)
                mingpian_zhengmian_img.setImageURLRound(mingPianJust, StringUtil.dp2px(4f))
            } else if (requestCode == 117) {//名片反面
                val path = (data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>)[0].path
                mingPianBack = path
                mingpian_fanmian_img.setBackgroundResource(0)
                mingpian_fanmian_img.setImageURLRound(mingPianBack, StringUtil.dp2px(4f))
            } else if (requestCode == 1001) {//资质照片
                // The returned list replaces the whole group rather than adding to it.
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                layout_photo_select.setData(mContext, images, photo_num_tip_text_zizhi)

            } else if (requestCode == 1002) {//公函（授权书）
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                layout_photo_select_gonghan.setData(mContext, images, null)

            }
        }

    }

    /**
     * 依次上传证件图片，已是网络地址的直接处理下一张
     */
    fun uploadUrl(imageUrl: String, type: Int) {
        // Shows loading again at every step of the chain.
        setLoading(true, false)
        // Matches "http" case-insensitively, so https URLs also skip the upload; the order is 114,
        // 115, 116, 117 and then the 1001 photo group, so if all four cards are URLs the chain
        // reaches the group at once.
        if (imageUrl.startsWith("http", true)) {
            when (type) {//http的 传递
                114 -> uploadUrl(headIconBack, 115)
                115 -> uploadUrl(mingPianJust, 116)
                116 -> uploadUrl(mingPianBack, 117)
                117 -> requestUploadPhotoSelect(layout_photo_select)
            }
        } else {
            // Local paths are uploaded into Constant.DIR_IMG through the oss client;
            // UploadProgressListener receives type to know which slot the result belongs to.
            app().oss().upload(imageUrl, Constant.DIR_IMG, UploadProgressListener(this, type))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Handles only events whose eventType equals this context's hashCode as a string, ignoring
        // photo events from other screens.
        if (mContext.hashCode().toString() == event.eventType) {
            if (event.requestCode == 1001) {//资质证明
                zizhiPhoto = event.photo
                // Continues the chain: group 1001 leads to group 1002 when isGongsi is true, and
                // otherwise goes straight to the request; group 1002 always leads to the request.
                if (isGongsi)//公司需要上传授权书，个人没有
                    requestUploadPhotoSelect(layout_photo_select_gonghan)
                else
                    requestUpdateInfo()
            } else if (event.requestCode == 1002) {//授权书
                gonghanPhoto = event.photo
                requestUpdateInfo()
            }
        }
    }

    fun requestUploadPhotoSelect(layoutPhotoSelect: LayoutPhotoSelect) {
        layoutPhotoSelect.requestUploadPhoto(mContext)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DownloadEvent) {
        // Stores the downloaded file's path, which switches the download button into open mode.
        path = event.path

    }

    /**
     * Carries the local path of a finished download to eventInfo(DownloadEvent).
     */
    class DownloadEvent {
        var path = ""
    }



    private fun download(mContext: BaseActivity, url: String, textView: TextView) {
        LogUtil.show("==url==下载地址======$url", "HTTP")
        // Downloads only while external storage is mounted; otherwise the button text and a toast
        // report that there is no storage location.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val bookFile = File(Environment.getExternalStorageDirectory(), "Download")
            val path = if (bookFile.exists()) {
                bookFile.absolutePath
            } else {
                bookFile.mkdirs()
                bookFile.absolutePath
            }
            // The current-millis prefix gives each download its own file name, so repeat downloads
            // do not overwrite earlier files.
            val filename = System.currentTimeMillis().toString() + "_认证公函.docx"
            // DownloadListener receives the button, the full target path and the file name,
            // matching the path given to setPath.
            FileDownloader.getImpl().create(url)
                    .setPath(path + File.separator + filename)
                    .setListener(DownloadListener(textView, path + File.separator + filename, mContext, filename)).start()
        } else {
            textView.text = "没有存储位置"
            mContext.showToastCenterText("无法下载\n没有存储位置")
        }
    }

    //提交或修改认证的结果
    class MyHttpObserver(mContext: BaseActivity, activity: RenzhengActivity,
                         val isUpdate: Boolean) :
            HttpObserver<String>(mContext, activity) {
        /**
         * Weak references keep a pending request from holding the activity and context; if either
         * has been collected, the response is dropped without clearing loading.
         */
        private val weakReferenceView = WeakReference<RenzhengActivity>(activity)
        private val weakReferenceContext = WeakReference<BaseActivity>(mContext)

        override fun next(t: BaseResponse<String>) {
            val activity = weakReferenceView.get()
            val mContext = weakReferenceContext.get()
            if (activity != null && mContext != null) {
                activity.setLoading(false)
                val data = t.data
                // An empty data field means the form was accepted; a non-empty one is payment data
                // and is passed on to dealPay.
                if (data.isNullOrEmpty()) {
                    //通知更新用户信息
                    val event = UpdateUserInfoActivity.UpdateEvent()
                    event.type = 1
                    EventBus.getDefault().post(event)
                    // Prefers the server's msg and falls back to a text chosen by isUpdate.
                    mContext.showToastCenterText(t.msg ?: if (isUpdate) "修改成功" else "提交成功")
                    mContext.finish()
                } else {//返回支付信息则去支付
                    activity.dealPay(data)
                }
            }
        }
    }

    private fun requestUpdateInfo() {
        val keywords = ArrayList<String>()
        // Starts at 1 to skip the placeholder; a null title is sent as an empty string.
        for (i in 1 until mList.size) {//第一个跳过
            keywords.add(mList[i].titleBase ?: "")
        }
        // Serialized as a JSON array, for example ["a","b"].
        val keywordsStr = Gson().toJson(keywords)
        setLoading(true)
        // Edit mode calls updateRenzheng with info.id; otherwise addRenzheng is called with the
        // same fields. isGongsi is sent as 0 for true and 1 for false.
        if (info != null && info!!.id != 0) {
            mContext.addSub()
                    .add(HttpClient.create()
                            .updateRenzheng(info!!.id,
                                    if (isGongsi) 0 else 1,
                                    isShow,
                                    gongsi_name_edit.text.toString(),
                                    fuzeren_edit.text.toString(),
                                    fuzeren_phone_edit.text.toString(),
                                    zizhiPhoto,
                                    gongsi_zizhi_edit.text.toString(),
                                    suozai_city_edit.text.toString(),
                                    gongsi_xiangxi_addr_edit.text.toString(),
                                    DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US)).format(lng).toString(),
                                    DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US)).format(lat).toString(),
                                    changyong_email_edit.text.toString(),
                                    gonghanPhoto,
                                    mingPianJust,
                                    mingPianBack,
                                    headIconJust,
                                    headIconBack,
                                    keywordsStr,
                                    categoryId,
                                    way
                            )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(MyHttpObserver(mContext, this, true)))
        } else {
            mContext.addSub()
                    .add(HttpClient.create()
                            .addRenzheng(
                                    if (isGongsi) 0 else 1,
                                    isShow,
                                    gongsi_name_edit.text.toString(),
                                    fuzeren_edit.text.toString(),
                                    fuzeren_phone_edit.text.toString(),
                                    zizhiPhoto,
                                    gongsi_zizhi_edit.text.toString(),
                                    suozai_city_edit.text.toString(),
                                    gongsi_xiangxi_addr_edit.text.toString(),
                                    DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US)).format(lng).toString(),
                                    DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US)).format(lat).toString(),
                                    changyong_email_edit.text.toString(),
                                    gonghanPhoto,
                                    mingPianJust,
                                    mingPianBack,
                                    headIconJust,
                                    headIconBack,
                                    keywordsStr,
                                    categoryId,
                                    way
                            )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(MyHttpObserver(mContext, this, false)))
        }

    }

    private fun dealPay(data: String?) {
        // Empty payment data ends with a failure toast and no payment attempt.
        if (data.isNullOrEmpty()) {
            mContext.showToast("支付失败")
            return
        }
        // Any way value other than 0 or 1 does nothing.
        when (way) {
            0 -> { //0支付宝 1微信
                if (AppUtil.checkAliPayInstalled(mContext)) {
                    // The Alipay payment runs on a new Thread rather than the main thread.
                    val payRunnable = PayRunnable(this, data)
                    val payThread = Thread(payRunnable)
                    payThread.start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)
                val isInstallWx = api.isWXAppInstalled
                if (isInstallWx) {
                    // The WeChat payment also runs on its own thread, and only after checking that
                    // WeChat is installed.
                    val thread = Thread(WxPayRunnable(api, data))
                    thread.start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        // Only type 1 events are handled; the user-info update event is posted before the result
        // is checked, so it goes out on success, cancel or failure.
        if (eventBus.type == 1) {
            val event = UpdateUserInfoActivity.UpdateEvent()
            event.type = 1
            EventBus.getDefault().post(event)

            // errCode 0 counts as success and closes the screen, -2 as cancelled, and any other
            // code as failed.
            when (eventBus.errCode) {
                0 -> {
                    mContext.showToast("支付成功")
                    finish()
                }
                -2 -> mContext.showToast("取消支付")
                else -> mContext.showToast("支付失败")
            }
        }
    }

    /**
     * Sticky event used by newInstance to carry the record being edited into the activity.
     */
    class RenzhengInfoEvent {
        var info: PersonInfoBean? = null
    }

    companion object {
        /**
         * Maximum image counts for the 1001 and 1002 photo groups.
         */
        val SELECT_LIMIT_NUM = 4
        val SELECT_LIMIT_NUM_GONGHAN = 1
        fun newInstance(mContext: Context, isGongsi: Boolean = true, info: PersonInfoBean? = null) {
            // The record travels as a sticky event rather than an intent extra; only isGongsi is
            // put into the intent.
            if (info != null) {//修改的情况,通过EventBus传递info
                val event = RenzhengInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(Intent(mContext, RenzhengActivity::class.java).apply {
                putExtra("isGongsi", isGongsi)
            })
        }
    }
}

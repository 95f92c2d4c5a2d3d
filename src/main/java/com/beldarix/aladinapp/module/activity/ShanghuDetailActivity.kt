/*
 * Shows one merchant's details. The merchant id, user id, certification flag and event type arrive
 * as intent extras and are read before the views are set up. On creation it shows loading and
 * requests the merchant info once. A successful response fills the case list, the license banner
 * carousel, the text fields and the button handlers, and recomputes the certification layouts from
 * the server status. The banner's auto-scroll is started, stopped and cleared from the lifecycle
 * callbacks through the `ViewPageSlideUtil` held in `viewPageSlideUtil`.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.MapNaviUtils
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.chat.MapSelectTipDialogFragment
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import com.beldarix.aladinapp.module.dialog.SongjifenDialogFragment
import com.lzy.ninegrid.ImageInfo

import rx.android.schedulers.AndroidSchedulers

/**
 * 商户详情
 */
class ShanghuDetailActivity : AppBaseActivity(){
    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)
    override fun getLayoutId(): Int = R.layout.activity_shanghu_detail

    /**
     * Stays null until the first response with data builds the banner, so the lifecycle calls on
     * it do nothing before then.
     */
    private var viewPageSlideUtil: ViewPageSlideUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each extra falls back to the field's current value. `newInstance` always puts all four
        // extras, including `evenType`.
        isRenzheng = intent.getBooleanExtra("isRenzheng",isRenzheng)
        objectId = intent.getIntExtra("objectId",objectId)
        userId = intent.getIntExtra("userId",userId)
        evenType = intent.getStringExtra("evenType")

        // Must run after the extras are read, because `initView` uses `isRenzheng` and `objectId`
        // right away.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the banner's scrolling runnable when the screen returns to the foreground;
        // `onPause` removes it again.
        removeAndPostRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every callback the banner helper has posted, so none runs after the activity is
        // destroyed.
        removeAllCallback()
    }

    override fun onPause() {
        super.onPause()
        removeRunnable()
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * 是否认证
     */
    private var isRenzheng = false
    /**
     * Merchant id used by the info request, the collect toggle, the points gift and the message
     * screen.
     */
    private var objectId = 0
    private var userId = 0

    /**
     * Passed through unchanged to `requestCollect`.
     */
    private var evenType = ""
    override fun initView() {
        // Initial visibility from the intent flag; `requestData` sets both layouts again once the
        // server status is known.
        findViewById<LinearLayout>(R.id.renzheng_layout).visibility = if (isRenzheng) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.bot_layout).visibility = if (isRenzheng) View.VISIBLE else View.GONE

        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "商户详情"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "收藏"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.shoucang_selector,0)

        // The title bar's right-hand text acts as the collect toggle; `initViewData` sets its
        // selected state from `isCollect`.
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            if (isFastClick())return@setOnClickListener
            mContext.requestCollect(0,objectId,findViewById(R.id.fabiao_text),evenType)
        }

        // `mAdapter` is `lateinit` and must be assigned here, before `initData` starts the request
        // whose callback calls `notifyDataSetChanged` on it.
        mAdapter = initMainRecyclerAdapter(mContext,findViewById(R.id.recycler_view), mList)

        initData()
    }

    /**
     * 导航
     */
    private fun daohang(info: PersonInfoBean){
        // Opens a map picker. Type 1 is Baidu and type 2 is Gaode; any other dismiss type does
        // nothing. Both routes pass 0.0/0.0 and null for the start point, and the merchant's lat,
        // lon and address as the destination.
        if (isFastClick())return
        val mapSelectDialog = MapSelectTipDialogFragment.newInstance()
        mapSelectDialog.mOnDismissListener = object :BaseDialogFragment.OnDismissListener{
            override fun onDismissClick(type: Int) {
                when(type){
                    1->{
                        //百度导航
                        if(MapNaviUtils.isBaiduMapInstalled()){
                            MapNaviUtils.openBaiDuNavi(mContext,0.0,0.0,null,info.lat,info.lon,info.address)
                        }else{
                            //未安装,提示未安装百度地图应用并进入官网下载
                            val tipDialog = AppTipDialogFragment.newInstance("还未安装百度地图！\n是否下载百度地图？")
                            tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                                override fun onConfirmClick() {
                                    try{
                                        // Runs only when the user confirms the download prompt. If
                                        // starting the browser intent throws, the exception is
                                        // caught and a toast is shown.
                                        val uri = Uri.parse("http://map.baidu.com/zt/client/index/")
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        mContext.startActivity(intent)
                                        mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                    }catch (e: Exception){
                                        e.printStackTrace()
                                        showToast(mContext,"链接地址错误")
                                    }
                                }
                            }
                            tipDialog.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)

                        }
                    }
                    2->{
                        //高德地图
                        if(MapNaviUtils.isGdMapInstalled()){
                            MapNaviUtils.openGaoDeNavi(mContext,0.0,0.0,null,info.lat,info.lon,info.address)
                        }else{
                            //未安装,提示未安装高德地图应用并进入官网下载
                            val tipDialog = AppTipDialogFragment.newInstance("还未安装高德地图！\n是否下载高德地图？")
                            tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener{
                                override fun onConfirmClick() {
                                    try{
                                        val uri = Uri.parse("http://www.autonavi.com/")
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        mContext.startActivity(intent)
                                        mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                    }catch (e: Exception){
                                        e.printStackTrace()
                                        showToast(mContext,"链接地址错误")
                                    }
                                }
                            }
                            tipDialog.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)

                        }
                    }
                }
            }

        }

        mapSelectDialog.show(supportFragmentManager,MapSelectTipDialogFragment::class.java.name)
    }

    private fun initData(){
        // The loading state is shown only for the first load; `retry` calls `requestData`
        // directly.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * 初始化数据
     */
    private fun initViewData(info: PersonInfoBean){
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
        // Any non-zero `isCollect` marks the toggle selected, which picks the selected state of
        // `shoucang_selector`.
        findViewById<TypeFaceTextView>(R.id.fabiao_text).isSelected = info.isCollect != 0
        /**
         * 案例
         */
        mList.clear()
        mList.addAll(info.caseList)
        mAdapter.notifyDataSetChanged()

        // Hides the case header and description when the merchant has no cases.
        if(mList.isEmpty()){
            findViewById<TypeFaceTextView>(R.id.anli_tip_text).visibility = View.GONE
            findViewById<TypeFaceTextView>(R.id.anli_content_text).visibility = View.GONE
        }else{
            findViewById<TypeFaceTextView>(R.id.anli_tip_text).visibility = View.VISIBLE
            findViewById<TypeFaceTextView>(R.id.anli_content_text).visibility = View.VISIBLE
        }

        /**
         * 轮播图
         */
        mListBanner.clear()
        // `mListBanner` is cleared first because `initViewTop` pads it in place. Without the
        // clear, a second response would add to the old entries and their padding.
        val list = StringUtil.getPhotoRealList(info.license)
        mListBanner.addAll(list)
        // Each successful response creates a new banner helper and pager adapter and replaces the
        // reference.
        viewPageSlideUtil = initViewTop(mContext,mListBanner)
        /**
         * 简介
         */
        findViewById<TypeFaceTextView>(R.id.shanghu_jianjie_text).text = info.description


        /**
         * 商户信息
         */
        findViewById<TypeFaceTextView>(R.id.gongsi_name_text).text = info.name
        findViewById<TypeFaceTextView>(R.id.lianxiren_text).text = info.personCharge
        findViewById<TypeFaceTextView>(R.id.lianxidianhua_text).text = info.personChargePhone
        findViewById<TypeFaceTextView>(R.id.gongsijianjie).text = info.description
        findViewById<TypeFaceTextView>(R.id.daohang_text_top).text = info.address


        findViewById<TypeFaceTextView>(R.id.tonghua_text).setOnClickListener {
            if (isFastClick())return@setOnClickListener
            // An empty or null phone number only shows a toast; no dialog opens.
            if(info.personChargePhone.isNullOrEmpty()){
                showToast(mContext,"手机号为空")
                return@setOnClickListener
            }
            // The call starts only after the user confirms the number in this dialog.
            val mTipDialog = AppTipDialogFragment.newInstance("确定拨打电话${info.personChargePhone}?")
            mTipDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    StringUtil.callPhoneToActivity(mContext,info.personChargePhone)
                }
            })

            mTipDialog.show(supportFragmentManager,AppTipDialogFragment::class.java.name)

        }


        /**
         * 底部3个按钮
         */
        //导航
        findViewById<TypeFaceTextView>(R.id.daohang_text).setOnClickListener {
            // The bottom button and the address text at the top both open the same navigation
            // flow.
            daohang(info)
        }

        findViewById<TypeFaceTextView>(R.id.daohang_text_top).setOnClickListener {
            daohang(info)
        }

        //留言
        findViewById<TypeFaceTextView>(R.id.liuyan_text).setOnClickListener {
            if (isFastClick())return@setOnClickListener
            // Opens the message screen for this merchant and user.
            LiuyanActivity.newInstance(mContext,objectId,userId)
        }

        //积分
        findViewById<TypeFaceTextView>(R.id.zengsongjifen_text).setOnClickListener {
            if (isFastClick())return@setOnClickListener
            val mDialog = SongjifenDialogFragment.newInstance()
            mDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener{
                // The entered text goes to the request unchanged as the points amount; the
                // keyboard is hidden first.
                override fun onConfirmClick(content: String) {
                    AppUtil.hideInput(this@ShanghuDetailActivity)
                    requestSongjifen(content)
                }
            })
            mDialog.show(supportFragmentManager,SongjifenDialogFragment::class.java.name)
        }
    }

    /**
     * Gives the typed number of points to this merchant. The loading indicator is turned on here
     * and turned off only in `next`. The subscription is added to `mContext.addSub()`.
     */
    fun requestSongjifen(integral: String){
        setLoading(true)
        mContext.addSub().add(HttpClient.create()
                .zengsongJifen(objectId,userId,integral, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext,this) {
                    // On success the confirmation toast repeats the requested amount, e.g.
                    // "成功赠送50积分" for input "50".
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        showToastCenterText(mContext,"成功赠送${integral}积分")
                    }
                }))
    }

    /**
     * 获取数据
     */
    private fun requestData(){
        // Loads the merchant info for `objectId`. The content view is shown on every `next`, but
        // the views are filled only when `data` is non-null.
        mContext.addSub().add(HttpClient.create()
                .shangpuInfo(objectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext,mContext) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        showContentView()
                        val i = t.data
                        i?.let {
                            // The server status decides certification: only 1 shows the
                            // certification block and the bottom buttons.
                            isRenzheng = it.status == 1
                            findViewById<LinearLayout>(R.id.renzheng_layout).visibility = if (isRenzheng) View.VISIBLE else View.GONE
                            findViewById<LinearLayout>(R.id.bot_layout).visibility = if (isRenzheng) View.VISIBLE else View.GONE
                            initViewData(it)
                        }
                    }
                }))
    }

    /**
     * 案例
     */
    private lateinit var mAdapter : BaseRecyclerAdapter<DataInfoBean>
    /**
     * Sets up the horizontal case list that shows `list`, which is `mList`. Nested scrolling is
     * turned off on the RecyclerView.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean>{
        recyclerView.isNestedScrollingEnabled = false


        val mAdapter = object: BaseRecyclerAdapter<DataInfoBean>(R.layout.item_shanghu_anli, list){

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder){
                    val  info = list[position]
                    //设置案例图片
                    holder.itemView.also {
                        // Each thumbnail is a square 80dp image. The first photo parsed from `url`
                        // is used, or the `photo_tip` drawable when none parse.
                        val width = StringUtil.dp2px(80F)
                        val height = width
                        val list = StringUtil.getPhotoRealList(info.url)
                        if(list.isNotEmpty()){
                            it.findViewById<ImageView>(R.id.order_img).setImageURLRound(list[0],0,false,width,height)
                        }else{
                            it.findViewById<ImageView>(R.id.order_img).setImageURLRound(R.drawable.photo_tip,0,false,width,height)
                        }
                        it.findViewById<TypeFaceTextView>(R.id.order_text).text = info.name
                    }
                }

            }
        }

        mAdapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

            }
        }

        val layoutManager = ScrollLinearLayoutManager(baseActivity)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 makes change animations finish at once when the list is
        // refreshed.
        itemAnimator.changeDuration = 0

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    /**
     * 轮播图
     */
    private val mListBanner = ArrayList<String>()
    private fun initViewTop(mContext: BaseActivity, mListBanner: ArrayList<String>): ViewPageSlideUtil? {
        // The banner spans the screen minus a 12dp margin on each side, at a 3:2 ratio. For
        // example, a 1080px screen where 12dp is 36px gives 1008×672.
        val width = App.displayW - StringUtil.dp2px(12F)*2
        val height = (width/1.5F).toInt()
        findViewById<FrameLayout>(R.id.viewpager_layout_main_top).viewSetLayoutParamsWh(width,height)

        // Wrap-around padding for more than one image. The last image is copied to the front, then
        // the original first image, now at index 1, is appended. [A,B,C] becomes [C,A,B,C,A]. One
        // image or none is left unpadded.
        if(mListBanner.size > 1){
            mListBanner.add(0,mListBanner[mListBanner.size-1])
            mListBanner.add(mListBanner.size,mListBanner[1])
        }

        val addViewListener = object : ViewPageSlideUtil.AddViewListener {
            override fun addView(position: Int): View {
                //广告图
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_shop, null)
                // `position` indexes the padded list.
                val info = mListBanner[position]
                view.findViewById<ImageView>(R.id.image_banner).setImageURLRound(info,StringUtil.dp2px(6F),false, width,height)
                view.findViewById<ImageView>(R.id.image_banner).setOnClickListener {
                    if (mContext.isFastClick())return@setOnClickListener
                    val listImgInfo = ArrayList<ImageInfo>()
                    // Builds the preview list without the two padding copies, so it holds only the
                    // real images. Every entry takes the clicked view's size and window position.
                    mListBanner.forEachIndexed{index,photo ->

                        if(mListBanner.size>1 && (index ==0 || index== mListBanner.size -1)){
                        }else{
                            val imageInfo = ImageInfo()
                            imageInfo.bigImageUrl = photo
                            imageInfo.thumbnailUrl = photo
                            imageInfo.imageViewWidth =   view.findViewById<ImageView>(R.id.image_banner).width
                            imageInfo.imageViewHeight = view.findViewById<ImageView>(R.id.image_banner).height
                            val locations = IntArray(2)
                            view.findViewById<ImageView>(R.id.image_banner).getLocationInWindow(locations)
                            imageInfo.imageViewX = locations[0]
                            // The status bar height is subtracted, so Y is measured from below the
                            // status bar.
                            imageInfo.imageViewY = locations[1]-AppUtil.getStatusBar(mContext)
                            listImgInfo.add(imageInfo)
                        }
                    }
                    LogUtil.show("=====点击position:$position=====实际position:${
                    if(position== 0) listImgInfo.size-1 else{
                        if (position ==mListBanner.size -1){
                            0
                        }else{
                            position-1
                        }
                    }
                    }","position")
                    val intent = Intent(mContext, MyImagePreviewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("IMAGE_INFO", listImgInfo)
                    // Maps a padded position to a real index. Position 0 (the copy of the last
                    // image) maps to size−1, the last padded position maps to 0, and any other
                    // position p maps to p−1. For [C,A,B,C,A]: 0→2, 2→1, 4→0. With a single
                    // unpadded image, 0→0.
                    bundle.putInt("CURRENT_ITEM", if(position== 0) listImgInfo.size-1 else{
                        if (position ==mListBanner.size -1){
                            0
                        }else{
                            position-1
                        }
                    })
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                    // Starts the preview with no transition animation.
                    mContext.overridePendingTransition(0,0)
                }

                return view
            }

            // Builds one 10×2dp indicator bar with a 4dp left margin. It is marked selected only
            // when `index` equals `lastPosition`.
            override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
                val pointImage = ImageView(mContext)
                pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)

                val layoutParams = LinearLayout.LayoutParams(StringUtil.dp2px(10F), StringUtil.dp2px(2F))
                if (index == lastPosition) {
                    pointImage.isSelected = true
                }else{
                    pointImage.isSelected = false
                }
                layoutParams.leftMargin = StringUtil.dp2px(4F)
                pointImage.layoutParams = layoutParams
                return pointImage
            }

            // `isSelect` is not used. Both states keep the same 10×2dp size, so only the selector
            // drawable shows the difference.
            override fun selectPointParams(params: ViewGroup.LayoutParams,isSelect:Boolean): ViewGroup.LayoutParams? {
                params.also {
                        it.width = StringUtil.dp2px(10F)
                        it.height = StringUtil.dp2px(2F)
                }
                return params
            }

        }
        // The helper receives the padded list, so its positions match the `addView` positions
        // above. The adapter is attached before `setPoint` builds the indicators.
        val viewPageSlideUtil = ViewPageSlideUtil(mContext,findViewById<ViewPager>(R.id.viewpager_main_top), mListBanner, addViewListener,findViewById<LinearLayout>(R.id.point_layout_main_top))
        val viewPageAdapter = viewPageSlideUtil.SlideViewPagerAdapter()
        findViewById<ViewPager>(R.id.viewpager_main_top).adapter = viewPageAdapter

        viewPageSlideUtil.setPoint()

        return viewPageSlideUtil
    }

    private fun removeAllCallback(){
        viewPageSlideUtil?.removeAllCallback()
    }

    private fun removeRunnable(){
        viewPageSlideUtil?.removeRunnable()
    }

    private fun removeAndPostRunnable(){
        viewPageSlideUtil?.removeAndPostRunnable()
    }


    companion object {
        /**
         * Zero for either id shows a toast and returns without starting the screen.
         */
        fun newInstance(mContext: BaseActivity,objectId: Int,userId:Int,isRenzheng: Boolean=false,evenType: String=""){
            if (objectId == 0 || userId == 0){
                showToast(mContext,"商户不存在")
                return
            }
            mContext.startActivity(Intent(mContext, ShanghuDetailActivity::class.java)
                    .putExtra("isRenzheng",isRenzheng)
                    .putExtra("objectId",objectId)
                    .putExtra("userId",userId)
                    .putExtra("evenType",evenType)
            )
        }
    }



    private var pageNum = 1
    private var isLastPage = true
    /**
     * Backing list shared with the case adapter. It is filled only through `clear`/`addAll` in
     * `initViewData`.
     */
    private val mList = ArrayList<DataInfoBean>()


}

/*
 * Shows the detail screen for one posted request. A caller hands the DataInfoBean over as a sticky
 * EventBus event and then starts this activity; eventInfo stores it in info, and initView fills
 * the banner, name, description and phone fields from it. The banner is a looping ViewPager driven
 * by ViewPageSlideUtil, with one padding image added at each end. Auto-slide is restarted in
 * onResume, stopped in onPause and fully cleared in onDestroy. Tapping an image opens a preview of
 * the real images, and tapping the phone number asks for confirmation before dialing.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import com.lzy.ninegrid.ImageInfo
import kotlinx.android.synthetic.main.activity_xuqiu_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XuqiuDetailActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_xuqiu_detail
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    companion object {
        /**
         * The event is posted sticky before the activity starts, so it is still held when the new
         * activity subscribes. Nothing is returned, despite the name.
         */
        fun newInstance(mContext: BaseActivity,info: DataInfoBean) {
            val xuqiuInfoEvent= FabuActivity.XuqiuInfoEvent()
            xuqiuInfoEvent.info=info
            EventBusUtil.postSticky(xuqiuInfoEvent)
            mContext.startActivity(Intent(mContext, XuqiuDetailActivity::class.java))
        }
    }

   private var info:DataInfoBean?=null

    /**
     * banner 轮播
     */
    private var viewPageSlideUtil: ViewPageSlideUtil? = null
    /**
     * banner 图片列表
     */
    private val mListBanner = ArrayList<String>()

    /**
     * Because sticky is true, the last XuqiuInfoEvent posted before subscription is delivered on
     * registration. MAIN runs it on the UI thread, so info is written on the same thread that
     * reads it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuActivity.XuqiuInfoEvent){
        info=event.info
    }

    override fun onStart() {
        super.onStart()
        // Every sticky event of every type is dropped here, so a later screen does not receive
        // this stale request. The data must already have been captured into info before onStart.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        removeAndPostRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAllCallback()
    }

    override fun onPause() {
        super.onPause()
        removeRunnable()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun initView() {
        biaoti_text.text="需求详情"
        initData()
        // When no event has arrived, info stays null and every field is left unfilled.
        info?.apply{
            initViewData(this)
        }
    }

    private fun initData(){

    }

    private fun initViewData(info:DataInfoBean){
        // Clearing first keeps a repeated call from stacking duplicate URLs or padding images.
        mListBanner.clear()

        val listPhoto=StringUtil.getPhotoRealList(info.url)

        mListBanner.addAll(listPhoto)

        // initViewTop changes mListBanner in place by adding the loop padding, so the list no
        // longer matches listPhoto after this call.
        initViewTop(mContext, mListBanner)

        name_text.text=info.name

        xuqiumiaoshu_text.text=info.content

        phone_text.text=info.phone

        phone_text.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // isFastClick drops rapid repeat taps, so only one dialog opens.
                if(!isFastClick()){
                    if(info.phone.isNullOrEmpty())mContext.showToast("手机号为空")
                    else{
                        AppTipDialogFragment.newInstance("确定拨打电话${info.phone}?"). also {
                            it.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    // The call happens only after the user confirms in the dialog.
                                    // Dismissing it does nothing.
                                    StringUtil.callPhoneToActivity(mContext,info.phone)
                                }
                            })
                        }.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
                    }
                }
            }

        })
    }

    /**
     * banner
     */
    private fun initViewTop(mContext:BaseActivity,mList: ArrayList<String>):ViewPageSlideUtil{
        // Example: with displayW 1080 and dp2px(12F) giving 36, the width is 1080 - 72 = 1008 and
        // the height is 1008 / 1.5 = 672.
        val picWidth=App.displayW-StringUtil.dp2px(12F)*2//图片显示宽度
        val picHeight=(picWidth/1.5F).toInt()//图片显示高度
        viewpager_layout_main_top.viewSetLayoutParamsWh(picWidth,picHeight)

        // 首尾各补一张，用于循环轮播
        if(1<mList.size){
            // Trace for [A,B,C]: inserting the last item at 0 gives [C,A,B,C]. Then mList[1], now
            // A, is appended, giving [C,A,B,C,A]. A list with zero or one image is left unpadded.
            mList.add(0,mList[mList.size-1])
            mList.add(mList.size,mList[1])
        }
        viewPageSlideUtil=ViewPageSlideUtil(mContext,viewpager_main_top,mList,object: ViewPageSlideUtil.AddViewListener{
            override fun addView(position: Int): View {
                val item=LayoutInflater.from(mContext).inflate(R.layout.item_banner_shop,null)
                val info= mList[position]

                item.findViewById<ImageView>(R.id.image_banner).setImageURLRound(info, StringUtil.dp2px(6F),false,picWidth,picHeight)

                item.findViewById<ImageView>(R.id.image_banner).setOnClickListener {
                    if(!mContext.isFastClick()){
                        val mListImg= ArrayList<ImageInfo>()
                        // Skipping index 0 and the last index removes the two padding copies, so
                        // [C,A,B,C,A] yields A,B,C. With one image or none, every entry is kept.
                        mList.forEachIndexed { index, url ->
                            // 跳过循环用的首尾补位图片
                            if(mList.size<=1||(index!=0&&index!=mList.size-1)){
                                val im= ImageInfo()
                                im.bigImageUrl=url
                                im.thumbnailUrl=url
                                // Every preview entry takes the size and window position of the
                                // tapped view. The status bar height is subtracted from y.
                                im.imageViewWidth = item.findViewById<ImageView>(R.id.image_banner).width
                                im.imageViewHeight = item.findViewById<ImageView>(R.id.image_banner).height
                                val parentLoc = IntArray(2)
                                item.findViewById<ImageView>(R.id.image_banner).getLocationInWindow(parentLoc)
                                im.imageViewX = parentLoc[0]
                                im.imageViewY = parentLoc[1] - AppUtil.getStatusBar(mContext)
                                mListImg.add(im)
                            }
                        }

                        LogUtil.show("=====点击position:$position"
                                +"=====实际position:${if(0==position) mListImg.size-1 else {if(position==mList.size-1) 0 else  position-1}}"
                                ,"position")

                        val intent=Intent(mContext, MyImagePreviewActivity::class.java)
                        intent.putExtras(Bundle().apply {
                            putSerializable("IMAGE_INFO",mListImg)
                            // Maps the pager index to the real image. With [C,A,B,C,A], 0 maps to
                            // mListImg.size-1 = 2 (C), 4 maps to 0 (A), and 2 maps to 1 (B). This
                            // is the same expression that is logged above.
                            putInt("CURRENT_ITEM", if(0==position) mListImg.size-1 else {if(position==mList.size-1) 0 else  position-1})//点击时实际图片位置
                        })
                        mContext.startActivity(intent)
                        // Passing 0 and 0 turns off the transition animation.
                        mContext. overridePendingTransition(0, 0);//无动画
                    }
                }

                return item
            }

            override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
                val pointImage=ImageView(mContext)
                pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)

                val params= LinearLayout.LayoutParams(StringUtil.dp2px(10F),StringUtil.dp2px(2F))

                // Only the dot whose index equals lastPosition starts out selected.
                pointImage.isSelected=index==lastPosition

                params.leftMargin=StringUtil.dp2px(4F)

                pointImage.layoutParams=params

                return pointImage
                }

            override fun selectPointParams(
                params: ViewGroup.LayoutParams,
                isSelect: Boolean
            ): ViewGroup.LayoutParams? {
                // isSelect is ignored, so selected and unselected dots keep the same 10x2 dp size.
                // Only the selector background shows the difference.
                params.width= StringUtil.dp2px(10F)
                params.height= StringUtil.dp2px(2F)
                return params
            }

        },point_layout_main_top).apply {
            // The adapter is set and the dots are built only after construction, so the slide
            // helper exists before either step.
            val myAdapter =SlideViewPagerAdapter()
            viewpager_main_top.adapter = myAdapter
            setPoint()
        }

        // The property was assigned just above, so the non-null assertion holds. initViewData
        // ignores the returned value.
        return viewPageSlideUtil!!
    }

    /**
     * 移除所有回调
     */
    private fun removeAllCallback(){
        // The safe call makes the lifecycle hooks do nothing when no banner was built because info
        // was null.
        viewPageSlideUtil?.removeAllCallback()
    }

    /**
     * 移除轮播任务
     */
    private fun removeRunnable(){
        viewPageSlideUtil?.removeRunnable()
    }

    /**
     * 移除并重新发送轮播任务
     */
    private fun removeAndPostRunnable(){
        viewPageSlideUtil?.removeAndPostRunnable()
    }


}

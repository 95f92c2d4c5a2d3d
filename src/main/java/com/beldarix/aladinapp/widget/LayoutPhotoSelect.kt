/*
 * A grid of picked images plus one add cell while below the limit. initData must run first to set
 * the activity, limit, request code, counter text and cell size. The add cell opens
 * MyImageGridActivity for a result, and the caller passes the returned items to setData.
 * requestUploadPhoto uploads local paths one at a time and then posts a PhotoSelectEvent with the
 * comma-joined list. The event is tagged with the activity's hash code and the request code.
 */
package com.beldarix.aladinapp.widget

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import com.beldarix.aladinapp.R
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import org.greenrobot.eventbus.EventBus

/**
 * 选图九宫格: 已选图片加一个添加格, 提交时上传本地图片, 完成后发 PhotoSelectEvent
 */
class LayoutPhotoSelect(context: Context, attributeSet: AttributeSet? = null) : RecyclerView(context, attributeSet) {

    private lateinit var activity: BaseActivity
    private val images = ArrayList<ImageItem>()
    private var limit = 9
    private var requestCode = 0
    private var tipText: TextView? = null
    private var cellSize = 0
    private var addRes = R.drawable.photo_add

    /** 已选图片数 */
    val currentRealImgListSize: Int get() = images.size

    fun initData(mContext: BaseActivity, limit: Int, requestCode: Int, tipText: TextView?, width: Int, columns: Int, addRes: Int = R.drawable.photo_add) {
        this.activity = mContext
        this.limit = limit
        this.requestCode = requestCode
        this.tipText = tipText
        this.addRes = addRes
        // Cells are square: a width of 900 px with 3 columns gives 300 px cells.
        cellSize = width / columns
        layoutManager = GridLayoutManager(mContext, columns)
        adapter = PhotoAdapter()
        updateTip()
    }

    /**
     * 选图返回: isReplace 为 true 时替换全部, 否则追加 (不超过上限)
     */
    fun setData(mContext: BaseActivity, list: ArrayList<ImageItem>, tipText: TextView?, isReplace: Boolean = false) {
        this.activity = mContext
        this.tipText = tipText
        if (isReplace) images.clear()
        // Items already held are skipped, and the rest are cut to the free slots. With limit 9, 7
        // held and 4 new, only the first 2 new items are added.
        list.filter { it !in images }.take(limit - images.size).forEach { images.add(it) }
        adapter?.notifyDataSetChanged()
        updateTip()
    }

    private fun updateTip() {
        tipText?.text = "${images.size}/$limit"
    }

    private fun pick() {
        ImagePicker.getInstance().apply {
            isMultiMode = true
            // The picker may select only as many images as still fit.
            selectLimit = limit - images.size
            isCrop = false
        }
        activity.startActivityForResult(Intent(activity, MyImageGridActivity::class.java), requestCode)
    }

    /**
     * 依次上传本地图片 (已是网络地址的不再上传), 全部完成后发 PhotoSelectEvent
     */
    fun requestUploadPhoto(mContext: BaseActivity) {
        mContext.setLoading(true, false)
        // Working copy of the paths. Each upload replaces its entry with the returned file name,
        // so the final list keeps the original order.
        val urls = images.map { it.path }.toMutableList()
        fun next(index: Int) {
            // Finds the next path at or after index that doesn't start with "http", ignoring case.
            // With none left, the event is posted and loading is not cleared here.
            val i = (index until urls.size).firstOrNull { !urls[it].startsWith("http", true) }
            if (i == null) {
                EventBus.getDefault().post(PhotoSelectEvent(mContext.hashCode().toString(), requestCode, urls.joinToString(",")))
                return
            }
            oss(app(mContext)).upload(urls[i], Constant.DIR_IMG, object : OSSUploadProgressCallback {
                // Both outcomes run on the UI thread. A failure stops the chain, clears loading
                // and posts no event.
                override fun onFail() = mContext.runOnUiThread {
                    mContext.setLoading(false)
                    mContext.showToast("上传图片失败")
                }

                override fun onUploading(current: Int, currentSize: String, totalSize: String) {}

                override fun onSuccess(fileName: String, filePath: String) = mContext.runOnUiThread {
                    // The next upload starts only after this one succeeds, so uploads run one at a
                    // time and in order.
                    urls[i] = fileName
                    next(i + 1)
                }
            })
        }
        next(0)
    }

    private inner class PhotoAdapter : Adapter<ViewHolder>() {
        /**
         * One extra add cell while below the limit: 3 images of 9 give 4 cells, and 9 of 9 give 9.
         */
        override fun getItemCount() = images.size + if (images.size < limit) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val cell = FrameLayout(parent.context)
            cell.layoutParams = LayoutParams(cellSize, cellSize)
            val image = ImageView(parent.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply { setMargins(8, 8, 8, 8) })
            val delete = TextView(parent.context)
            delete.text = "×"
            delete.gravity = Gravity.CENTER
            delete.setBackgroundResource(R.drawable.photo_delete_bg)
            delete.setTextColor(0xffffffff.toInt())
            val deleteSize = StringUtil.dp2px(20f)
            cell.addView(delete, FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.END))
            return object : ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val cell = holder.itemView as FrameLayout
            val image = cell.getChildAt(0) as ImageView
            val delete = cell.getChildAt(1)
            if (position < images.size) {
                image.setImageURL(images[position].path)
                delete.visibility = View.VISIBLE
                delete.setOnClickListener {
                    // Reads adapterPosition at click time rather than the bound position, since
                    // rows shift after earlier deletes.
                    images.removeAt(holder.adapterPosition)
                    notifyDataSetChanged()
                    updateTip()
                }
                // Clears an add listener left on a reused cell, so image cells don't open the
                // picker.
                cell.setOnClickListener(null)
            } else {
                image.setImageResource(addRes)
                delete.visibility = View.GONE
                cell.setOnClickListener { if (!activity.isFastClick) pick() }
            }
        }
    }
}

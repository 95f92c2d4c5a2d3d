/*
 * Shows a two-column grid of goods, paged. On its own it drives its own refresh layout. When its
 * parent fragment is a UserInfoFragment, its refresh and load-more are switched off and the parent
 * calls requestData. Every finished request is then reported to the parent through finishSrl with
 * the last-page flag. mList is public and is filled on the main thread by each successful page.
 */
package com.beldarix.aladinapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R
import kotlinx.android.synthetic.main.fragment_order_list.view.*
import rx.android.schedulers.AndroidSchedulers

/**
 * 商品列表, 分页; 放在用户主页里时由主页的刷新布局刷新和加载, 结果经 finishSrl 告诉主页
 */
class ShopItemFragment : BaseFragment() {

    companion object {
        fun newInstance() = ShopItemFragment()
    }

    val mList = ArrayList<DataInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    private var pageNum = 1
    private var isLastPage = true

    /**
     * Last-page flag from the latest reply, which is true before any page arrives.
     */
    fun isLastPage() = isLastPage

    /**
     * Null whenever there is no parent fragment or it is of another type, which puts this fragment
     * in standalone mode.
     */
    private val host get() = parentFragment as? UserInfoFragment

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_list
    }

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        showLoading()
        requestData(true)
        return mView
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    override fun initView(mView: View) {
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_shop_goods, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val item = mList[position]
                val photos = StringUtil.getPhotoRealList(item.url)
                // The first photo of the item's list is used as the cover, or the placeholder when
                // there are none.
                holder.itemView.findViewById<ImageView>(R.id.content_img).setImageURLRound(if (photos.isEmpty()) R.drawable.default_placeholder else photos[0], StringUtil.dp2px(6F))
                holder.itemView.findViewById<TypeFaceTextView>(R.id.title_text).text = item.name
                holder.itemView.findViewById<TypeFaceTextView>(R.id.price_text).text = "¥${item.price}"
            }
        }
        mView.recycler_view.layoutManager = GridLayoutManager(mContext, 2)
        mView.recycler_view.adapter = mAdapter
        // Enabled only when standalone; when embedded, the parent's refresh layout handles the
        // gestures.
        mView.srl.setEnableRefresh(host == null)
        mView.srl.setEnableLoadmore(host == null)
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
    }

    fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        mContext.addSub().add(HttpClient.create().shopGoodsList(pageNum).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        showContentView()
                        // A reply without data still ends the request as a success, but it leaves
                        // the page number, the list and the last-page flag untouched.
                        val data = t.data ?: return finish(true)
                        // pageNum now points at the next page: after page 1 arrives it is 2 for
                        // load-more, and a first load resets it to 1 beforehand.
                        pageNum++
                        isLastPage = data.isIsLastPage
                        // Cleared only after the reply arrives, so a refresh keeps showing the old
                        // rows until it succeeds.
                        if (isFirst) mList.clear()
                        mList.addAll(data.list)
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) setNoDataView()
                        finish(true)
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        finish(false)
                    }
                }))
    }

    /**
     * Ends both refresh and load-more, since either may be running. On the last page it disables
     * load-more and adds the bottom footer; otherwise it removes the footer.
     */
    private fun finish(success: Boolean) {
        val host = host
        if (host != null) {
            host.finishSrl(success, isLastPage)
        } else {
            mView.srl.finishRefresh(success)
            mView.srl.finishLoadmore(success)
            mView.srl.setEnableLoadmore(!isLastPage)
            if (isLastPage) mView.recycler_view.addFooterView(mViewBottom) else mView.recycler_view.removeFooterView(mViewBottom)
        }
    }
}

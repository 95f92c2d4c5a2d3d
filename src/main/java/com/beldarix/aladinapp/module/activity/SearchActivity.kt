/*
 * Search screen with two states: a panel of hot search words and a result fragment. requestHotData
 * fills hot_auto_layout with tappable tags. A tag tap or the keyboard's search action runs search,
 * which hides the hot panel, reveals the fragment container and passes the keyword to
 * SearchFragment to load. The fragment is created with the activity and attached synchronously,
 * and retry reloads only the hot words.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.fragment.SearchFragment
import kotlinx.android.synthetic.main.activity_search.*
import rx.android.schedulers.AndroidSchedulers

/**
 * 搜索商户: 热门搜索词, 按关键词搜索
 */
class SearchActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, SearchActivity::class.java))
        }
    }

    private val fragment = SearchFragment.newInstance()

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun getEmptyLayout(): View {
        return hot_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        // commitNow attaches the fragment before initView returns, so a search started straight
        // away reaches an attached fragment rather than a pending transaction.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()
        search_text.setOnClickListener { search() }
        search_edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            // Returning true only for the search action consumes it; other editor actions keep
            // their default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        requestHotData()
    }

    private fun search() {
        val keyWord = search_edit.text.toString().trim()
        if (keyWord.isEmpty()) {
            showToast("请输入搜索内容")
            return
        }
        AppUtil.hideInput(this)
        // Once a search has run, the hot panel stays hidden; this activity never shows it again.
        hot_layout.visibility = View.GONE
        fragment_container.visibility = View.VISIBLE
        fragment.keyWord = keyWord
        fragment.requestSearchData()
    }

    override fun retry() {
        super.retry()
        requestHotData()
    }

    private fun requestHotData() {
        mContext.addSub().add(HttpClient.create().hotSearchList().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<List<KindInfoBean>>) {
                        // Clearing first keeps a reload from retry from appending a second set of
                        // tags; a null data list leaves the panel empty.
                        hot_auto_layout.removeAllViews()
                        t.data?.forEach { hot ->
                            val text = layoutInflater.inflate(R.layout.item_hot_search, hot_auto_layout, false) as TypeFaceTextView
                            text.text = hot.name
                            text.setOnClickListener {
                                search_edit.setText(hot.name)
                                search()
                            }
                            hot_auto_layout.addView(text)
                        }
                    }
                }))
    }
}

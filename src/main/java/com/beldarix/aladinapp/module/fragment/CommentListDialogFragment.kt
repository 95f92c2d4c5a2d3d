/*
 * Bottom dialog that hosts a CommentListFragment for one video, passing on the video id and
 * eventType it was created with.
 */
package com.beldarix.aladinapp.module.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import com.beldarix.aladinapp.R
import kotlinx.android.synthetic.main.fragment_dialog_comment.view.*

/**
 * 视频评论面板: 从底部弹出, 里面是评论列表
 */
class CommentListDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * When arguments are missing, initView creates the list with id 0 and an empty eventType.
         */
        fun newInstance(id: Int, eventType: String): CommentListDialogFragment {
            val fragment = CommentListDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt("id", id)
                putString("eventType", eventType)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_comment
    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.close_text.setOnClickListener { dismiss() }
        // The list is only added while the container is empty, so a child fragment restored by the
        // manager is not joined by a second one.
        if (childFragmentManager.findFragmentById(R.id.comment_container) == null) {
            childFragmentManager.beginTransaction().replace(R.id.comment_container,
                    CommentListFragment.newInstance(arguments?.getInt("id") ?: 0, arguments?.getString("eventType") ?: "")).commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // Height is two thirds of App.displayH, multiplied before the integer division. Example:
        // 1920 gives 1280.
        setDialogHeight(App.displayH * 2 / 3, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }
}

/*
 * Shows a user header row inflated from item_person_top, with avatar, name, VIP mark, time or
 * sign, and a like count. Two XML attributes read once in init fix which rows start visible.
 * setData then fills those rows from a DataInfoBean, wires the avatar to the user info screen and,
 * in comment mode, wires the like text to requestLike. Both flags are private and set only in
 * init, so the mode cannot change after construction.
 */
package com.beldarix.aladinapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.UserInfoActivity

/**
 * 用户信息
 */
class LayoutPerson : FrameLayout {

    /**
     * Both default to false when the attribute is absent. init checks isComment first, but setData
     * still applies isShowSign, so with both set a non-empty sign shows beside the time.
     */
    private var isComment: Boolean = false
    private var isShowSign: Boolean = false
    /**
     * This is this FrameLayout itself, returned by inflate with attach on; lookups search its
     * children.
     */
    private lateinit var view: View

    constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(mContext, attributeSet) {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        // The field values serve as defaults.
        val typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutPerson)
        isComment = typedArray.getBoolean(R.styleable.LayoutPerson_isComment, isComment)
        isShowSign =
            typedArray.getBoolean(R.styleable.LayoutPerson_isShowSign, isShowSign)
        typedArray.recycle()

        view = LayoutInflater.from(mContext).inflate(R.layout.item_person_top, this)

        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Comment mode shows time and like text and hides sign and sex. Otherwise sex and like are
        // hidden, and isShowSign picks sign over time. sex_person is GONE on every path, and
        // setData only changes its selected state.
        if (isComment) {//评论
            view.findViewById<TypeFaceTextView>(R.id.sign_person).visibility = View.GONE
            view.findViewById<TypeFaceTextView>(R.id.time_person).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.sex_person).visibility = View.GONE
            view.findViewById<TypeFaceTextView>(R.id.dianzan_text_person).visibility = View.VISIBLE

        } else {
            view.findViewById<ImageView>(R.id.sex_person).visibility = View.GONE
            view.findViewById<TypeFaceTextView>(R.id.dianzan_text_person).visibility = View.GONE
            if (isShowSign) {
                view.findViewById<TypeFaceTextView>(R.id.sign_person).visibility = View.VISIBLE
                view.findViewById<TypeFaceTextView>(R.id.time_person).visibility = View.GONE
            } else {
                view.findViewById<TypeFaceTextView>(R.id.sign_person).visibility = View.GONE
                view.findViewById<TypeFaceTextView>(R.id.time_person).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置数据
     */
    fun setData(data: BaseDataBean, mContext: BaseActivity, eventType: String) {
        // Any other BaseDataBean subtype leaves the view unchanged.
        if (data is DataInfoBean) {
            val info = data.userInfo
            //进入用户信息页面
            view.findViewById<FrameLayout>(R.id.header_icon_person_layout).setOnClickListener {
                // A userId of zero or below opens nothing.
                if (info.userId > 0) {//有用户信息
                    if (!mContext.isFastClick()) {
                        // Taps while UserInfoActivity is already in the foreground start nothing.
                        if (!AppManager.isForeground(mContext, UserInfoActivity::class.java.name))
                            UserInfoActivity.newInstance(mContext, info.userId)
                    }
                }
            }
            //头像
            if (info.headIcon.isNullOrEmpty()) {
                view.findViewById<CircleImageView>(R.id.header_icon_person)
                    .setCircleImageUrl(R.drawable.default_placeholder_oval)
            } else {
                view.findViewById<CircleImageView>(R.id.header_icon_person)
                    .setCircleImageUrl(info.headIcon)
            }

            // INVISIBLE keeps the mark's space. Any nonzero vipStatus counts, and it also selects
            // the name.
            view.findViewById<ImageView>(R.id.vip_tip_person).visibility =
                if (info.vipStatus != 0) View.VISIBLE else View.INVISIBLE
            view.findViewById<TypeFaceTextView>(R.id.name_person).isSelected = info.vipStatus != 0
            // A null or empty nickname shows a fixed default name.
            view.findViewById<TypeFaceTextView>(R.id.name_person).text =
                if (info.nickname.isNullOrEmpty()) "星云用户" else info.nickname
            view.findViewById<TypeFaceTextView>(R.id.time_person).text =
                toSumTime(data.createTime)
            // The sign text is set in every mode; without isShowSign its visibility stays as init
            // set it.
            view.findViewById<TypeFaceTextView>(R.id.sign_person).text =
                info.sign
            if (isShowSign)
                // A null or empty sign hides the row rather than leaving a blank line.
                view.findViewById<TypeFaceTextView>(R.id.sign_person).visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.findViewById<ImageView>(R.id.sex_person).isSelected = info.sex != 0
            // Outside comment mode the like text stays GONE and gets no listener.
            if (isComment) {
                view.findViewById<TypeFaceTextView>(R.id.dianzan_text_person).isSelected =
                    data.isPraise != 0
                view.findViewById<TypeFaceTextView>(R.id.dianzan_text_person).text =
                    data.praiseNum
                // The click passes 1, the item id, the like text view and eventType; data is the
                // one captured by this call.
                view.findViewById<TypeFaceTextView>(R.id.dianzan_text_person).setOnClickListener {
                    //点赞
                    mContext.requestLike(
                        1,
                        data.id,
                        view.findViewById<TypeFaceTextView>(R.id.dianzan_text_person),
                        eventType
                    )
                }
            }
        }
    }

}

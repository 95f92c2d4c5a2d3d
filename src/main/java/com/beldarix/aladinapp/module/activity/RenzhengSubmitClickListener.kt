/*
 * Validates the certification form on submit, one field at a time in a fixed order, and stops at
 * the first failure with a toast. Both paths check the company, contact, qualification-image,
 * address, email, keyword and category fields. The non-company path also needs four image strings,
 * and the company path needs a letter image. When every check passes, it either opens a payment
 * dialog or starts the upload chain that UploadSuccessRunnable continues.
 */
package com.beldarix.aladinapp.module.activity

import android.text.TextUtils
import android.view.View

import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.dialog.ZhifuDialogFragment
import com.beldarix.aladinapp.widget.LayoutPhotoSelect

internal class RenzhengSubmitClickListener(val activity: RenzhengActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // If the activity reports a fast click, the tap is ignored before any view is read.
        if (activity.isFastClick) {
            return
        }
        // Each field is looked up by id on every click, so the listener keeps no view references
        // of its own.
        val gongsiNameEdit = activity.findViewById<TypeFaceEditText>(R.id.gongsi_name_edit)
        val gongsiNameStr = gongsiNameEdit.text.toString()
        if (TextUtils.isEmpty(gongsiNameStr)) {
            activity.showToast("请输入公司名称")
            return
        }
        val fuzerenEdit = activity.findViewById<TypeFaceEditText>(R.id.fuzeren_edit)
        val fuzerenStr = fuzerenEdit.text.toString()
        if (TextUtils.isEmpty(fuzerenStr)) {
            activity.showToast("请输入负责人名称")
            return
        }
        val fuzerenPhoneEdit = activity.findViewById<TypeFaceEditText>(R.id.fuzeren_phone_edit)
        val fuzerenPhoneStr = fuzerenPhoneEdit.text.toString()
        // The phone and email fields are checked with StringUtil helpers, not only for emptiness.
        if (!StringUtil.isPhoneNo(fuzerenPhoneStr)) {
            activity.showToast("请输入正确的负责人手机号码")
            return
        }
        val photoSelect = activity.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
        // Only the count of real images in the selector matters here; zero or less blocks
        // submission.
        val mImgsList = photoSelect.currentRealImgListSize
        if (mImgsList <= 0) {
            activity.mContext.showToast("请上传公司资质相关图片")
            return
        }
        val gongsiZizhiEdit = activity.findViewById<TypeFaceEditText>(R.id.gongsi_zizhi_edit)
        val gongsiZizhiStr = gongsiZizhiEdit.text.toString()
        if (TextUtils.isEmpty(gongsiZizhiStr)) {
            activity.showToast("请简单阐述公司业务介绍")
            return
        }
        val suozaiCityEdit = activity.findViewById<TypeFaceTextView>(R.id.suozai_city_edit)
        val suozaiCityStr = suozaiCityEdit.text.toString()
        if (TextUtils.isEmpty(suozaiCityStr)) {
            activity.showToast("请选择所在城市")
            return
        }
        val gongsiXiangxiAddrEdit = activity.findViewById<TypeFaceTextView>(R.id.gongsi_xiangxi_addr_edit)
        val gongsiXiangxiAddrStr = gongsiXiangxiAddrEdit.text.toString()
        if (TextUtils.isEmpty(gongsiXiangxiAddrStr)) {
            activity.showToast("请输入公司详细地址")
            return
        }
        val changyongEmailEdit = activity.findViewById<TypeFaceEditText>(R.id.changyong_email_edit)
        val changyongEmailStr = changyongEmailEdit.text.toString()
        if (!StringUtil.isEmail(changyongEmailStr)) {
            activity.showToast("请输入正确的邮箱地址")
            return
        }
        // When isGongsi is false, all four image strings must be non-empty, and the first empty
        // one in this order decides the toast.
        if (!activity.isGongsi) {
            if (activity.mingPianJust.isEmpty()) {
                activity.showToast("请上传个人名片正面")
                return
            }
            if (activity.mingPianBack.isEmpty()) {
                activity.showToast("请上传个人名片反面")
                return
            }
            if (activity.headIconJust.isEmpty()) {
                activity.showToast("请上传身份证人像面")
                return
            }
            if (activity.headIconBack.isEmpty()) {
                activity.showToast("请上传身份证国徽面")
                return
            }
        }
        // When isGongsi is true, the second selector must hold at least one real image instead.
        if (activity.isGongsi) {
            val photoSelectGonghan = activity.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_gonghan)
            val mImgsGonghanList = photoSelectGonghan.currentRealImgListSize
            if (mImgsGonghanList <= 0) {
                activity.mContext.showToast("请上传认证公函图片")
                return
            }
        }
        // mList must hold at least two entries; with zero or one, the keyword toast is shown.
        if (activity.mList.size <= 1) {
            activity.mContext.showToast("请添加关键词")
            return
        }
        val shanghufenlei = activity.findViewById<TypeFaceTextView>(R.id.shanghufenlei_edit)
        val shanghufenleiStr = shanghufenlei.text.toString()
        if (TextUtils.isEmpty(shanghufenleiStr)) {
            activity.showToast("请选择商户分类")
            return
        }
        // A null info makes this comparison false, so only a non-null info with id 0 opens the
        // payment dialog; its dismiss listener is given this click listener.
        if (activity.info?.id == 0) {
            val zhifuFragment = ZhifuDialogFragment
                    .newInstance("0", 5)
            zhifuFragment.mOnDismissListener = SubmitDismissListener(this)
            zhifuFragment.show(activity.supportFragmentManager, ZhifuDialogFragment::class.java.name)
        } else if (activity.isGongsi) {
            activity.requestUploadPhotoSelect(photoSelect)
        } else {
            // 从身份证人像面开始依次上传
            activity.uploadUrl(activity.headIconJust, 114)
        }

    }

}

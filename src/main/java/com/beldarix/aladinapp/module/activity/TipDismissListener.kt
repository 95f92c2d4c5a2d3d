/*
 * Supplies a dialog dismiss listener whose confirm callback has an empty body.
 */
package com.beldarix.aladinapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class TipDismissListener : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {

    }
}

/*
 * Handles a tap on one recharge option. Tapping the selected option unselects it, resets the
 * activity's selectId and disables the pay button. Tapping any other option clears the flag on
 * every bean in the list, marks this one, stores its id, empties the points entry and puts the
 * formatted price on the enabled button. Both paths end with the adapter redrawing from the beans'
 * flags.
 */
package com.beldarix.aladinapp.module.activity

import android.view.View

import cn.beldarix.baseframe.bean.JifenChongzhiBean
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R

// Toggles the selected recharge option and updates the pay button accordingly.
class JifenChongzhiItemClickListener(private val adapter: JifenChongzhiAdapter, private val info: JifenChongzhiBean) : View.OnClickListener {
    override fun onClick(it: View?) {
        val activity = adapter.activity
        if (info.isSelectBase) {
            info.isSelectBase = false
            activity.selectId = 0
            activity.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "立即支付"
            activity.findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled = false
        } else {
            // All flags are cleared first, so after this branch exactly one bean in the list is
            // selected.
            for (option in adapter.list) {
                option.isSelectBase = false
            }
            info.isSelectBase = true
            activity.selectId = info.id
            activity.findViewById<TypeFaceEditText>(R.id.jifen_edit).setText("")
            // If format used the pattern "0.00", a price of 100 would give the label 立即支付100.00元.
            activity.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "立即支付${adapter.format.format(info.price)}元"
            activity.findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled = true
        }
        // A full refresh redraws all rows' cleared selections.
        adapter.notifyDataSetChanged()
    }
}

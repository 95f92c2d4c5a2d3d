/*
 * Toggles select-all for the list in edit mode; the selected flag on the quanxuan text holds the
 * current state. Selecting marks every row, fills mListSelected with all of them and enables the
 * delete text. Clearing reverses each of these steps. Both branches redraw the whole adapter,
 * because every row's flag can change.
 */
package com.beldarix.aladinapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R


class ShanghuListSelectAllClickListener(
    private val rootView: View,
    private val listFragment: ShanghuListFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
            // "清空" is shown while everything is selected, so the next tap takes the clearing
            // branch.
            rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
            rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
            // This enables delete, which the delete listener checks before asking for
            // confirmation.
            rootView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
            // Clearing first keeps mListSelected free of duplicates when some rows were already picked
            // one by one.
            listFragment.mListSelected.clear()
            listFragment.mList.forEach {
                it.isSelectBase = true
                listFragment.mListSelected.add(it)
            }
            listFragment.mAdapter.notifyDataSetChanged()
        } else {
            rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            rootView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            // Emptying mListSelected together with each row's flag keeps the two in agreement.
            listFragment.mListSelected.clear()
            listFragment.mList.forEach {
                it.isSelectBase = false
            }
            listFragment.mAdapter.notifyDataSetChanged()
        }
    }




}

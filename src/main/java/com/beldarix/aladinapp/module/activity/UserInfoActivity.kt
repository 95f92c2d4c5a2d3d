/*
 * Hosts UserInfoFragment for the user id and event type passed at launch; fragment_container also
 * serves as the empty-state view.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.fragment.UserInfoFragment
import kotlinx.android.synthetic.main.activity_user_info.*

/**
 * 用户主页
 */
class UserInfoActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, userId: Int, eventType: String = "") {
            mContext.startActivity(Intent(mContext, UserInfoActivity::class.java)
                    .putExtra("userId", userId)
                    .putExtra("eventType", eventType))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun getEmptyLayout(): View {
        return fragment_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the FragmentManager restores the existing fragment, so one is added only
        // on first creation; replacing it again would discard the restored fragment's state. A
        // missing userId extra becomes 0.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container,
                    UserInfoFragment.newInstance(intent.getIntExtra("userId", 0), intent.getStringExtra("eventType") ?: "")).commit()
        }
    }
}

package com.vk.auth.ui.fastlogin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.extensions.setVisibleOrGone
import com.vk.auth.ui.odnoklassniki.VkAuthUserAvatarView
import res.R
import users.UserInfo

/**
 * Fast login block: a header, the user whose data needs no input (avatar, name, phone), a continue
 * button and a "more" link to the terms.
 */
class VkFastLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** What the block reports. */
    interface FastLoginCallback {
        fun onContinue(userInfo: UserInfo?)
    }

    val infoHeader: View
    val termsMore: View
    private val avatarView: VkAuthUserAvatarView
    private val nameView: TextView
    private val phoneView: TextView
    private var callback: FastLoginCallback? = null
    private var userInfo: UserInfo? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.vk_fast_login_view, this, true)
        infoHeader = findViewById(R.id.fast_login_info_header)
        termsMore = findViewById(R.id.fast_login_terms_more)
        avatarView = findViewById(R.id.fast_login_avatar)
        nameView = findViewById(R.id.fast_login_name)
        phoneView = findViewById(R.id.fast_login_phone)
        findViewById<View>(R.id.fast_login_continue).setOnClickListener { callback?.onContinue(userInfo) }
    }

    fun setCallback(callback: FastLoginCallback) {
        this.callback = callback
    }

    fun setNoNeedData(userInfo: UserInfo) {
        this.userInfo = userInfo
        avatarView.loadAvatar(userInfo.avatarUrl)
        nameView.text = userInfo.name
        phoneView.text = userInfo.phone
        phoneView.setVisibleOrGone(!userInfo.phone.isNullOrEmpty())
    }

    /** The rounded card background, used while an underlay shows behind the block. */
    fun setNiceBackgroundEnabled(enabled: Boolean) {
        if (enabled) setBackgroundResource(R.drawable.vk_fast_login_background) else background = null
    }
}

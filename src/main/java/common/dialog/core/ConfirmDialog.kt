package common.dialog.core

import android.app.Activity
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.jj.callshow.happyheart.R

/**
 * Two-button confirmation. type 0: cancel account (first ask), 1: cancel account (final ask),
 * 2: turn youth mode on, 3: turn youth mode off.
 */
class ConfirmDialog(activity: Activity, private val type: Int) : BaseDialog(activity) {
    private var callback: Callback? = null

    /** [youngMode] is the current youth-mode state; the dialog asks for the opposite. */
    constructor(activity: Activity, youngMode: Boolean) : this(activity, if (youngMode) 3 else 2)

    interface Callback {
        fun onConfirm()
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = TITLES[type]
        findViewById<TextView>(R.id.tv_content).text = CONTENTS[type]
        bindButtons { callback?.onConfirm() }
    }

    companion object {
        private val TITLES = arrayOf("注销账号", "确认注销", "开启青少年模式", "关闭青少年模式")
        private val CONTENTS = arrayOf(
            "注销后您的数据将被清除，确定要注销账号吗？",
            "注销后无法恢复，应用将退出，确定继续吗？",
            "开启后将进入青少年模式，确定开启吗？",
            "确定关闭青少年模式吗？"
        )
    }
}

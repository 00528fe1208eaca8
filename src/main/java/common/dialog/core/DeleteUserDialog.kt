package common.dialog.core

import android.app.Activity
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.jj.callshow.happyheart.R

/** Asks before withdrawing the privacy-agreement consent. */
class DeleteUserDialog(activity: Activity) : BaseDialog(activity) {
    private var callback: Callback? = null

    interface Callback {
        fun onConfirm()
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "撤销协议"
        findViewById<TextView>(R.id.tv_content).text = "撤销隐私协议授权后，应用将停止使用并退出，确定撤销吗？"
        bindButtons { callback?.onConfirm() }
    }
}

package app.widget.common

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.jj.callshow.happyheart.R

/**
 * type 0: the ringtone is set; also use it as the call-show ring?
 * type 1: setting a ringtone needs the "modify system settings" permission (notice).
 */
class CallShowDialog(activity: Activity, private val type: Int = 0) : BaseDialog(activity) {
    private var listener: CallShowListener? = null

    interface CallShowListener {
        fun onConfirm()
    }

    fun setListener(listener: CallShowListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_call_show

    override fun initView() {
        if (type == 1) {
            findViewById<TextView>(R.id.tv_title).text = "需要权限"
            findViewById<TextView>(R.id.tv_content).text = "设置铃声需要“修改系统设置”权限，请在打开的设置页中允许后再试。"
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<TextView>(R.id.tv_confirm).text = "知道了"
        }
        bindButtons { listener?.onConfirm() }
    }
}

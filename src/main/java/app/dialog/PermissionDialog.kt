package app.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.jj.callshow.happyheart.R

/**
 * Asks before a permission-bound action. type 0: set the video as call-show video,
 * 1: permissions were denied (notice), 3: storage access, 7: set a ringback tone on the web.
 */
class PermissionDialog(activity: Activity, private var type: Int = 0) : BaseDialog(activity) {
    private var callback: Callback? = null

    interface Callback {
        fun onConfirm()
    }

    fun setCallback(cb: Callback) {
        callback = cb
    }

    /** May be called after show(): the text follows the new type. */
    fun setStyle(type: Int) {
        this.type = type
        if (isShowing) applyType()
    }

    override fun getLayoutId(): Int = R.layout.dialog_permission

    override fun initView() {
        applyType()
        bindButtons { callback?.onConfirm() }
    }

    private fun applyType() {
        val (title, content) = when (type) {
            1 -> "权限未开启" to "未获得来电秀所需的权限，无法设置来电视频，可在系统设置中开启后再试。"
            3 -> "存储权限" to "需要存储权限来读取本地视频、保存下载的铃声，是否授权？"
            7 -> "设置彩铃" to "将打开彩铃设置页面，为该铃声设置彩铃，是否继续？"
            else -> "设置来电秀" to "确定将该视频设为来电秀视频吗？"
        }
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_cancel).visibility = if (type == 1) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_confirm).text = if (type == 1) "知道了" else "确定"
    }
}

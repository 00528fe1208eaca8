package common.dialog.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.jj.callshow.happyheart.R

/** Offers a newer version; "立即更新" opens [url]. A forced update cannot be dismissed. */
class UpdateDialog(
    private val activity: Activity,
    private val version: String,
    private val desc: String,
    private val url: String,
    private val mustUpdate: Boolean
) : BaseDialog(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_confirm

    override fun initView() {
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V$version"
        findViewById<TextView>(R.id.tv_content).text = desc
        val cancel = findViewById<TextView>(R.id.tv_cancel)
        cancel.text = "以后再说"
        cancel.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        cancel.setOnClickListener { dismiss() }
        val confirm = findViewById<TextView>(R.id.tv_confirm)
        confirm.text = "立即更新"
        confirm.setOnClickListener {
            if (!mustUpdate) dismiss()
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}

package core.feature.notebook.model

import android.app.Activity
import android.widget.TextView
import app.base.dialog.BaseDialog
import app.permission.click
import com.jj.callshow.happyheart.R

class DeleteDialog(activity: Activity) : BaseDialog(activity) {

    private var listener: OnDeleteListener? = null

    fun setOnDeleteListener(listener: OnDeleteListener) {
        this.listener = listener
    }

    interface OnDeleteListener {
        fun delete()
    }

    override fun getLayoutId(): Int = R.layout.dialog_delete_notebook

    override fun initView() {
        findViewById<TextView>(R.id.tv_delete_cancel).click { dismiss() }
        findViewById<TextView>(R.id.tv_delete_confirm).click {
            dismiss()
            listener?.delete()
        }
    }
}

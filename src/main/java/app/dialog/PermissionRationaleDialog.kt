package app.dialog

import android.app.Activity
import app.base.dialog.BaseDialog
import com.jj.callshow.happyheart.R

/** Shown after storage access was refused: offers to ask again or to open the settings. */
class PermissionRationaleDialog(activity: Activity, @Suppress("UNUSED_PARAMETER") type: Int) : BaseDialog(activity) {
    private var callback: ConfirmCallback? = null

    interface ConfirmCallback {
        fun onConfirm()
        fun cancel()
    }

    fun setCallback(cb: ConfirmCallback) {
        callback = cb
    }

    /** Only type 2 (storage refused) exists, so the text does not change with it. */
    @Suppress("UNUSED_PARAMETER")
    fun setStyle(type: Int) {
    }

    override fun getLayoutId(): Int = R.layout.dialog_permission_rationale

    override fun initView() {
        bindButtons({ callback?.cancel() }) { callback?.onConfirm() }
    }
}

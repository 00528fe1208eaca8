package app.widget.base.dialog.privacy.agreement.popup

import android.app.Activity
import android.widget.TextView
import app.base.dialog.BaseDialog
import app.web.ui.activity.WebActivity
import com.jj.callshow.happyheart.R

interface PrivacyAgreementCallback {
    fun onAgree()
    fun onReject()
}

/** First-launch consent: links to the stored agreement pages, then agree or reject. */
class PrivacyAgreementDialog(
    private val activity: Activity,
    private val callback: PrivacyAgreementCallback
) : BaseDialog(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_privacy_agreement

    override fun initView() {
        setCancelable(false)
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            WebActivity.open(activity, "user_agreement", "用户协议")
        }
        findViewById<TextView>(R.id.tv_privacy_agreement).setOnClickListener {
            WebActivity.open(activity, "privacy_agreement", "隐私政策")
        }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dismiss()
            callback.onAgree()
        }
        findViewById<TextView>(R.id.tv_reject).setOnClickListener {
            dismiss()
            callback.onReject()
        }
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity, callback: PrivacyAgreementCallback) {
            PrivacyAgreementDialog(activity, callback).show()
        }
    }
}

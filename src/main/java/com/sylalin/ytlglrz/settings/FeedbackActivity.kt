package com.sylalin.ytlglrz.settings

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.clicks.StatusBarHelper
import app.clicks.utils.ToastUtils
import com.client.viewmodel.FeedbackViewModel
import com.jj.callshow.happyheart.R
import com.shared.model.FeedbackBean
import com.telderix.ui.base.BaseViewModelActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** Sends the typed feedback to the app server; an empty text is refused. */
class FeedbackActivity : BaseViewModelActivity<FeedbackViewModel>() {

    override fun createViewModel(): FeedbackViewModel = getViewModel()

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun observeData() {
        mViewModel.feedbackResult.observe(this) {
            ToastUtils.showToast("提交成功，感谢您的反馈")
            finish()
        }
    }

    override fun initView() {}

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showToast("请输入反馈内容")
            } else {
                mViewModel.getFeedback(FeedbackBean(content))
            }
        }
    }
}

/*
 * Shows a splash screen that first requires privacy consent, then plays an animation and, after a
 * fixed delay, opens HomeActivity. initData stores the agreement link keys in KvStore and then
 * checks consent. Agreeing records consent, runs the post-agreement app init and continues;
 * rejecting closes the activity. continueSplash starts the animation and schedules jumpRunnable,
 * which calls startMain, and onDestroy removes that pending callback.
 */
package com.jj.callshow.happyheart.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import app.clicks.base.ChannelUtil
import app.clicks.KvStore
import app.network.api.ApiClient
import app.permission.AgreementPrefs
import app.widget.base.dialog.privacy.agreement.popup.PrivacyAgreementCallback
import app.widget.base.dialog.privacy.agreement.popup.PrivacyAgreementDialog
import com.airbnb.lottie.LottieAnimationView
import com.core.app.AppHelper
import com.jj.callshow.happyheart.R
import com.telderix.main.HomeActivity
import com.telderix.ui.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    /**
     * Passed as the "index" extra to HomeActivity; nothing here changes it from 0.
     */
    private var targetIndex = 0
    private val handler = Handler()
    private val jumpRunnable = Runnable { startMain(targetIndex) }
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guards startMain so the home screen is launched at most once, even if the jump is triggered
     * again.
     */
    private var canJump = true

    override fun getLayoutId(): Int {
        return R.layout.splash_layout

    }


    override fun initData(savedInstanceState: Bundle?) {
        setAgreementLinks()
        checkPrivacyConsent()
    }

    private fun checkPrivacyConsent() {
        // Once consent is stored, the dialog is skipped on later launches.
        if (AgreementPrefs.isAgreed()) {
            continueSplash()
        } else {
            PrivacyAgreementDialog.show(this, object : PrivacyAgreementCallback {
                override fun onAgree() {
                    AgreementPrefs.setAgreed(true)
                    (AppHelper.getInstance() as AppHelper).initAfterAgreement()
                    continueSplash()
                }

                override fun onReject() {
                    finish()
                }
            })
        }
    }

    override fun initView() {}


    @SuppressLint("CheckResult")
    private fun continueSplash() {
        showAnimation()
    }

    private fun setAgreementLinks() {
        // 百度渠道使用固定协议链接，其他渠道从接口获取
        if (ChannelUtil.getChannel(this) == "baidu") {
            KvStore.put("privacy_agreement", "https://h5.agreements.example/protocol-config/app/privacy.html")
            KvStore.put("user_agreement", "https://h5.agreements.example/protocol-config/app/user.html")
            KvStore.put("sdk_list_agreement", "https://h5.agreements.example/protocol-config/app/sdk_list.html")
            KvStore.put("detailed_list_agreement", "https://h5.agreements.example/protocol-config/app/detailed_list.html")
        } else {
            // The splash does not wait for this coroutine, so the keys may be written after the
            // home screen has opened.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val resp = ApiClient(2).createService().getAgreementList()
                    if (resp.code == 200 && resp.data != null) {
                        // Items are matched by protocolType: 1 privacy, 2 user, 7 SDK list, 8
                        // detailed list. Other types are ignored, and a later item of the same
                        // type overwrites an earlier one.
                        for (item in resp.data!!) {
                            if (item != null && item.protocolType == 1) KvStore.put("privacy_agreement", item.protocolUrl)
                            if (item != null && item.protocolType == 2) KvStore.put("user_agreement", item.protocolUrl)
                            if (item != null && item.protocolType == 7) KvStore.put("sdk_list_agreement", item.protocolUrl)
                            if (item != null && item.protocolType == 8) KvStore.put("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                } catch (e: Exception) {
                    // 忽略异常，保持默认 KvStore 值
                }
            }
        }
    }

    private fun showAnimation() {
        // The same view id is looked up as an ImageView to make it visible and as a
        // LottieAnimationView to play it.
        findViewById<ImageView>(R.id.iv_ani).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.iv_ani).playAnimation()
        // After 3000 ms the runnable opens the home screen with targetIndex.
        handler.postDelayed(jumpRunnable, 3000)
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
        // Removing the pending jump keeps a destroyed splash from starting HomeActivity.
        handler.removeCallbacks(jumpRunnable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consuming Back keeps the user on the splash until the timed jump or a rejection.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    private fun startMain(index: Int) {
        if (canJump) {
            canJump = false
            val intent = Intent(this, HomeActivity::class.java)
            intent.putExtra("tag", "splash")
            intent.putExtra("index", index)
            intent.putExtra("fromTag", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            // Finishing removes the splash, so Back from the home screen does not return here.
            finish()
        }
    }
}

/*
 * Runs the settings screen, where each row gets a debounced click handler and most actions run
 * only inside the callback passed to checkPermission. A version check goes from the update row to
 * mViewModel.getMainUpdate, and the result comes back through the updateResult LiveData watched in
 * observeData, which shows either an UpdateDialog or a toast. Revoking consent and cancelling the
 * account both go through confirmation dialogs and end by posting exitRunnable with a 3-second
 * delay. The flags kept in KvStore ("person_p", "permission", "isFirst", "isFirst1") are shared
 * between this screen's handlers and the exit path.
 */
package com.sylalin.ytlglrz.settings

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import com.telderix.ui.base.BaseViewModelActivity
import com.google.gson.Gson
import com.jj.callshow.happyheart.R
import com.client.viewmodel.MainUpdateViewModel
import com.shared.model.UpdateRequestBody
import com.shared.model.VersionInfo
import common.dialog.core.ConfirmDialog
import common.dialog.core.DeleteUserDialog
import common.dialog.core.UpdateDialog
import app.permission.AgreementPrefs
import app.permission.checkPermission
import app.permission.loadNative
import common.util.core.AppManager
import app.clicks.AppUtils
import app.clicks.base.ChannelUtil
import app.clicks.KvStore
import app.clicks.StatusBarHelper
import app.clicks.utils.ToastUtils
import common.util.core.VersionUtils
import app.clicks.ViewClickBinder
import app.web.ui.activity.WebActivity
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The view model comes from createViewModel, and the base class exposes it as mViewModel for both
 * the update request and its observer.
 */
class SettingActivity : BaseViewModelActivity<MainUpdateViewModel>() {
    /**
     * These dialog fields are built lazily on first use and then reused, but the callback is set
     * again before every show.
     */
    private var logoutDialog: ConfirmDialog? = null
    private var agreementDialog: ConfirmDialog? = null
    private var deleteUserDialog: DeleteUserDialog? = null
    /**
     * Nothing here posts to this handler, and onDestroy clears its queue.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Both account-exit confirmations post exitRunnable to this handler.
     */
    private var exitHandler: Handler = Handler(Looper.getMainLooper())
    // Clears the stored consent state and closes the app
    private val exitRunnable = Runnable {
        // Clearing the queue first drops any other exitRunnable still waiting, for example one
        // posted by the second dialog, so exitApp runs once.
        exitHandler.removeCallbacksAndMessages(null)
        // The "permission" key is stored as a Long, so 0L is written here rather than an Int.
        KvStore.put("permission", 0L)
        AgreementPrefs.setAgreed(false)
        KvStore.put("person_p",false)
        AppManager.getInstance().exitApp()
    }

    override fun createViewModel(): MainUpdateViewModel {
        return getViewModel<MainUpdateViewModel>()
    }

    override fun getLayoutId(): Int = R.layout.ct_activity_setting

    override fun initView() {
        // The native view is placed in the fl_a_native container as soon as the view is set up.
        loadNative(findViewById(R.id.fl_a_native))
    }

    override fun observeData() {
        // updateResult is nullable, and if it is null at this point no observer is attached. Each
        // emission holds configValue, a JSON string that is parsed into VersionInfo.
        mViewModel.updateResult?.observe(this, Observer { it1 ->
            val updateInfo = Gson().fromJson(it1.configValue, VersionInfo::class.java)
            // Only status 1 goes on to compare versions. Any other status shows the up-to-date
            // toast at once.
            if (it1.status == 1) {
                // When status is 1 but the parse gives null or there is no versionId, nothing is
                // shown at all.
                if(updateInfo!=null&&updateInfo.versionId!=null){
                    val currentVersion = AppUtils.getVersionName()
                    val latestVersion = updateInfo.versionId!!
                    // The dialog appears only when isNewer, given the installed version name and
                    // then the server's versionId, returns true. Otherwise the up-to-date toast is
                    // shown.
                    if(VersionUtils.isNewer(currentVersion,latestVersion)){
                        val desc = updateInfo.versionBody!!
                        val url = updateInfo.downloadUrl!!
                        val mustUpdate = updateInfo.mustUpdate!!
                        // updateDialog is declared further down, next to onPause.
                        updateDialog = UpdateDialog(this, latestVersion, desc, url,mustUpdate)
                        updateDialog!!.show()
                    }else{
                        ToastUtils.showToast("您已是最新版本")
                    }
                }
            } else {
                ToastUtils.showToast("您已是最新版本")
            }
        })
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The call to super is wrapped so that any exception it throws stays in this method.
        try {
            super.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {

        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val topView = findViewById<RelativeLayout>(R.id.rl_pro_top)
        StatusBarHelper.setStatusBarPadding(this,topView)
        StatusBarHelper.setTransparent(this)
        // The label puts "V " before the version name, so a version name of 1.2.0 shows as "V
        // 1.2.0".
        findViewById<TextView>(R.id.tv_version).text = "V "+AppUtils.getVersionName()

        // Every row from here on uses the same pattern: the click is debounced, and the action
        // runs only when checkPermission calls back.
        ViewClickBinder.bindDebouncedClick(findViewById(R.id.rl_about), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                checkPermission(this@SettingActivity){
                    this@SettingActivity.startActivity<AboutUsActivity>()
                }
            }
        })
        // The rl_pro row is always hidden, whatever is stored.
        findViewById<RelativeLayout>(R.id.rl_pro).visibility = View.GONE
        // The switch starts from the stored "person_p" value, which exitRunnable resets to false.
        findViewById<CheckBox>(R.id.cb_switch).isChecked = KvStore.get("person_p")
        // The new state is saved right after checkPermission is called with an empty block, so it
        // is stored whether or not that callback ever runs.
        findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener { _, isChecked ->
            checkPermission(this){  }
            KvStore.put("person_p",isChecked)
        }
        ViewClickBinder.bindDebouncedClick(findViewById(R.id.rl_young), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                checkPermission(this@SettingActivity){
                    this@SettingActivity.startActivity<YouthModeActivity>()
                }
            }
        })

        ViewClickBinder.bindDebouncedClick(findViewById(R.id.rl_ys), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                checkPermission(this@SettingActivity){
                    WebActivity.open(this@SettingActivity, "privacy_agreement", "隐私政策")
                }
            }
        })

        ViewClickBinder.bindDebouncedClick(findViewById(R.id.rl_xy), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                checkPermission(this@SettingActivity){
                    WebActivity.open(this@SettingActivity, "user_agreement", "用户协议")
                }
            }
        })

        ViewClickBinder.bindDebouncedClick(findViewById(R.id.rl_fb), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                checkPermission(this@SettingActivity){
                    this@SettingActivity.startActivity<FeedbackActivity>()
                }
            }
        })

        ViewClickBinder.bindDebouncedClick(findViewById(R.id.iv_back), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                finish()
            }
        })
        // Each request names the app source, the install channel and the config key. The answer
        // comes back asynchronously through updateResult.
        ViewClickBinder.bindDebouncedClick(findViewById<RelativeLayout>(R.id.rl_update), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                checkPermission(this@SettingActivity){
                    val updateRequestBody = UpdateRequestBody().apply {
                        appSource = "yxldx"
                        channelName = ChannelUtil.getChannel(this@SettingActivity)
                        configKey = "version_message_info"
                    }
                    mViewModel.getMainUpdate(updateRequestBody)
                }
            }
        })

        // Cancelling the account takes two steps: the confirm dialog built with 0 leads on confirm
        // to showCancelAccountDialog, which uses a dialog built with 1.
        ViewClickBinder.bindDebouncedClick(findViewById(R.id.rl_delete), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                checkPermission(this@SettingActivity){
                    if (agreementDialog == null) {
                        agreementDialog = ConfirmDialog(this@SettingActivity, 0)
                    }
                    agreementDialog!!.setCallback(object : ConfirmDialog.Callback {
                        override fun onConfirm() {
                            showCancelAccountDialog()
                        }
                    })
                    agreementDialog!!.show()
                }
            }
        })
        // Revoking the agreement needs only one confirmation before the delayed exit.
        ViewClickBinder.bindDebouncedClick(findViewById(R.id.rl_delete_user), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                checkPermission(this@SettingActivity){
                    if (deleteUserDialog == null) {
                        deleteUserDialog = DeleteUserDialog(this@SettingActivity)
                    }
                    deleteUserDialog!!.setCallback(object : DeleteUserDialog.Callback {
                        override fun onConfirm() {
                            Toast.makeText(this@SettingActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            // The 3000 ms delay matches the three seconds promised in the toast.
                            exitHandler.postDelayed(exitRunnable, 3000)
                        }
                    })
                    deleteUserDialog!!.show()
                }
            }
        })

        ViewClickBinder.bindDebouncedClick(findViewById<RelativeLayout>(R.id.rl_sdk), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                checkPermission(this@SettingActivity){
                    WebActivity.open(this@SettingActivity, "sdk_list_agreement", "第三方SDK列表")
                }
            }
        })

        ViewClickBinder.bindDebouncedClick(findViewById<RelativeLayout>(R.id.rl_detailed), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                checkPermission(this@SettingActivity){
                    WebActivity.open(this@SettingActivity, "detailed_list_agreement", "收集个人信息明示清单")
                }
            }
        })

        // Assigning the flags replaces any paint flags already set, leaving only the underline.
        findViewById<TextView>(R.id.tv_protect_bah).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        ViewClickBinder.bindDebouncedClick(findViewById<TextView>(R.id.tv_protect_bah), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                checkPermission(this@SettingActivity){
                    // This row uses WebActivity.start with a full URL, while the other web rows
                    // call open with a key and a title.
                    WebActivity.start(
                        this@SettingActivity,
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "ICP/IP地址/域名信息备案管理系统"
                    )
                }
            }
        })

    }

    /**
     * Only handler is cleared here. A pending exitRunnable on exitHandler still runs after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * This method is reached from the agreement dialog's confirm callback, and it reuses
     * logoutDialog on later calls.
     */
    fun showCancelAccountDialog() {
        if (logoutDialog == null) {
            logoutDialog = ConfirmDialog(this, 1)
        }
        logoutDialog!!.setCallback(object : ConfirmDialog.Callback {
            override fun onConfirm() {
                Toast.makeText(this@SettingActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                exitHandler.postDelayed(exitRunnable, 3000)
            }
        })
        logoutDialog!!.show()
    }

    private var updateDialog: UpdateDialog? = null
    /**
     * Each time the screen pauses, both "isFirst" keys are set to true.
     */
    override fun onPause() {
        super.onPause()
        KvStore.put("isFirst",true)
        KvStore.put("isFirst1",true)
    }

}

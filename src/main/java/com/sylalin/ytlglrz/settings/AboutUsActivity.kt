/*
 * Shows a static about screen with a title, the app's version and a back button that closes it.
 * BaseActivity calls initData before initView, so the two flags and the back listener are set
 * before the labels are filled.
 */
package com.sylalin.ytlglrz.settings

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.clicks.AppUtils
import app.clicks.KvStore
import app.clicks.StatusBarHelper
import com.jj.callshow.happyheart.R
import com.telderix.ui.base.BaseActivity

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun initView() {
        val topView = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.setStatusBarPadding(this, topView)
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<TextView>(R.id.tv_title).text="关于我们"
        // The version name gets a "V" prefix, so a version name of 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text="V"+AppUtils.getVersionName()
    }

    override fun initData(savedInstanceState: Bundle?) {
        KvStore.put("isFirst",true)
        KvStore.put("isFirst1",true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }


}

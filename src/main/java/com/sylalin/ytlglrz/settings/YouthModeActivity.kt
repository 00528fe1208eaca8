/*
 * Lets the user switch a boolean youth-mode setting kept in MMKV under "youngMode". The stored
 * value is read once into a field when the screen opens. The button label names the action a tap
 * would take, and each confirmed dialog flips the field, the label and the stored value together.
 */
package com.sylalin.ytlglrz.settings

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.clicks.MmkvWrapper
import app.clicks.StatusBarHelper
import app.clicks.ViewClickBinder
import com.jj.callshow.happyheart.R
import com.telderix.ui.base.BaseActivity
import common.dialog.core.ConfirmDialog

class YouthModeActivity : BaseActivity() {
    
    /**
     * In-memory copy of the saved setting, which the dialog callback reads and flips, so it must
     * stay in step with the store.
     */
    private var youngMode=false
    override fun getLayoutId(): Int = R.layout.activity_youth_mode

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        val topView = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.setStatusBarPadding(this, topView)
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        youngMode=MmkvWrapper.getInstance().getBoolean("youngMode",false)
        if(youngMode){
            findViewById<TextView>(R.id.tv_btn).text="关闭"
        }else{
            findViewById<TextView>(R.id.tv_btn).text="开启"
        }
        ViewClickBinder.bindDebouncedClick(findViewById<TextView>(R.id.tv_btn), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                var confirmDialog=ConfirmDialog(this@YouthModeActivity,youngMode)
                confirmDialog.setCallback(object: ConfirmDialog.Callback{
                    override fun onConfirm() {
                        if(youngMode){
                            findViewById<TextView>(R.id.tv_btn).text="开启"
                        }else{
                            findViewById<TextView>(R.id.tv_btn).text="关闭"
                        }
                        // The label is set before the flip because the branch above tests the old
                        // value: starting from false, the label becomes 关闭, the field becomes true
                        // and true is saved.
                        youngMode=!youngMode
                        MmkvWrapper.getInstance().putBoolean("youngMode",youngMode)
                    }

                })
                confirmDialog.show()
            }
            
        })
    }


}

/*
 * Gives every activity one start-up order: theme, content view, portrait lock, immersive status
 * bar, then initData followed by initView. Subclasses supply the layout id and the two init hooks,
 * and may override initImmersionBar or initContent to change the last steps.
 */
package com.telderix.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.jj.callshow.happyheart.R
import app.permission.ThemeConfig

/**
 * Base Activity:
 * - applies the theme and sets the layout
 * - owns lifecycle hooks
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * 初始化沉浸式状态栏
     */
    open fun initImmersionBar() {
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.black)
                .init()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that views inflated afterwards pick it up.
        setTheme(ThemeConfig.getTheme())
        // 然后再调用 super.onCreate
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        // Any exception from locking the orientation is swallowed so that creation goes on.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (ignored: Exception) {
        }
        initImmersionBar()
        initContent(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    open fun initContent(savedInstanceState: Bundle?) {
        initData(savedInstanceState)
        initView()
    }

    /**
     * 布局文件 id
     * @return R 文件布局
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化 View
     */
    abstract fun initView()

    /**
     * 初始化 数据
     * @param savedInstanceState Bundle?
     */
    abstract fun initData(savedInstanceState: Bundle?)
}

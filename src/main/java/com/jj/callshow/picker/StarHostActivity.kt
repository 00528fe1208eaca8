/*
 * Hosts one AstroFortuneFragment in this activity's container. initData sets a light status bar
 * font, removes any fragment already in the container, then adds the held fragment.
 */
package com.jj.callshow.picker

import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.jj.callshow.happyheart.R
import com.telderix.ui.base.BaseActivity

class StarHostActivity : BaseActivity() {
    /**
     * Stays null until the first initData, and is reused if initData runs again on this instance.
     */
    private var starFragment: AstroFortuneFragment? = null
    override fun initView() {
    }

    override fun initData(bundle: Bundle?) {
        // 初始化沉浸式状态栏
        ImmersionBar.with(this).apply {
            statusBarDarkFont(false)
            // init() applies the settings made before it, so it comes last.
            init()
        }

        // A recreated activity drops the fragment the system restored, so only the one added below shows.
        supportFragmentManager.findFragmentById(R.id.container_host_activity)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        // 初始化并添加Fragment
        if (starFragment == null) {
            starFragment = AstroFortuneFragment()
        }
        // Plain commit runs later, unlike commitNow above, so the fragment attaches after initData
        // returns.
        supportFragmentManager.beginTransaction()
            .add(R.id.container_host_activity, starFragment!!)
            .commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_star_host
    }
}

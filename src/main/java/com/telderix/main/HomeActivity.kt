/*
 * Runs a four-tab home screen in one container, home_framelayout. initData empties that container,
 * adds the first tab's fragment and wires the four tab click listeners. Each listener hides every
 * fragment created so far, then shows its own fragment or adds it the first time, all in one
 * transaction. resetTabStyles clears all tabs before the tapped tab highlights itself. A tab's
 * LinearLayout isSelected flag marks the current tab, and two back presses within two seconds
 * finish the activity.
 */
package com.telderix.main

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import app.clicks.KvStore
import com.gyf.immersionbar.ImmersionBar
import com.jj.callshow.happyheart.R
import com.jj.callshow.picker.AstroFortuneFragment
import com.home.video.LocalVideoFragment
import com.jj.callshow.happyheart.ringsearch.RingSelectFragment
import com.telderix.ui.base.BaseActivity
import com.sylalin.ytlglrz.notebook.SecondTabFragment
import com.umeng.analytics.MobclickAgent

class HomeActivity : BaseActivity() {
    /**
     * These stay null until their tab first opens, apart from homeFragment, which initData
     * creates. Once set they are reused, so switching tabs keeps each fragment instead of building
     * a new one.
     */
    private var homeFragment: LocalVideoFragment? = null
    private var secondFragment: SecondTabFragment? = null
    private var thirdFragment: RingSelectFragment? = null
    private var fourthFragment: AstroFortuneFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun initView() {

    }

    private var lastBackPressTime: Long = 0  // 变量来记录上次按下返回键的时间

    private val handler = Handler()

    /**
     * Adds a hide for each fragment that exists and skips null fields, so it works before the
     * later tabs have been created. Callers show or add the target tab in the same transaction, so
     * only that tab is visible once it commits.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        homeFragment?.also { transaction.hide(it) }
        secondFragment?.also { transaction.hide(it) }
        thirdFragment?.also { transaction.hide(it) }
        fourthFragment?.also { transaction.hide(it) }
    }

    override fun onBackPressed() {
        // lastBackPressTime starts at 0, so the first press always shows the toast. If a press at
        // 10000 ms stores 10000, a press at 11500 gives 1500, which is not over 2000, so finish()
        // runs. A press at 12500 instead gives 2500 and only resets the timer.
        val currentTime = System.currentTimeMillis()
        // 如果与上次按下返回键的时间差大于2000毫秒（即2秒），则只提示，不退出
        if (currentTime - lastBackPressTime > 2000) {
            // 显示提示信息，告知用户再按一次退出应用
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            // 更新最后一次按下返回键的时间
            lastBackPressTime = currentTime
        } else {
            // 如果在2秒内再次按下返回键，则退出应用
            finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The time is saved in seconds and is written only when the read returns 0, so later
        // launches keep the first value.
        if(KvStore.getLong("first_time")==0L){
            KvStore.putLong("first_time",System.currentTimeMillis()/1000)
        }
        val currentTime = System.currentTimeMillis()
        // A recreated activity drops the tab fragments the system restored, so the tabs start over
        // with only the ones this activity adds.
        supportFragmentManager.beginTransaction().apply {
            // commitNow runs this removal at once, before setupInitialTab adds the home fragment.
            supportFragmentManager.fragments.filter { it.id == R.id.home_framelayout }.forEach { remove(it) }
        }.commitNow()
        // setupInitialTab reads homeFragment with !!, so it must be set before that call.
        if (homeFragment == null) {
            homeFragment = LocalVideoFragment()
        }
        setupInitialTab()
        // 设置底部导航点击事件
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            // A tap on the tab that is already selected returns here, so no transaction is built
            // and no analytics event is sent again.
            if (findViewById<LinearLayout>(R.id.ll_one).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragments(transaction)
            // resetTabStyles clears the flags, colors and icons of all four tabs. The code below
            // then highlights only this tab, which leaves one tab selected.
            resetTabStyles()
            // Only the first and fourth tabs send an analytics event.
            MobclickAgent.onEvent(this, "home")
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
            // initData always sets homeFragment, so this tab normally takes the show branch.
            if (homeFragment == null) {
                homeFragment = LocalVideoFragment()
                transaction.add(R.id.home_framelayout, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_tab_select))
            findViewById<ImageView>(R.id.iv_one)
                .setImageResource(R.mipmap.tab_first_check)
            findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            // commit is asynchronous, so the hide and show happen after this listener returns,
            // while the tab styles above change at once.
            transaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_two).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragments(transaction)
            resetTabStyles()
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
            // The second to fourth tabs are added to the container on their first tap and only
            // shown after that.
            if (secondFragment == null) {
                secondFragment = SecondTabFragment()
                transaction.add(R.id.home_framelayout, secondFragment!!)
            } else {
                transaction.show(secondFragment!!)
            }
            findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_tab_select))
            findViewById<ImageView>(R.id.iv_two)
                .setImageResource(R.mipmap.tab_second_check)
            findViewById<LinearLayout>(R.id.ll_two).isSelected = true
            transaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_three).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragments(transaction)
            resetTabStyles()
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
            if (thirdFragment == null) {
                thirdFragment =
                    RingSelectFragment()
                transaction.add(R.id.home_framelayout, thirdFragment!!)
            } else {
                transaction.show(thirdFragment!!)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color_tab_select))
            findViewById<ImageView>(R.id.iv_three)
                .setImageResource(R.mipmap.tab_third_check)
            findViewById<LinearLayout>(R.id.ll_three).isSelected = true
            transaction.commit()
        }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_four).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragments(transaction)
            resetTabStyles()
            MobclickAgent.onEvent(this, "mine")
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
            if (fourthFragment == null){
                fourthFragment =
                    AstroFortuneFragment()
                transaction.add(R.id.home_framelayout, fourthFragment!!)
            } else {
                transaction.show(fourthFragment!!)
            }
            findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.color_tab_select))
            findViewById<ImageView>(R.id.iv_four)
                .setImageResource(R.mipmap.tab_four_check)
            findViewById<LinearLayout>(R.id.ll_four).isSelected = true
            transaction.commit()
        }
    }

    /**
     * Changes only the tab bar views. Fragments and the status bar are left to the caller.
     */
    private fun resetTabStyles() {
        // 重置所有标签的样式
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_tab_no_select))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_tab_no_select))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color_tab_no_select))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.color_tab_no_select))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_first_no_check)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_second_no_check)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_third_no_check)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_four_no_check)
    }

    /**
     * Adds without hiding anything because initData has just emptied the container. The status bar
     * font is light here, while every tab tap sets it dark, including a later tap back to this
     * tab.
     */
    private fun setupInitialTab() {
        val transaction = supportFragmentManager.beginTransaction()
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        transaction.add(R.id.home_framelayout, homeFragment!!).commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_tab_select))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_first_check)
        findViewById<LinearLayout>(R.id.ll_one).isSelected =true
    }
}

/*
 * Shows the horoscope for one saved star sign. It reads a list position from KvStore, turns it
 * into an astro id, makes sure an access key is cached, posts both on an IO coroutine and draws
 * the reply on the main thread. Setup runs once, from initData or when the fragment is shown
 * again, behind a flag; loadStarSign then starts the key-and-fetch chain, and returning with
 * request code 999 runs that chain again. The reply is kept in one field, and five tab methods
 * redraw the same shared widgets from it. Every accepted reply redraws the first tab.
 */
package com.jj.callshow.picker

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.network.api.ApiClient
import app.clicks.KvStore
import app.clicks.StatusBarHelper
import app.clicks.StringUtil
import app.clicks.ViewClickBinder
import app.clicks.bindCheckedChange
import app.data.StringBytes
import app.permission.loadNative
import com.app.ui.constellation.PickerClickListener
import com.app.ui.constellation.RadioCheckHandler
import com.jj.callshow.happyheart.R
import com.showdata.model.AstroFortuneBean
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.telderix.ui.base.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Its fields carry state between the fetch chain and the tab methods. Every method reaches widgets
 * through requireView, which throws when there is no view, so these methods may run only while the
 * view exists.
 */
class AstroFortuneFragment : BaseFragment() {

    /**
     * Set on the first pass of initViews, so the drawable setup, listener binding and first load
     * happen once per instance, even though initViews runs again on every unhide.
     */
    private var initialized = false

    /**
     * The last reply whose msg was "ok". It is written from the IO coroutine and read by the tab
     * methods. While it is null, ratings show 0 and every luck block is hidden, because
     * TextUtils.isEmpty treats null as empty.
     */
    private var fortune: AstroFortuneBean? = null
    /**
     * Astro id sent as astroid. It starts at 1, and loadStarSign replaces it only when the saved
     * position is between 1 and 12.
     */
    private var starIndex = 1
    /**
     * Access key sent as appkey. It is filled from KvStore or from the account callback before
     * fetchFortune builds its request.
     */
    private var appKey: String = ""
    /**
     * Bottom drawable that marks the current tab. setCompoundDrawables draws a drawable with the
     * bounds it already has, unlike setCompoundDrawablesWithIntrinsicBounds, so initViews sets its
     * bounds once before any tab uses it.
     */
    private var indicatorDrawable: android.graphics.drawable.Drawable? = null

    override fun getLayoutId(): Int = 2131427388


    /**
     * Left empty; all view setup happens in initViews, which initData and onHiddenChanged call.
     */
    override fun initView() {
    }


    /**
     * Uses the key stored under jisu_ak when StringUtil reports it non-empty. Otherwise the flow
     * goes through fetchAccessKey first, which ends in the same fetchFortune call.
     */
    private fun ensureAccessKey() {
        appKey = KvStore.get("jisu_ak")
        if (StringUtil.isEmpty(appKey)) {
            fetchAccessKey()
        } else {
            fetchFortune()
        }
    }

    /**
     * Continues asynchronously: nothing is fetched until KeyInfro calls back. The callback stores
     * the key in both the field and KvStore, so a later ensureAccessKey finds it in storage and
     * skips this step.
     */
    private fun fetchAccessKey() {
        KeyInfro.getAcccount(
            "YOUR_APP_ID",
            true,
            "YOUR_ACCOUNT_ID",
            object : AccountCallBack {
                override fun jishuInfro(s: String?) {
                    // A null key becomes an empty string in the field, while the raw value s is
                    // what gets passed to KvStore.put.
                    appKey = s.orEmpty()
                    KvStore.put("jisu_ak", s)
                    fetchFortune()
                }
            }
        )

    }
    /**
     * Builds the request from the current appKey and starIndex, so both must be set before this
     * runs. The request runs on Dispatchers.IO, the view updates on Main.
     */
    private fun fetchFortune() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The request body carries two entries: the current appKey under appkey and the
                // current starIndex under astroid.
                val data = HashMap<String, Any>()
                data["appkey"] = appKey
                data["astroid"] = starIndex
                val api = ApiClient(6).createService()
                val result = api.post(data)
                // A result that is not an AstroFortuneBean ends the coroutine silently, leaving
                // fortune and the views as they were.
                val response = result as? AstroFortuneBean ?: return@launch
                // Only a reply whose msg equals "ok" replaces fortune; any other msg is dropped
                // the same way as a wrong type.
                if (response.msg != "ok") {
                    return@launch
                }
                fortune = response
                // View changes must run on Main, so the redraw switches context. It always draws
                // tab one, whichever tab was checked before the fetch.
                withContext(Dispatchers.Main) { showConstellationOne() }
            } catch (e: Exception) {
                // On failure the previously shown data stays
            }
        }
    }

    /**
     * Routes the BaseFragment data hook to initViews, which also writes the isFirst4 flag on every
     * call.
     */
    override fun initData() {
        initViews()
    }

    /**
     * When KvStore reports isFirst4 present, the flag is set to false and loadNative is called on
     * fl_a_container. initViews sets the flag back to true each time it runs.
     */
    override fun onResume() {
        super.onResume()
        if (KvStore.contains("isFirst4")) {
            KvStore.put("isFirst4",false)
            requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.fl_a_container))
        }
    }

    /**
     * Showing the fragment again runs initViews. After the first run, that only rewrites isFirst4,
     * because the initialized guard returns early.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initViews()
        }
    }

    private fun initViews() {
        // Written before the guard, so it happens on every call, including the ones that return at
        // once.
        KvStore.put("isFirst4",true)

        if (initialized) {
            return
        }
        initialized = true
        // Status bar padding on rl_top and the light status bar are applied to the host activity
        // once, on the first run.
        StatusBarHelper.setStatusBarPadding(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setLightStatusBar(requireActivity(), true)
        indicatorDrawable = resources.getDrawable(2131492997, null)
        indicatorDrawable?.setBounds(
            0,
            0,
            indicatorDrawable!!.minimumWidth,
            indicatorDrawable!!.minimumHeight
        )
        // Runs after the indicator drawable is ready, since the fetch it starts ends in
        // showConstellationOne, which attaches indicatorDrawable to radio one.
        loadStarSign()
        // The settings text gets a debounced click handled by PickerClickListener, and the radio
        // group's checked changes go to RadioCheckHandler; both are built with this fragment.
        ViewClickBinder.bindDebouncedClick(
            requireView().findViewById<TextView>(R.id.tv_star_setting),
            PickerClickListener(this)
        )
        bindCheckedChange(requireView().findViewById<RadioGroup>(R.id.constellation_radio_group), handler = RadioCheckHandler(this))
    }

    /**
     * Reads the saved position, maps it to an astro id, fills the sign header and then starts the
     * fetch. If the star list is null or does not hold exactly 12 entries, it returns before any
     * of that, so no request is made.
     */
    private fun loadStarSign() {
        val items = StringBytes.getStarItems()
        if (items == null || items.size != 12) {
            return
        }
        // Stored positions are treated as 1-based, and a stored 0 is read as position 3.
        var index = KvStore.getInt("star_position")
        // Positions 3 to 12 map to astroid position minus 2, and positions 1 and 2 wrap to 11 and
        // 12. For example, the default 0 becomes position 3 and astroid 1, and position 7 gives
        // astroid 5. A value outside 1 to 12 matches no branch, so starIndex keeps its previous
        // value.
        if (index == 0) {
            index = 3
        }
        // Map the saved list position to the astro id sent to the API
        if (index == 1) {
            starIndex=11
        } else if (index == 2) {
            starIndex=12
        } else if (index == 3) {
            starIndex=1
        } else if (index == 4) {
            starIndex=2
        } else if (index == 5) {
            starIndex=3
        } else if (index == 6) {
            starIndex=4
        } else if (index == 7) {
            starIndex=5
        } else if (index == 8) {
            starIndex=6
        } else if (index == 9) {
            starIndex=7
        } else if (index == 10) {
            starIndex=8
        } else if (index == 11) {
            starIndex=9
        } else if (index == 12) {
            starIndex=10
        }
        Log.e("loadStar", "$index == ")
        // The list is 0-based, so position 3 reads items[2]. The header shows that entry's icon,
        // name and time, and each of those fields is asserted non-null.
        requireView().findViewById<ImageView>(R.id.star_sign_icon)
            .setImageResource(items[index - 1].isId!!)
        requireView().findViewById<TextView>(R.id.star_sign_name)
            .setText(items[index - 1].name!!)
        requireView().findViewById<TextView>(R.id.star_sign_time)
            .setText(items[index - 1].time!!)

        // Every call fetches again, so after the position changes the next request carries the new
        // astroid.
        ensureAccessKey()
    }

    /**
     * Request code 999 runs loadStarSign again, which picks up the saved position, redraws the
     * header and fetches. The initialized guard is not involved on this path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999) {
            loadStarSign()
        }
    }

    /**
     * Tab one checks and bolds radio one and moves the indicator under it. It fills the four
     * ratings, the health bar, the label texts and the summary from today, and the five luck
     * blocks from week. fetchFortune calls it after every accepted reply.
     */
    @SuppressLint("SetTextI18n")
    internal fun showConstellationOne() {

        val selected = requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
        selected.setSelected(true)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setChecked(true)
        // The typeface of all five buttons is set on each call, so only the tab being drawn is
        // bold, whichever tab was shown before.
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setTypeface(null, Typeface.NORMAL)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setTypeface(null, Typeface.NORMAL)
        // The bottom drawable follows the same rule: the indicator goes under this button and null
        // under the other four.
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setCompoundDrawables(null, null, null, indicatorDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setCompoundDrawables(null, null, null, null)
        // A null at any step of fortune.result.today gives 0, so a null fortune leaves all four
        // ratings empty.
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1)
            .setRating((fortune?.result?.today?.summary?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2)
            .setRating((fortune?.result?.today?.love?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3)
            .setRating((fortune?.result?.today?.money?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4)
            .setRating((fortune?.result?.today?.career?:0).toFloat())
        // Health fills the progress bar as is, while the label scales it by 5. For example, health
        // 3 gives 3 / 5.0 * 100 = 60.0, shown as "60.0%" because the Double prints its decimal
        // part.
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress)
            .setProgress(fortune?.result?.today?.health?:0)
        requireView().findViewById<TextView>(R.id.star_sign_progress_num)
            .setText(((fortune?.result?.today?.health?:0) / 5.0 * 100).toString() + "%")
        // Each luck block is hidden when its week text is null or empty, and otherwise shown with
        // that text. All five blocks follow this pattern.
        if (TextUtils.isEmpty(fortune?.result?.week?.job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_employment_luck)
                .setText("${fortune?.result?.week?.job}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.love)) {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_love_luck)
                .setText("${fortune?.result?.week?.love}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.money)) {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_fortune_luck)
                .setText("${fortune?.result?.week?.money}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.career)) {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_work_fortune)
                .setText("${fortune?.result?.week?.career}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.health)) {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune)
                .setText("${fortune?.result?.week?.health}")
        }
        // Each label text is a fixed label, two tabs, then the value. Kotlin string concatenation
        // turns a null value into the text "null".
        requireView().findViewById<TextView>(R.id.ll_star_sign_5)
            .setText("贵人星座\t\t" + fortune?.result?.today?.star)
        requireView().findViewById<TextView>(R.id.ll_star_sign_6)
            .setText("幸运颜色\t\t" + fortune?.result?.today?.color)
        requireView().findViewById<TextView>(R.id.ll_star_sign_7)
            .setText("幸运数字\t\t" + fortune?.result?.today?.number)
        // presummary goes through a string template, so a null value also prints as "null".
        requireView().findViewById<TextView>(R.id.star_sign_content)
            .setText("${fortune?.result?.today?.presummary}")
    }

    /**
     * Tab two uses the same layout as tab one. The ratings, health bar, label texts and summary
     * come from tomorrow, while the luck blocks still read week.
     */
    @SuppressLint("SetTextI18n")
    internal fun showConstellationTwo() {

        val selected = requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
        selected.setSelected(true)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setChecked(true)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setTypeface(null, Typeface.BOLD)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setCompoundDrawables(null, null, null, indicatorDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setCompoundDrawables(null, null, null, null)
        // Tomorrow's values fall back to 0 in the same way when any step of the chain is null.
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1)
            .setRating((fortune?.result?.tomorrow?.summary?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2)
            .setRating((fortune?.result?.tomorrow?.love?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3)
            .setRating((fortune?.result?.tomorrow?.money?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4)
            .setRating((fortune?.result?.tomorrow?.career?:0).toFloat())
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress)
            .setProgress(fortune?.result?.tomorrow?.health?:0)
        // Same scaling as tab one, from tomorrow's health: a value of 5 shows "100.0%".
        requireView().findViewById<TextView>(R.id.star_sign_progress_num)
            .setText(((fortune?.result?.tomorrow?.health?:0) / 5.0 * 100).toString() + "%")
        // The blocks read week, as in tab one, so moving between tabs one and two changes only the
        // views taken from tomorrow.
        if (TextUtils.isEmpty(fortune?.result?.week?.job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_employment_luck)
                .setText("${fortune?.result?.week?.job}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.love)) {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_love_luck)
                .setText("${fortune?.result?.week?.love}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.money)) {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_fortune_luck)
                .setText("${fortune?.result?.week?.money}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.career)) {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_work_fortune)
                .setText("${fortune?.result?.week?.career}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.health)) {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune)
                .setText("${fortune?.result?.week?.health}")
        }
        // Labels are built as in tab one, with values from tomorrow; a null value prints as
        // "null".
        requireView().findViewById<TextView>(R.id.ll_star_sign_5)
            .setText("贵人星座\t\t" + fortune?.result?.tomorrow?.star)
        requireView().findViewById<TextView>(R.id.ll_star_sign_6)
            .setText("幸运颜色\t\t" + fortune?.result?.tomorrow?.color)
        requireView().findViewById<TextView>(R.id.ll_star_sign_7)
            .setText("幸运数字\t\t" + fortune?.result?.tomorrow?.number)
        requireView().findViewById<TextView>(R.id.star_sign_content)
            .setText("${fortune?.result?.tomorrow?.presummary}")
    }

    /**
     * Tab three redraws the selection, ratings and health bar from today and the luck blocks from
     * week, as tab one does. It does not touch the label texts or the summary, so those keep
     * whatever the last tab one or two call set.
     */
    internal fun showConstellationThree() {

        val selected = requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
        selected.setSelected(true)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setChecked(true)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setTypeface(null, Typeface.NORMAL)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setCompoundDrawables(null, null, null, indicatorDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setCompoundDrawables(null, null, null, null)
        // Ratings read today even on this tab; the only difference from tab one is the untouched
        // label and summary texts.
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1)
            .setRating((fortune?.result?.today?.summary?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2)
            .setRating((fortune?.result?.today?.love?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3)
            .setRating((fortune?.result?.today?.money?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4)
            .setRating((fortune?.result?.today?.career?:0).toFloat())
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress)
            .setProgress(fortune?.result?.today?.health?:0)
        requireView().findViewById<TextView>(R.id.star_sign_progress_num)
            .setText(((fortune?.result?.today?.health?:0) / 5.0 * 100).toString() + "%")
        // Luck blocks read week here, the same source tabs one and two use.
        if (TextUtils.isEmpty(fortune?.result?.week?.job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_employment_luck)
                .setText("${fortune?.result?.week?.job}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.love)) {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_love_luck)
                .setText("${fortune?.result?.week?.love}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.money)) {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_fortune_luck)
                .setText("${fortune?.result?.week?.money}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.career)) {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_work_fortune)
                .setText("${fortune?.result?.week?.career}")
        }
        if (TextUtils.isEmpty(fortune?.result?.week?.health)) {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune)
                .setText("${fortune?.result?.week?.health}")
        }
    }

    /**
     * Tab four takes its ratings and health from today and its luck blocks from the month section.
     * Like tab three, it leaves the label and summary texts as they were.
     */
    internal fun showConstellationFour() {

        val selected = requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
        selected.setSelected(true)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setChecked(true)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setTypeface(null, Typeface.NORMAL)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setCompoundDrawables(null, null, null, indicatorDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setCompoundDrawables(null, null, null, null)
        // Ratings stay on today, so moving from tab three to tab four changes only the selection
        // marks and the block texts.
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1)
            .setRating((fortune?.result?.today?.summary?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2)
            .setRating((fortune?.result?.today?.love?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3)
            .setRating((fortune?.result?.today?.money?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4)
            .setRating((fortune?.result?.today?.career?:0).toFloat())
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress)
            .setProgress(fortune?.result?.today?.health?:0)
        requireView().findViewById<TextView>(R.id.star_sign_progress_num)
            .setText(((fortune?.result?.today?.health?:0) / 5.0 * 100).toString() + "%")
        // Each month field decides its own block: a null or empty value hides it, otherwise its
        // text is shown.
        if (TextUtils.isEmpty(fortune?.result?.month?.job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_employment_luck)
                .setText("${fortune?.result?.month?.job}")
        }
        if (TextUtils.isEmpty(fortune?.result?.month?.love)) {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_love_luck)
                .setText("${fortune?.result?.month?.love}")
        }
        if (TextUtils.isEmpty(fortune?.result?.month?.money)) {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_fortune_luck)
                .setText("${fortune?.result?.month?.money}")
        }
        if (TextUtils.isEmpty(fortune?.result?.month?.career)) {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_work_fortune)
                .setText("${fortune?.result?.month?.career}")
        }
        if (TextUtils.isEmpty(fortune?.result?.month?.health)) {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune)
                .setText("${fortune?.result?.month?.health}")
        }
    }

    /**
     * Tab five takes its ratings and health from today and its luck blocks from the year section.
     * It leaves the label and summary texts untouched.
     */
    internal fun showConstellationFive() {

        val selected = requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
        selected.setSelected(true)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setChecked(true)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setTypeface(null, Typeface.NORMAL)

        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five)
            .setCompoundDrawables(null, null, null, indicatorDrawable)
        // Ratings and the health bar still come from today, with 0 for any missing step.
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1)
            .setRating((fortune?.result?.today?.summary?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2)
            .setRating((fortune?.result?.today?.love?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3)
            .setRating((fortune?.result?.today?.money?:0).toFloat())
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4)
            .setRating((fortune?.result?.today?.career?:0).toFloat())
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress)
            .setProgress(fortune?.result?.today?.health?:0)
        requireView().findViewById<TextView>(R.id.star_sign_progress_num)
            .setText(((fortune?.result?.today?.health?:0) / 5.0 * 100).toString() + "%")
        // Blocks read the year section. A null year, or a null fortune, hides all five blocks.
        if (TextUtils.isEmpty(fortune?.result?.year?.job)) {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_employment_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_employment_luck)
                .setText("${fortune?.result?.year?.job}")
        }
        if (TextUtils.isEmpty(fortune?.result?.year?.love)) {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck).setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_love_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_love_luck)
                .setText("${fortune?.result?.year?.love}")
        }
        if (TextUtils.isEmpty(fortune?.result?.year?.money)) {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_fortune_luck)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_fortune_luck)
                .setText("${fortune?.result?.year?.money}")
        }
        if (TextUtils.isEmpty(fortune?.result?.year?.career)) {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_work_fortune)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_work_fortune)
                .setText("${fortune?.result?.year?.career}")
        }
        if (TextUtils.isEmpty(fortune?.result?.year?.health)) {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune)
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_healthy_fortune)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune)
                .setText("${fortune?.result?.year?.health}")
        }
    }


}

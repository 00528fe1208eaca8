/*
 * Switches the fragment from its refresh layouts to the yc2 and yc3 panels, then loads a native ad
 * into the fl_native container. requireView and requireActivity throw when the fragment has no
 * view or activity, so this must run while its view exists.
 */
package com.jj.callshow.happyheart.ringsearch

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView

import com.jj.callshow.happyheart.R
import app.permission.loadNative
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class NativeAdShowAction(private val fragment: RingSelectFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
        fragment.requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
        fragment.requireView().findViewById<NestedScrollView>(R.id.yc3).visibility = View.VISIBLE
        // The safe call skips refreshLayout2 when this layout lacks it, instead of failing.
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
        fragment.requireActivity().loadNative(fragment.requireView().findViewById<FrameLayout>(R.id.fl_native))
    }
}

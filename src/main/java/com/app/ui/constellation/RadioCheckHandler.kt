package com.app.ui.constellation

import android.widget.FrameLayout
import app.permission.util.loadNative
import app.permission.util.requestStorageAccess
import com.jj.callshow.happyheart.R

internal class RadioCheckHandler(private val fragment: AstroFortuneFragment) {
    /**
     * Ids other than the five constellation buttons match no branch, so nothing is requested or
     * shown for them.
     */
    fun onCheckedChanged(checkedId: Int) {
        when (checkedId) {
            R.id.constellationOne -> {
                // All five branches do the same thing. The constellation is shown first, then
                // native content loads into fl_a_container, looked up when the callback runs.
                // requireView and requireActivity throw if the fragment has lost its view or
                // activity by then.
                requestStorageAccess(fragment.requireActivity()) {
                    fragment.invokeShowConstellationOne()
                    loadNative(fragment.requireActivity(), fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
                }
            }

            R.id.constellationTwo -> {
                requestStorageAccess(fragment.requireActivity()) {
                    fragment.invokeShowConstellationTwo()
                    loadNative(fragment.requireActivity(), fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
                }
            }

            R.id.constellationThree -> {
                requestStorageAccess(fragment.requireActivity()) {
                    fragment.invokeShowConstellationThree()
                    loadNative(fragment.requireActivity(), fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
                }
            }

            R.id.constellationFour -> {
                requestStorageAccess(fragment.requireActivity()) {
                    fragment.invokeShowConstellationFour()
                    loadNative(fragment.requireActivity(), fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
                }
            }

            R.id.constellationFive -> {
                requestStorageAccess(fragment.requireActivity()) {
                    fragment.invokeShowConstellationFive()
                    loadNative(fragment.requireActivity(), fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
                }
            }
        }
    }
}

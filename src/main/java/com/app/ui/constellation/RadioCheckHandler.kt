/*
 * Reacts to a radio selection by going through the permission check, then calling one of five show
 * methods on the fragment and loading native content into its fl_a_container frame. The five
 * branches differ only in which show method they call, so a new option needs its own branch with
 * the same two steps.
 */
package com.app.ui.constellation

import android.widget.FrameLayout
import app.clicks.CheckedChangeHandler
import app.permission.checkPermission
import app.permission.loadNative
import com.jj.callshow.picker.AstroFortuneFragment
import com.jj.callshow.happyheart.R

internal class RadioCheckHandler(private val fragment: AstroFortuneFragment) : CheckedChangeHandler {
    override fun onCheckedChanged(checkedId: Int) {
        // Ids matching none of the five radio buttons do nothing, since the when has no else
        // branch.
        when (checkedId) {
            R.id.constellation_radio_one -> {
                checkPermission(fragment.requireActivity()) {
                    fragment.showConstellationOne()
                    // Both requireActivity and requireView are read only when the callback runs,
                    // so they throw if the fragment has lost its activity or view by then.
                    fragment.requireActivity().loadNative(fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
                }
            }

            R.id.constellation_radio_two -> {
                checkPermission(fragment.requireActivity()) {
                    fragment.showConstellationTwo()
                    fragment.requireActivity().loadNative(fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
                }
            }

            R.id.constellation_radio_three -> {
                checkPermission(fragment.requireActivity()) {
                    fragment.showConstellationThree()
                    fragment.requireActivity().loadNative(fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
                }
            }

            R.id.constellation_radio_four -> {
                checkPermission(fragment.requireActivity()) {
                    fragment.showConstellationFour()
                    fragment.requireActivity().loadNative(fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
                }
            }

            R.id.constellation_radio_five -> {
                checkPermission(fragment.requireActivity()) {
                    fragment.showConstellationFive()
                    fragment.requireActivity().loadNative(fragment.requireView().findViewById<FrameLayout>(R.id.fl_a_container))
                }
            }
        }
    }
}

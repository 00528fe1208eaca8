package com.telderix.ui.base

import com.client.viewmodel.base.BaseViewModel

/**
 * Base Fragment that creates its ViewModel and observers before lazy initialization.
 */
abstract class BaseVmFragment<VM : BaseViewModel>:
    BaseFragment() {

    override fun lazyInit() {
        // Runs before super.lazyInit so initData and initView can already use the ViewModel and
        // observers.
        createViewModel()
        observeData()
        super.lazyInit()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    abstract fun observeData()

    abstract fun createViewModel(): VM


}

package com.telderix.ui.base

import android.os.Bundle
import com.client.viewmodel.base.BaseViewModel

/**
 * Base Activity that creates its ViewModel and observers before content initialization.
 */
abstract class BaseViewModelActivity<VM : BaseViewModel> :
    BaseActivity() {

    override fun initContent(savedInstanceState: Bundle?) {
        // Assigned before initData and initView run. Reading mViewModel earlier throws
        // UninitializedPropertyAccessException.
        mViewModel = createViewModel()
        observeData()

        super.initContent(savedInstanceState)
    }

    abstract fun observeData()
    abstract fun createViewModel(): VM


    lateinit var mViewModel: VM

}

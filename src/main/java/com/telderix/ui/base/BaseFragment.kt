/*
 * Defers a fragment's data and view setup until its first resume while not hidden, and repeats it
 * once for each newly created view.
 */
package com.telderix.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base Fragment that initializes lazily on its first visible resume.
 */
abstract class BaseFragment : Fragment() {

    protected var isLoaded = false

    /**
     * 延迟加载
     */
    open fun lazyInit() {
        initData()
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared along with the view so that a rebuilt view gets lazyInit again.
        isLoaded = false
    }

    override fun onResume() {
        super.onResume()
        // A fragment that is hidden when it resumes stays unloaded until a later resume finds it
        // visible.
        if (!isLoaded && !isHidden) {
            lazyInit()
            isLoaded = true
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()
}

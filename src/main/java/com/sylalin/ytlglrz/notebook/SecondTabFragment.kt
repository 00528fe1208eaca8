package com.sylalin.ytlglrz.notebook

import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.KvStore
import app.clicks.StatusBarHelper
import app.permission.click
import app.permission.loadNative
import com.jj.callshow.happyheart.R
import com.telderix.adapter.TitleTextAdapter
import com.telderix.ui.base.BaseFragment
import core.feature.notebook.model.NotebookRepo
import core.feature.notebook.model.ResultCallback
import core.feature.notebook.model.StringBytes

/**
 * The notebook tab: the titles of the saved notes; add opens a new note, a tap opens that note.
 */
class SecondTabFragment : BaseFragment() {

    private val adapter = TitleTextAdapter()
    private var notes: List<StringBytes> = emptyList()

    // AddNotebookActivity reports a save or a delete here, so the list is read again.
    private val callback = object : ResultCallback {
        override fun onResult(type: String) = loadNotes()
        override fun delete() = loadNotes()
    }

    override fun getLayoutId(): Int = R.layout.fragment_notebook

    override fun initData() {
        StatusBarHelper.setStatusBarPadding(
            requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_notebook_top)
        )
        requireView().findViewById<TextView>(R.id.tv_notebook_add).click {
            AddNotebookActivity.start(requireActivity(), StringBytes(), callback)
        }
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rcv_notebook).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SecondTabFragment.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            AddNotebookActivity.start(requireActivity(), notes[position], callback)
        }
        loadNotes()
    }

    private fun loadNotes() {
        notes = NotebookRepo.getAll()
        adapter.setList(notes.map { it.title.orEmpty() })
    }

    override fun onResume() {
        super.onResume()
        // AddNotebookActivity sets the flag; the native view loads once on coming back.
        if (KvStore.getBoolean("isFirst8")) {
            KvStore.put("isFirst8", false)
            requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
    }
}

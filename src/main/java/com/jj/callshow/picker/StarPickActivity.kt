/*
 * Shows the star items in a three-column grid. A tap goes through loadInter, and only its callback
 * saves the choice as a 1-based "star_position", which StarAdapter reads to place the select mark.
 * The callback then refreshes the grid and closes the screen. The activity also sets the
 * "isFirst4" and "isFirst" flags in KvStore.
 */
package com.jj.callshow.picker

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jj.callshow.happyheart.R
import com.telderix.ui.base.BaseActivity

import app.clicks.KvStore
import app.clicks.StatusBarHelper
import app.data.StringBytes
import app.permission.loadInter

class StarPickActivity: BaseActivity() {
    override fun onPause() {
        super.onPause()
        // Runs each time the screen leaves the foreground, including when finish() closes it.
        KvStore.put("isFirst", true)
    }


    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Set again on every open of this screen.
        KvStore.put("isFirst4", true)
        StatusBarHelper.setStatusBarPadding(this, findViewById(R.id.rl_top))
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val adapter = StarAdapter()
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Saving, refreshing and closing happen only when the loadInter callback runs,
                // not directly on the tap.
                this@StarPickActivity.loadInter {
                    // Shifts to 1-based, so the third cell (position 2) is saved as 3, matching
                    // StarAdapter's minus-one check.
                    KvStore.put("star_position", position + 1)
                    // Redraws every cell so the mark moves to the new choice before finish().
                    adapter.notifyDataSetChanged()
                    finish()
                }
            }
        })
        // With three columns, items 0 to 2 fill the first row and item 3 starts the second.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Loads the list from StringBytes as the adapter's data.
        adapter.setNewInstance(StringBytes.getStarItems())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_star_list
    }
}

/*
 * Shows a screen for creating or editing one note entry. The caller passes the entry and an
 * optional callback through the companion's start, which keeps them in static fields and then
 * launches the activity. initView treats an order of 0 as a new entry, picks noteOrder and fills
 * the fields and picture. initData wires the back, picture, delete and save controls. The text
 * watchers enable save only when the title and content are both non-empty, and save writes the
 * edits back into the same passed object before inserting it through NotebookRepo.
 */
package com.sylalin.ytlglrz.notebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.clicks.KvStore
import app.clicks.StatusBarHelper
import app.clicks.utils.ToastUtils
import app.clicks.ViewClickBinder
import app.permission.checkPermission
import app.permission.getNotebookId
import app.permission.saveNotebookId
import com.jj.callshow.happyheart.R
import com.telderix.ui.base.BaseActivity
import core.feature.notebook.model.DeleteDialog
import core.feature.notebook.model.NotebookRepo
import core.feature.notebook.model.PictureRes
import core.feature.notebook.model.ResultCallback
import core.feature.notebook.model.StringBytes

class AddNotebookActivity : BaseActivity() {
    /**
     * The chosen picture. It is written into the entry only on save, so the remove button and the
     * dialog change nothing until then.
     */
    private var picture: PictureRes? = null
    /**
     * Created on first use and reused after that. Its selection listener is replaced on every
     * open.
     */
    private var pictureDialog: PictureDialog? = null
    /**
     * Copied from the incoming entry in initView and written back unchanged in save. Nothing in
     * this screen edits it.
     */
    private var imageIds: IntArray? = null
    /**
     * The order stored in the entry. A new entry gets 1 if the repo is empty, otherwise the stored
     * id plus 1. An edited entry keeps its own order.
     */
    private var noteOrder: Int = 0
    /**
     * Filled only in edit mode, from the entry's title and content. Both are then loaded into the
     * edit fields.
     */
    private var initialTitle: String? = ""
    private var initialContent: String? = ""

    override fun getLayoutId() = 2131427357

    /**
     * Reads both fields live and returns true only if neither is empty. The text watchers use it
     * to set whether the save button is enabled.
     */
    private fun isInputValid(): Boolean {
        val title = findViewById<EditText>(R.id.et_add_notebook_title).text
        if (title.isNotEmpty()) {
            val content = findViewById<EditText>(R.id.et_add_notebook_content).text
            if (content.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Sets the flag to true on every pause, including the one before finish.
        KvStore.put("isFirst", true)
    }


    /**
     * For example, opening a new note while the stored id is 5 gives noteOrder 6, and save stores
     * max(6, 5) = 6. Editing note 3 while the stored id is 6 leaves it at 6.
     */
    private fun save() {
        // This records the highest order so the next new note numbers after it; editing an older
        // note keeps it.
        saveNotebookId(maxOf(noteOrder, getNotebookId()))
        // Mutates the caller's object in place. If no entry was passed, nothing is inserted, but
        // the callback still receives "add" and the screen closes.
        notebookListener?.apply {
            this.order = noteOrder
            this.imageIds = this@AddNotebookActivity.imageIds
            this.title = findViewById<EditText>(R.id.et_add_notebook_title).text.toString()
            this.content = findViewById<EditText>(R.id.et_add_notebook_content).text.toString()
            this.picture = this@AddNotebookActivity.picture
            NotebookRepo.insert(this)

        }
        // New entries and edited entries both report "add".
        resultCallback?.onResult("add")
        finish()
    }


    override fun initView() {

        // If no entry was passed, null == 0 is false, so the edit branch runs with noteOrder 0 and
        // the default picture.
        if (notebookListener?.order == 0) {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.INVISIBLE
            // This checks only whether the repo is empty, not the stored id. An empty repo
            // restarts at 1 even if the stored id is larger.
            if (NotebookRepo.getAll().size == 0) {
                noteOrder = 1
            } else {
                noteOrder = getNotebookId() + 1
            }

        } else {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
            noteOrder = notebookListener?.order ?: 0
            // 没有图片时使用默认图片
            picture = notebookListener?.picture ?: PictureRes(2131492907)
            initialTitle = notebookListener?.title
            initialContent = notebookListener?.content
            findViewById<EditText>(R.id.et_add_notebook_title).setText(initialTitle)
            findViewById<EditText>(R.id.et_add_notebook_content).setText(initialContent)
            findViewById<EditText>(R.id.et_add_notebook_title).clearFocus()
            findViewById<EditText>(R.id.et_add_notebook_content).clearFocus()
        }


        // Taken from the entry in both branches, so save passes the same array back.
        imageIds = notebookListener?.imageIds

        // Must run after picture is set above. A new entry has a null picture, so the add button
        // shows.
        updatePictureViews()

    }

    /**
     * Exactly one of the add button and the pair of show/delete views is visible. On null, the
     * shown drawable is also cleared so the old image does not stay attached.
     */
    private fun updatePictureViews() {
        // null 显示加号，非 null 显示图片
        if (picture == null) {
            findViewById<ImageView>(R.id.iv_notebook_picture_show).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_notebook_picture_delete).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_notebook_picture_add).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_notebook_picture_show).setImageDrawable(null)
        } else {
            findViewById<ImageView>(R.id.iv_notebook_picture_show).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_notebook_picture_delete).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_notebook_picture_add).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_notebook_picture_show).setImageResource(picture!!.resId)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Pads the top bar by the status bar height, and the next line requests a light status
        // bar.
        findViewById<RelativeLayout>(R.id.rl_add_notebook_top).apply {
            StatusBarHelper.setStatusBarPadding(this@AddNotebookActivity, this)
        }
        StatusBarHelper.setLightStatusBar(this, true)
        // Sets this flag each time the screen initialises.
        KvStore.put("isFirst8", true)

        // 返回按钮
        findViewById<ImageView>(R.id.iv_add_notebook_back).apply {
            ViewClickBinder.bindDebouncedClick(this, object : ViewClickBinder.ClickListener {
                override fun onClick() {
                    finish()
                }
            })
        }

        // 添加图片
        findViewById<ImageView>(R.id.iv_notebook_picture_add).apply {
            ViewClickBinder.bindDebouncedClick(this, object : ViewClickBinder.ClickListener {
                override fun onClick() {
                    // Opening the picture dialog goes through checkPermission with this activity.
                    checkPermission(this@AddNotebookActivity) {
                        showPictureDialog()
                    }
                }
            })
        }
        // This button is visible only in edit mode. Confirming the dialog removes the passed entry
        // from the repo, calls the callback's delete and closes the screen.
        findViewById<ImageView>(R.id.iv_delete).apply {
            ViewClickBinder.bindDebouncedClick(this, object : ViewClickBinder.ClickListener {
                override fun onClick() {
                    checkPermission(this@AddNotebookActivity) {
                        val deleteDialog = DeleteDialog(this@AddNotebookActivity)
                        deleteDialog.setOnDeleteListener(object :
                            DeleteDialog.OnDeleteListener {
                            override fun delete() {
                                NotebookRepo.delete(notebookListener!!)
                                resultCallback?.delete()
                                finish()
                            }

                        })
                        deleteDialog.show()
                    }
                }
            })

        }

        // Only afterTextChanged does anything: it recomputes the save button state after each edit
        // to the title.
        findViewById<EditText>(R.id.et_add_notebook_title).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_add_notebook_save).isEnabled = isInputValid()
            }
        })

        // Same as the title watcher, so editing either field re-checks both.
        findViewById<EditText>(R.id.et_add_notebook_content).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_add_notebook_save).isEnabled = isInputValid()
            }
        })

        // The click re-validates on its own and shows a toast for the first empty field, title
        // before content. The save call runs through checkPermission.
        findViewById<TextView>(R.id.tv_add_notebook_save).apply {
            ViewClickBinder.bindDebouncedClick(this, object : ViewClickBinder.ClickListener {
                override fun onClick() {
                    if (TextUtils.isEmpty(this@AddNotebookActivity.findViewById<EditText>(R.id.et_add_notebook_title).text.toString())) {
                        ToastUtils.showToast("请编辑云签标题")
                        return
                    }
                    if (!TextUtils.isEmpty(this@AddNotebookActivity.findViewById<EditText>(R.id.et_add_notebook_content).text.toString())) {
                        checkPermission(this@AddNotebookActivity) {
                            save()
                        }
                    } else {
                        ToastUtils.showToast("请编辑云签内容")
                    }

                }
            })
        }
        findViewById<ImageView>(R.id.iv_notebook_picture_delete).apply {
            ViewClickBinder.bindDebouncedClick(this, object : ViewClickBinder.ClickListener {
                override fun onClick() {
                    // Clears only the local choice. A saved entry keeps its old picture until save
                    // writes this null into it.
                    picture = null
                    updatePictureViews()
                }
            })
        }

    }


    /**
     * Re-registers the listener on each call so it points at this activity. A selection dismisses
     * the dialog, then sets the picture through checkPermission and refreshes the views.
     */
    private fun showPictureDialog() {
        if (pictureDialog == null) {
            pictureDialog = PictureDialog.newInstance(this)
        }
        pictureDialog!!.setOnPictureSelectedListener(object :
            PictureDialog.OnPictureSelectedListener {
            override fun onPictureSelected(picture: PictureRes) {
                pictureDialog!!.dismiss()
                checkPermission(this@AddNotebookActivity) {
                    this@AddNotebookActivity.picture = picture
                    updatePictureViews()
                }
            }
        })
        // Skips showing the dialog if the activity is already finishing.
        if (!isFinishing) {
            pictureDialog!!.showDialog(supportFragmentManager, "notebookPictureDialog")
        }
    }

    /**
     * Static hand-off between start and the launched activity. Each start call overwrites the
     * previous entry and callback, and the values stay here after the activity closes.
     */
    companion object {
        private var notebookListener: StringBytes? = null
        private var resultCallback: ResultCallback? = null
        fun start(
            activity: Activity,
            notebookBean: StringBytes,
            callback: ResultCallback?
        ) {
            notebookListener = notebookBean
            resultCallback = callback
            // The intent carries no extras. The activity reads the entry and callback only from
            // the companion fields.
            val intent = Intent(activity, AddNotebookActivity::class.java)
            activity.startActivity(intent)
        }
    }
}

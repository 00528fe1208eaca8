/*
 * Shows a two-column grid of device videos lasting 15 to 30 seconds, but only once storage access
 * is granted. initView and updatePermissionView check that access and switch between a permission
 * panel and a list panel. loadLocalVideos refills the shared videoList from MediaStore, and the
 * adapter displays that same list. Tapping a video stores its URI in videoUri. ensurePermissions
 * then either opens PermissionGuideActivity for a result or goes straight to showCallPhoneDialog,
 * whose confirm saves the URI and posts an event.
 */
package com.home.video

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.KvStore
import common.utils.core.LogUtils
import app.clicks.util.PermissionChecker
import app.clicks.PermissionHelper
import app.clicks.StatusBarHelper
import app.clicks.ViewClickBinder
import app.dialog.PermissionDialog
import app.permission.checkPermission
import app.permission.getStoragePermissions
import app.permission.loadNative
import app.permission.runWithCallPermission
import app.web.ui.activity.WebActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.telderix.ui.base.BaseFragment
import com.sylalin.ytlglrz.settings.SettingActivity
import com.data.bean.MessageEvent
import com.jj.callshow.happyheart.R
import com.telderix.adapter.LocalVideoAdapter
import com.telderix.bean.LocalVideoBean
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity
import java.util.concurrent.TimeUnit

class LocalVideoFragment : BaseFragment() {

    /**
     * Content URI, as a string, of the last tapped item. It is set in the item click listener
     * before ensurePermissions runs and is read later in showCallPhoneDialog's confirm. It stays
     * null until the first tap.
     */
    private var videoUri: String? = null
    private var adapter: LocalVideoAdapter? = null
    /**
     * This exact list instance is handed to the adapter through setNewInstance. Clearing and
     * refilling it, then calling notifyDataSetChanged, updates the grid without building a new
     * adapter.
     */
    private val videoList: MutableList<LocalVideoBean> = mutableListOf()
    /**
     * Ties the PermissionGuideActivity launch in ensurePermissions to its result in
     * onActivityResult.
     */
    private val REQUEST_CODE: Int = 0x66

    /**
     * Only the id and duration are read. The id also drives the thumbnail lookup and the content
     * URI.
     */
    private val projection = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DURATION,
    )
    /**
     * With selectionArgs the filter becomes duration between 15000 and 30000 milliseconds. BETWEEN
     * includes both ends, so 15000 and 30000 match while 30001 does not.
     */
    private val selection =
        "${MediaStore.Video.Media.DURATION} between ? and ?"

    // 只查询时长在 15 到 30 秒之间的视频
    private val selectionArgs = arrayOf(
        TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS).toString(),
        TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS).toString()
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_history_video
    }

    /**
     * Loads videos at startup only when access is present: storage runtime permissions below
     * Android 11, all-files access from Android 11. Panel visibility is left to
     * updatePermissionView.
     */
    override fun initView() {

        // 检查权限并加载视频
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    && PermissionHelper.hasPermissions(getStoragePermissions(), requireActivity()))
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager())
        ) {
            loadLocalVideos()
        }

    }

    /**
     * Sets isFirst1 to true, which onResume consumes to load native content once. Also sets up the
     * status bar and the click handlers.
     */
    override fun initData() {
        KvStore.put("isFirst1", true)
        StatusBarHelper.setStatusBarPadding(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rl_local_history_top)
        )
        StatusBarHelper.setLightStatusBar(requireActivity(), true)
        val settingBtn = requireView().findViewById<ImageView>(R.id.iv_setting)
        settingBtn.setOnClickListener {
            // SettingActivity is started only from checkPermission's callback.
            checkPermission(requireActivity()) {
                startActivity<SettingActivity>()
            }
        }

        val rcvVideo = requireView().findViewById<RecyclerView>(R.id.rcv_local_video)
        // Two columns, scrolling vertically, not reversed.
        rcvVideo.layoutManager = GridLayoutManager(requireActivity(), 2, GridLayoutManager.VERTICAL, false)

        //请求权限
        ViewClickBinder.bindDebouncedClick(
            requireView().findViewById<TextView>(R.id.tv_get_permission),
            object : ViewClickBinder.ClickListener {
                // Two nested checks must both call back before showVideoList switches to the list
                // panel and reloads with the toast enabled.
                override fun onClick() {
                    checkPermission(requireActivity()) {
                        requireActivity().checkPermission("isLocal_video", 3) {
                            showVideoList()
                        }
                    }
                }
            })

        val textView = requireView().findViewById<TextView>(R.id.tv_home_bah)
        // Assigning flags replaces the paint's whole flag set with underline alone.
        textView.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        ViewClickBinder.bindDebouncedClick(
            requireView().findViewById<TextView>(R.id.tv_home_bah),
            object : ViewClickBinder.ClickListener {
                override fun onClick() {
                    // Opens a fixed web page with a fixed title in WebActivity.
                    WebActivity.start(
                        requireActivity(),
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "ICP/IP地址/域名信息备案管理系统"
                    )
                }
            })

    }

    /**
     * Only results for REQUEST_CODE are handled. RESULT_OK leads to the call dialog; any other
     * code, including a cancel, leads to the denied dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("set default callback $resultCode")
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                showCallPhoneDialog()
            } else {
                showPermissionDeniedDialog()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes the panels when the fragment becomes visible again. The call is not silent, so
        // a reload here may show the toast.
        if (!hidden) {
            updatePermissionView()
        }
    }

    override fun onResume() {
        super.onResume()

        // Silent, so a reload triggered by resuming shows no toast.
        updatePermissionView(true)

        // The flag is cleared before loading, so later resumes skip this until initData sets it
        // true again.
        if (KvStore.getBoolean("isFirst1")) {
            KvStore.put("isFirst1", false)
            requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
    }

    /**
     * The dialog is built only inside runWithCallPermission's callback. On confirm it saves
     * videoUri under CallPhoneVideo, posts setCallPhone, and redraws the grid.
     */
    fun showCallPhoneDialog() {
        runWithCallPermission(requireActivity()) {
            PermissionDialog(requireActivity()).apply {
                setCallback(object : PermissionDialog.Callback {
                    override fun onConfirm() {
                        KvStore.put("CallPhoneVideo", videoUri)
                        EventBus.getDefault().post(MessageEvent.getInstance("setCallPhone"))
                        adapter?.notifyDataSetChanged()
                    }
                })
            }.show()
        }
    }

    /**
     * Reloads only when the list panel is currently GONE, which means access was missing or the
     * panel had not been shown yet. For example, after access is granted in system settings and
     * the user returns, onResume finds the list GONE, loads silently, then swaps the panels. A
     * list that is already visible is not queried again.
     */
    private fun updatePermissionView(isSilent: Boolean = false) {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    && PermissionHelper.hasPermissions(getStoragePermissions(), requireActivity()))
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager())
        ) {
            val rlListInfo = requireView().findViewById<RelativeLayout>(R.id.rl_list_info)
            if (rlListInfo.visibility == View.GONE) {
                loadLocalVideos(isSilent)
            }

            requireView().findViewById<RelativeLayout>(R.id.rl_permission_info).visibility = View.GONE
            rlListInfo.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_permission_info).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_list_info).visibility = View.GONE
        }
    }

    fun showPermissionDeniedDialog() {
        // Variant 1 of the dialog. Its confirm does nothing.
        PermissionDialog(requireActivity(), 1).apply {
            setCallback(object : PermissionDialog.Callback {
                override fun onConfirm() {
                    // Nothing to do
                }
            })
        }.show()
    }

    fun ensurePermissions() {
        // All four checks must pass. If any one is missing, the user goes to the guide activity,
        // whose outcome comes back through onActivityResult.
        if (PermissionChecker.hasPhonePermission(requireActivity()) &&
            PermissionChecker.hasOverlayPermission(requireActivity()) &&
            PermissionChecker.hasNotificationPermission(requireActivity()) &&
            PermissionChecker.hasWriteSettingsPermission(requireActivity())
        ) {
            showCallPhoneDialog()
        } else {
            startActivityForResult(Intent(requireActivity(), PermissionGuideActivity::class.java), REQUEST_CODE)
        }
    }

    private fun loadLocalVideos(isSilent: Boolean = false) {
        // Cleared first so that repeated loads do not duplicate entries.
        videoList.clear()
        // If the query returns null, the use block is skipped. The list stays empty and neither
        // the grid nor the empty view changes visibility.
        requireActivity().contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            while (cursor.moveToNext()) {
                // 判断是否生成缩略图，判断是否可用
                val bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                    requireActivity().contentResolver,
                    cursor.getLong(idColumn),
                    MediaStore.Video.Thumbnails.MINI_KIND,
                    null
                )
                if (bitmap != null) {
                    val video = LocalVideoBean()
                    video.id = cursor.getLong(idColumn)
                    video.duration = cursor.getInt(durationColumn)
                    // Builds the item's URI by appending its id. For example, id 42 becomes
                    // EXTERNAL_CONTENT_URI followed by /42.
                    video.contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn)
                    )
                    LogUtils.i("local video $video")
                    videoList.add(video)
                }
            }

            // An empty result hides the grid and shows the no-video view.
            if (videoList.size <= 0) {
                requireView().findViewById<RecyclerView>(R.id.rcv_local_video).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rcv_local_video).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.GONE
                // The adapter is created on the first non-empty load only. Later loads reuse it
                // and just notify it of changes.
                if (adapter == null) {
                    val rcvVideoAdapter =
                        LocalVideoAdapter()
                    adapter = rcvVideoAdapter
                    requireView().findViewById<RecyclerView>(R.id.rcv_local_video).adapter =
                        rcvVideoAdapter

                    rcvVideoAdapter.setNewInstance(videoList)

                    rcvVideoAdapter.setOnItemClickListener(object :
                        OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            // position indexes videoList, the same list the adapter shows.
                            videoUri = videoList[position].contentUri.toString()
                            ensurePermissions()
                        }
                    })
                } else {
                    adapter?.notifyDataSetChanged()
                }

                // The toast appears on non-silent loads that found at least one video.
                if (!isSilent) {
                    Toast.makeText(
                        requireActivity(), "已为您过滤掉比较大的本地视频！", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Shows the list panel, then loads with the toast enabled.
     */
    private fun showVideoList() {
        requireView().findViewById<RelativeLayout>(R.id.rl_permission_info).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_list_info).visibility = View.VISIBLE
        loadLocalVideos()
    }

}

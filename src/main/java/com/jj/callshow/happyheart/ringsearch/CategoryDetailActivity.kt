/*
 * Lists ringtones for one category or sub-column, plays previews and sets a chosen track as the
 * ringtone. Loading is handed to CategoryLoader or CategoryContentLoader, depending on the title
 * extra. The ringtone path runs in order: showDownloadDialog stores currentData, then
 * downloadRingtone, startSetRingtone, requestWriteSettings, setAsRingtone and showRingDialog. Each
 * of these steps reads currentData. Previews share one MediaPlayer. The prepared flag is true only
 * between prepareAsync and the prepared callback, and playingIndex names the list row that
 * onCompletion clears.
 */
package com.jj.callshow.happyheart.ringsearch

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jj.callshow.happyheart.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.telderix.ui.base.BaseActivity
import com.telderix.ring.feature.model.AudioListResponse
import com.telderix.ring.feature.model.CategoryColumnList
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.ColumnAdapter
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.SongListAdapter
import common.utils.core.LogUtils
import app.clicks.KvStore
import app.clicks.common.NetworkUtils
import app.clicks.StatusBarHelper
import app.clicks.common.ThreadUtils
import app.clicks.ViewClickBinder
import app.download.CallShowMediaUtils
import app.download.DownloadListener
import app.download.DownloadTask
import app.media.common.RingtoneSetter
import app.permission.loadNative
import app.permission.getAccountInfroCallshow
import app.permission.checkPermission
import app.ringtone.RingtoneDialog
import app.widget.common.CallShowDialog
import com.evnelia.maker.ui.CategoryDetailNoopAction
import com.evnelia.maker.ui.CategoryDetailNoopAction2
import com.evnelia.maker.ui.CategoryDetailPermissionListener
import com.evnelia.maker.ui.CategoryDetailRingtoneListener
import kotlinx.coroutines.Job
import java.io.IOException

class CategoryDetailActivity : BaseActivity(), MediaPlayer.OnCompletionListener {

    /**
     * Backing list for videoAdapter; onCompletion indexes it with playingIndex.
     */
    internal var videos: MutableList<AudioListResponse.Data> = ArrayList()
    internal var classifyList: List<CategoryColumnList.Data.Col>? = null
    internal var videoAdapter: SongListAdapter? = null
    internal var subAdapter: ColumnAdapter? = null

    /**
     * Cancelled in onDestroy together with pendingTask; neither is assigned in this class.
     */
    internal var downloadTask: Job? = null

    internal var subId: String? = null
    private var title: String? = ""
    /**
     * Page counter: pull-to-refresh resets it to 0, and each load-more raises it by one before
     * fetching.
     */
    internal var page = 0
    /**
     * Row whose isPlaying flag onCompletion clears; it starts at -1 before any row is chosen.
     */
    internal var playingIndex = -1
    private var currentData: AudioListResponse.Data? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * True from prepareAsync until preparedListener starts playback, so it marks "still
     * preparing", not "ready".
     */
    private var prepared = false
    internal var pendingTask: Job? = null
    internal var position=0

    internal fun fetchVideos() {
        getAccountInfroCallshow(CategoryLoader(this))
    }

    /**
     * On confirm, stores the local ring path for currentData's audio URL under the "CallShowRing"
     * key; it runs after RingtoneSetter reports success.
     */
    fun showRingDialog() {

        var dialog = CallShowDialog(this);
        dialog.setListener(
            object : CallShowDialog.CallShowListener {
                override fun onConfirm() {
                    KvStore.put("CallShowRing",CallShowMediaUtils.getRingPath(currentData?.audiourl))
                }
            }
        )
        dialog.show()

    }

    /**
     * Remembers the item in currentData before the dialog opens, because the download and ringtone
     * steps that follow read currentData rather than a parameter.
     */
    fun showDownloadDialog(item: AudioListResponse.Data?) {
        currentData = item

        val ringtoneDialog =
            RingtoneDialog(this, currentData)
        ringtoneDialog.setListener(CategoryDetailRingtoneListener(this, item!!))
        ringtoneDialog.show()
    }


    /**
     * Fetches currentData's audio. Every UI change is posted with ThreadUtils.runOnMain.
     * onCompleted and onAlreadyDownload both go on to startSetRingtone, but onAlreadyDownload
     * calls it directly without posting to the main thread.
     */
    internal fun downloadRingtone() {
        CallShowMediaUtils.fetchRing(currentData?.
            audiourl, object :DownloadListener{
            override fun onPrepare(task: DownloadTask?) {
                LogUtils.d("download onPrepare")
            }

            override fun onCompleted(task: DownloadTask?) {
                LogUtils.d("download onCompleted")
                ThreadUtils.runOnMain( {
                     findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    startSetRingtone()
                })

             }

            override fun onDownloading(task: DownloadTask?) {
                LogUtils.d("download onDownloading")

                ThreadUtils.runOnMain( {
                    (findViewById<TextView>(R.id.tv_load_percent)).text =task?.percent?.toInt().toString()+"%"
                })
             }

            override fun onStart(task: DownloadTask?) {
                LogUtils.d("download onStart")

                ThreadUtils.runOnMain( {
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
                })
             }

            override fun onPause(task: DownloadTask?) {
                LogUtils.d("download onPause")

                ThreadUtils.runOnMain( {
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                })
             }

            override fun onAlreadyDownload() {
                LogUtils.d("download onAlreadyDownload")
                startSetRingtone()
             }

            override fun onError(task: DownloadTask?, code: Int) {
                LogUtils.d("download onError")

                ThreadUtils.runOnMain( {
                    // The toast appears only when the device is offline; other download errors
                    // just hide the progress bar.
                    if(!NetworkUtils.isConnected()){
                        Toast.makeText(this@CategoryDetailActivity,"网络连接异常！", Toast.LENGTH_LONG).show()   }
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                })
             }

            override fun onCancel(task: DownloadTask?) {
                LogUtils.d("download onCancel")

                ThreadUtils.runOnMain( {
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                })
             }

        })


    }

    private fun startSetRingtone() {
        requestWriteSettings()
    }

    private val writeSettingsRequestCode = 10001
    /**
     * Acts only on API 23 and later. If the app may already write system settings, the ringtone is
     * set at once. Otherwise the system settings page for this package opens, and onActivityResult
     * picks up the outcome under writeSettingsRequestCode.
     */
    private fun requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                setAsRingtone()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:" + packageName)
                startActivityForResult(intent, writeSettingsRequestCode)
            }
        }
    }

    /**
     * Shown when the user comes back from system settings without granting write access.
     */
    private fun showWriteSettingsDialog() {
        val dialog = CallShowDialog(this, 1)
        dialog.setListener(CategoryDetailPermissionListener())
        dialog.show()
    }

    /**
     * Passes currentData's URL, title and singer to RingtoneSetter; only the success callback is
     * handled, and it opens the confirmation dialog.
     */
    private fun setAsRingtone() {

        RingtoneSetter.setRingtone(this, currentData?.audiourl,  currentData?.title,  currentData?.singer,object :RingtoneSetter.Callback{
            override fun onSuccess() {
                showRingDialog()
             }

        })

    }

    /**
     * Clears the playing flag of the row at playingIndex and redraws the whole list. onPause also
     * calls it after a manual pause, so the row's playing state is reset there as well.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        videos[playingIndex].isPlaying = false
        videoAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns false when there is no player.
     */
    fun isPlaying(): Boolean {
        return if(mediaPlayer!=null){
            mediaPlayer!!.isPlaying
        }else{
            return false
        }
    }

    override fun getLayoutId(): Int {
        return 2131427513
    }

    /**
     * Shows the list or the offline panel from the current connection state, and fetches only when
     * connected. The download progress bar is hidden in both cases.
     */
    fun updateNetworkView() {
        if (NetworkUtils.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            fetchVideos()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }



    override fun initView() {
        var fl_native=findViewById<FrameLayout>(R.id.fl_native)
        // Loads the native view into fl_native, then runs the first load with isClick at its
        // default false, so no offline toast appears.
        loadNative(fl_native)
        refreshNetworkState()
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Both flags are set to true every time this screen starts.
        KvStore.put("isFirst", true)
        KvStore.put("isFirst2", true)

        val rlClassifyTop = findViewById<RelativeLayout>(R.id.rl_classify_top)
        StatusBarHelper.setStatusBarPadding(this, rlClassifyTop)
        StatusBarHelper.setLightStatusBar(this, true)

        // Reads the "subid" and "name" extras. The title also chooses the layout and the loader.
        subId = intent.getStringExtra("subid")
        title = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_title).text = title


        // Only for this fixed title label: it shows a horizontal sub-column strip fed by
        // ColumnAdapter; for any other title the strip is hidden.
        if (title == "分类") {
            findViewById<RecyclerView>(R.id.rcv_sub).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcv_sub).layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            subAdapter = ColumnAdapter()
            findViewById<RecyclerView>(R.id.rcv_sub).adapter = subAdapter
        } else {
            findViewById<RecyclerView>(R.id.rcv_sub).visibility = View.GONE
        }

        mediaPlayer = MediaPlayer()
        // The tracks are laid out three per row.
        findViewById<RecyclerView>(R.id.rcv_video).layoutManager =
            GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)

        videoAdapter = SongListAdapter()

        findViewById<RecyclerView>(R.id.rcv_video).adapter = videoAdapter


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        ViewClickBinder.bindDebouncedClick(findViewById<TextView>(R.id.tv_try_again),
        object : ViewClickBinder.ClickListener{
            override fun onClick() {
                refreshNetworkState(true)
            }

        })


        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // Resets to the first page, then reloads through updateNetworkView, which fetches only
            // if still online.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                checkPermission(
                    this@CategoryDetailActivity,CategoryDetailNoopAction)
                page = 0
                updateNetworkView()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                checkPermission(this@CategoryDetailActivity,CategoryDetailNoopAction2)
                page++
                updateNetworkView()
            }

        })

    }
    /**
     * Like updateNetworkView, except it loads through showCategoryContent when the title is the
     * category label. It shows a toast only when offline and isClick is true, which the retry
     * button passes.
     */
    fun  refreshNetworkState(isClick:Boolean?=false) {
        if (NetworkUtils.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            if (title == "分类") {
                showCategoryContent()
            } else {
                updateNetworkView()
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            if(isClick!!){
                Toast.makeText(this@CategoryDetailActivity,"请检查网络是否连接!", Toast.LENGTH_SHORT).show()   }

         }

     }
    fun showCategoryContent(){
        getAccountInfroCallshow(CategoryContentLoader(this))
    }
    //播放
    fun playUrl(url: String?) {

        try {
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(url)
            mediaPlayer?.prepareAsync()
            prepared = true
            mediaPlayer?.setOnPreparedListener(preparedListener)


            mediaPlayer?.setOnCompletionListener(this)


        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
    /**
     * Returns early while preparation is still running and when nothing is playing, so pause is
     * called only on a player that is started.
     */
    fun pausePlayback() {
        // still preparing: nothing to pause yet
        if(isPreparedPlayer()){
            return
        }
        if(!isPlaying()){
            return
        }
        mediaPlayer?.pause()
    }
    /**
     * True while a prepareAsync call is still pending, per the prepared field.
     */
    fun isPreparedPlayer(): Boolean {
        return mediaPlayer != null && prepared
    }
    /**
     * Clears the preparing flag before starting, so pausePlayback can pause from then on.
     */
    private val preparedListener =
        MediaPlayer.OnPreparedListener {
            prepared = false
            mediaPlayer?.start()
        }
    /**
     * Rechecks write-settings permission after the system settings page returns. It either sets
     * the ringtone or explains the refusal with a dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==writeSettingsRequestCode){
            if(Settings.System.canWrite(this)){
                setAsRingtone()
            }else{
                showWriteSettingsDialog()
            }
        }

    }
    override fun onDestroy() {
        // Held here so the player is released below even when the branch clears the field.
        val player = mediaPlayer
        if(isPlaying()){
            pausePlayback()
            mediaPlayer=null
        }
        player?.release()
        // The jobs are cancelled before super.onDestroy so their work stops along with the screen.
        downloadTask?.cancel()
        pendingTask?.cancel()
        super.onDestroy()
    }

    /**
     * Pauses preview playback when the screen leaves the foreground, then marks the current row as
     * not playing through onCompletion.
     */
    override fun onPause() {
        super.onPause()
        if(isPlaying()){
            pausePlayback()
            onCompletion(mediaPlayer)
        }
   }


}

/*
 * Loads a category's columns in a coroutine on Dispatchers.Main, drops two named columns and hands
 * the result to the activity. The activity's classifyList, subId and subAdapter are set, then
 * fetchVideos runs and a column click listener is attached. The launched job is stored in the
 * activity's downloadTask. Network-type failures swap the refresh and download views for the
 * no-network view.
 */
package com.jj.callshow.happyheart.ringsearch

import android.view.View
import android.widget.LinearLayout
import com.jj.callshow.happyheart.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telderix.ring.feature.model.CategoryColumnList
import app.network.api.ApiClient
import retrofit2.HttpException
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CategoryContentLoader(
    private val activity: CategoryDetailActivity
) : (String) -> Unit{

    /**
     * Lets the loader be passed wherever a (String) -> Unit callback is expected, and each call
     * starts a new load.
     */
    override fun invoke(category: String) {
        loadCategory(category)

    }


    fun loadCategory(category:String){
        activity.downloadTask=
            CoroutineScope(Dispatchers.Main).launch {
                // Only TimeoutException, IOException, HttpException and SSLHandshakeException
                // change the views in the catch block, and any other exception is caught with no
                // view change.
                try {
                    val f = HashMap<String,Any>()
                    f.put("a",category)
                    f.put("id","324821")
                    f.put("px", 0)
                    f.put("ps", 20)
                    // tc is a fresh random UUID with its hyphens removed, so each request carries
                    // a new 32-character hex value.
                    f.put("tc", UUID.randomUUID().toString().replace("-", ""))

                    val apiServiceProjectColumn = ApiClient(4).createService()
                    val data =
                        apiServiceProjectColumn.fetchColumns(
                            f
                        )

                    // When data or cols is null, nothing on the activity changes and no videos are
                    // fetched.
                    data.data?.cols?.let { initialCols ->
                        val filteredCols = initialCols.filter { it.name != "轮播图" }
                        activity.classifyList = filteredCols

                        activity.classifyList!!.let { cols ->
                            val filteredCols = cols.filter { it.name != "抖音热歌" }
                            activity.classifyList = filteredCols
                        }

                        // The first remaining column is marked selected and its id becomes subId
                        // before fetchVideos runs, so the first fetch targets that column.
                        activity.classifyList?.get(0)!!.isSelected = true
                        activity.subId = activity.classifyList?.get(0)!!.id

                        activity.subAdapter?.setNewInstance(activity.classifyList as MutableList<CategoryColumnList.Data.Col>?)
                        activity.fetchVideos()
                        activity.subAdapter?.setOnItemClickListener(ColumnClickListener(activity))
                    }

                } catch (e: Exception) {
                    // 协程内：异常自动在这里捕获
                    // ✅ 网络异常处理
                    if (
                        e is TimeoutException ||
                        e is IOException ||
                        e is HttpException ||
                        e is SSLHandshakeException
                    ) {
                        // Network failures, timeouts and HTTP errors switch to the no-network view.
                        val refreshLayout = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            refreshLayout?.visibility  = View.GONE

                        // 显示 ll_no_network，隐藏 ll_download
                        val llNoNetwork = activity.findViewById<LinearLayout>(R.id.ll_no_network)
                        llNoNetwork.visibility = View.VISIBLE

                        val llDownload = activity.findViewById<LinearLayout>(R.id.ll_download)
                        llDownload.visibility = View.GONE
                    }
                }
            }}
}

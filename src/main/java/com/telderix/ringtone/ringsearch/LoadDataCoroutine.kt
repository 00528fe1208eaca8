/*
 * Requests one page of columns for the keyword, hands the carousel column's entries to the
 * fragment's banner, stores any of four known category ids on the fragment and then loads the ring
 * list. Any exception thrown on that path is passed to handleRequestError instead.
 */
package com.telderix.ringtone.ringsearch

import com.telderix.ring.feature.model.CategoryColumnList
import app.network.api.ApiClient
import com.jj.callshow.happyheart.ringsearch.RingSelectFragment
import java.util.UUID

class LoadDataCoroutine(private val fragment: RingSelectFragment, private val keyword: String) {

    suspend fun execute() {
        try {
            val params = hashMapOf<String, Any>().apply {
                put("a", keyword)
                put("id", "324821")
                put("px", 0)
                put("ps", 20)
                // A random UUID with its four hyphens removed gives a fresh 32-character hex value
                // on every call.
                put("tc", UUID.randomUUID().toString().replace("-", ""))
            }

            val result = ApiClient(4).createService().fetchColumns(params)
            // Null data or cols skips all the UI calls below without calling handleRequestError.
            result.data?.cols?.let { cols ->
                // The carousel column must carry its own columns; a missing list ends up in handleRequestError
                val carousel = cols.filter { it.name == "轮播图" }[0].cols as List<CategoryColumnList.Data.Col>
                fragment.cols = carousel
                fragment.setupBanner()

                val others = cols.filter { it.name != "轮播图" }
                // Ids outside the four cases keep the fragment's earlier values, and when an id
                // repeats, its last column wins.
                others.forEach {categoryColumn ->
                    when (categoryColumn.id) {
                        "310301" -> fragment.categoryId = categoryColumn.id
                        "315497" -> fragment.hotCategoryId = categoryColumn.id
                        "317133" -> fragment.douyinHotCategoryId = categoryColumn.id
                        "317137" -> fragment.netPopularCategoryId = categoryColumn.id
                    }
                }

                // This runs only after the banner setup and the id assignments above.
                fragment.loadRingList()
            }
        } catch (e: Exception) {
            fragment.handleRequestError(e)
        }
    }
}

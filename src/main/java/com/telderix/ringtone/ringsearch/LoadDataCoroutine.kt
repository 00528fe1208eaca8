package com.telderix.ringtone.ringsearch

import com.telderix.ringtone.ringsearch.model.CategoryColumnList
import app.network.core.RingApiFactory
import java.util.UUID

class LoadDataCoroutine(private val fragment: RingSelectFragment, private val keyword: String) {

    suspend fun execute() {
        try {
            val params = hashMapOf<String, Any>().apply {
                put("a", keyword)
                put("id", "324821")
                put("px", 0)
                put("ps", 20)
                // A fresh UUID with hyphens removed, 32 hex characters, for every request.
                put("tc", UUID.randomUUID().toString().replace("-", ""))
            }

            val result = RingApiFactory(4).create().fetch(params)
            // Null data or cols skips all the UI calls below without calling handleError.
            result.data?.cols?.let { cols ->
                // The carousel column must carry its own columns; a missing list ends up in handleError
                val carousel = cols.filter { it.name == "轮播图" }[0].cols as List<CategoryColumnList.Data.Col>
                fragment.showColumns(carousel)
                fragment.refreshRings()

                val others = cols.filter { it.name != "轮播图" }
                // Columns with an id outside these four are skipped.
                others.forEach {categoryColumn ->
                    when (categoryColumn.id) {
                        "310301" -> fragment.loadFirstColumn(categoryColumn.id)
                        "315497" -> fragment.loadSecondColumn(categoryColumn.id)
                        "317133" -> fragment.loadThirdColumn(categoryColumn.id)
                        "317137" -> fragment.loadFourthColumn(categoryColumn.id)
                    }
                }

                fragment.showRings()
            }
        } catch (e: Exception) {
            fragment.handleError(e)
        }
    }
}

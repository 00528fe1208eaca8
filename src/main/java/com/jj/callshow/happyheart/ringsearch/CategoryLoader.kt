package com.jj.callshow.happyheart.ringsearch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 加载列表数据函数
 */
class CategoryLoader(
    val activity: CategoryDetailActivity
) : (String) -> Unit {

    override fun invoke(category: String) {
        loadCategory(category)
    }

    /**
     * Each call builds a new main-thread scope, as load() touches views, and hands its Job to the
     * activity as pendingTask.
     */
    private fun loadCategory(category: String) {
        // 创建协程作用域
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        // 启动协程，执行数据获取操作
        activity.pendingTask = coroutineScope.launch {
            LoadDataCoroutine(activity, category).load()
        }
    }
}

package core.feature.notebook.model

import app.clicks.KvStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The notes, kept as a JSON array in KvStore (like HistoryStore), so they survive a restart.
 * A note is known by its order.
 */
object NotebookRepo {

    private const val KEY = "notebook_list"

    fun getAll(): MutableList<StringBytes> {
        val json = KvStore.getString(KEY)
        if (json.isEmpty()) return ArrayList()
        return Gson().fromJson(json, object : TypeToken<MutableList<StringBytes>>() {}.type)
    }

    // Replaces the note with the same order in place, else appends.
    fun insert(bean: StringBytes) {
        val list = getAll()
        val index = list.indexOfFirst { it.order == bean.order }
        if (index >= 0) list[index] = bean else list.add(bean)
        save(list)
    }

    fun delete(bean: StringBytes) {
        val list = getAll()
        list.removeAll { it.order == bean.order }
        save(list)
    }

    private fun save(list: List<StringBytes>) {
        KvStore.putString(KEY, Gson().toJson(list))
    }
}

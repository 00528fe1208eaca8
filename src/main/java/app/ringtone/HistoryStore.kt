/*
 * Keeps a list of names as one JSON string in KvStore. add and remove each load the whole list,
 * edit it in memory and save it back. An empty list is stored as an empty string, and load turns
 * that back into a new empty list.
 */
package app.ringtone

import android.text.TextUtils
import app.clicks.KvStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class HistoryStore {

    // The history is stored as a JSON array of names
    fun save(list: MutableList<String>) {
        if (list.isEmpty()) {
            KvStore.put("ssls_lb", "")
            return
        }
        KvStore.put("ssls_lb", Gson().toJson(list))
    }


    fun load(): MutableList<String> {
        val historyStr: String = KvStore.get("ssls_lb")
        return if (TextUtils.isEmpty(historyStr)) {
            ArrayList()
        } else {
            val listType: Type = object  : TypeToken<List<String>>() {}.type
            Gson().fromJson<MutableList<String>>(historyStr, listType)
        }
    }

    fun remove(name:String):MutableList<String>{
        val list = load()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == name) {
                iterator.remove()
            }
        }
        save(list)
        return  list
    }

    /**
     * Any existing copy is dropped first, so each name appears once and the latest add sits last:
     * for example, [a, b] plus a gives [b, a].
     */
    fun add(name: String) {
        val list = load()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == name) {
                iterator.remove()
            }
        }
        list.add(name)
        save(list)
    }

    fun clear(){
        KvStore.put("ssls_lb", "")
    }

}

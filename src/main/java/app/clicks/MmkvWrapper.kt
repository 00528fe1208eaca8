package app.clicks

import com.tencent.mmkv.MMKV

/** The MMKV files: the default one behind KvStore, and named ones such as "app_config". */
object MmkvWrapper {
    fun getInstance(): MMKV = MMKV.defaultMMKV()

    fun getStore(id: String): MMKV = MMKV.mmkvWithID(id)
}

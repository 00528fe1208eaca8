package app.clicks

import com.tencent.mmkv.MMKV

/**
 * App-wide key-value store over MMKV. Reads of unset keys give "", false, 0 or 0L.
 */
object KvStore {
    private val store: MMKV get() = MmkvWrapper.getInstance()

    fun put(key: String, value: Any?) {
        when (value) {
            is Boolean -> store.encode(key, value)
            is Int -> store.encode(key, value)
            is Long -> store.encode(key, value)
            else -> store.encode(key, value?.toString())
        }
    }

    /** The type comes from the caller; any other type (e.g. an `==` comparison) reads a String. */
    inline fun <reified T : Any> get(key: String): T = when (T::class) {
        Boolean::class -> getBoolean(key)
        Int::class -> getInt(key)
        Long::class -> getLong(key)
        else -> getString(key)
    } as T

    fun getBoolean(key: String, default: Boolean = false): Boolean = store.decodeBool(key, default)

    fun getInt(key: String, default: Int = 0): Int = store.decodeInt(key, default)

    fun getLong(key: String, default: Long = 0L): Long = store.decodeLong(key, default)

    fun getString(key: String, default: String = ""): String = store.decodeString(key, default) ?: default

    fun putBoolean(key: String?, value: Boolean) {
        if (key != null) store.encode(key, value)
    }

    fun putInt(key: String, value: Int) {
        store.encode(key, value)
    }

    fun putLong(key: String, value: Long) {
        store.encode(key, value)
    }

    fun putString(key: String, value: String?) {
        store.encode(key, value)
    }

    fun contains(key: String): Boolean = store.containsKey(key)
}

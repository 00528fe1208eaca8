// Stand-in for Tencent's MMKV key-value store (its native library cannot load here): the same calls,
// kept in Android SharedPreferences, one preferences file per MMKV id.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {

    private fun edit(block: SharedPreferences.Editor.() -> Unit): MMKV {
        prefs.edit().apply(block).apply()
        return this
    }

    /**
     * Each encode here reports true whatever the write does, and SharedPreferences.apply saves to
     * disk later; MMKV's own encode returns the result of its write.
     */
    fun encode(key: String, value: Boolean) = edit { putBoolean(key, value) }.let { true }
    fun encode(key: String, value: Int) = edit { putInt(key, value) }.let { true }
    fun encode(key: String, value: Long) = edit { putLong(key, value) }.let { true }
    fun encode(key: String, value: String?) = edit { putString(key, value) }.let { true }

    fun decodeBool(key: String, defaultValue: Boolean = false) = prefs.getBoolean(key, defaultValue)
    fun decodeInt(key: String, defaultValue: Int = 0) = prefs.getInt(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long = 0L) = prefs.getLong(key, defaultValue)
    fun decodeString(key: String, defaultValue: String? = null): String? = prefs.getString(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)
    fun getInt(key: String, defaultValue: Int) = prefs.getInt(key, defaultValue)
    fun putBoolean(key: String, value: Boolean) = edit { putBoolean(key, value) }

    fun containsKey(key: String) = prefs.contains(key)

    companion object {
        private var context: Context? = null

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV =
            MMKV(checkNotNull(context) { "MMKV.initialize was not called" }.getSharedPreferences(mmapID, Context.MODE_PRIVATE))
    }
}

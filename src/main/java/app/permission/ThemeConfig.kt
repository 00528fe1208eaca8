/*
 * Reads the "theme" int from default MMKV, with a fixed fallback.
 */
package app.permission

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object ThemeConfig {
private val gson by lazy { Gson() }

fun getTheme(): Int {
    return MMKV.defaultMMKV().getInt("theme", 2131755016)
}
}

package common.util.core

object VersionUtils {
    /** True when the dotted version [latest] is above [current] ("1.10.0" > "1.9.2"; "1.2" == "1.2.0"). */
    fun isNewer(current: String, latest: String): Boolean {
        val a = current.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val b = latest.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = b.getOrElse(i) { 0 } - a.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}

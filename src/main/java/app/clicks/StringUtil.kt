package app.clicks

object StringUtil {
    fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()
}

package core.feature.notebook.model

interface ResultCallback {
    fun onResult(type: String)
    fun delete()
}

package com.telderix.ring.feature.model

class CategoryColumnList(val data: Data? = null) {
    class Data(val cols: List<Col>? = null) {
        class Col(
            val id: String? = null,
            val name: String? = null,
            val simg: String? = null,
            val cols: List<Col>? = null,
            var isSelected: Boolean = false
        )
    }
}

/** Hot search words. */
class HotWordResponse(val data: List<String>? = null)

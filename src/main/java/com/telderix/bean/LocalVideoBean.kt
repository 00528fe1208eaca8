package com.telderix.bean

import android.net.Uri

/**
 * One local video row from MediaStore: id, length in ms and content URI.
 */
class LocalVideoBean {
    var id: Long = 0
    var duration: Int = 0
    var contentUri: Uri? = null

    override fun toString(): String = "LocalVideoBean(id=$id, duration=$duration, contentUri=$contentUri)"
}

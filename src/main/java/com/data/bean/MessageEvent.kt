package com.data.bean

/**
 * EventBus message; "setCallPhone" is posted when a call-show video is saved.
 */
class MessageEvent(val message: String) {
    companion object {
        @JvmStatic
        fun getInstance(message: String): MessageEvent = MessageEvent(message)
    }
}

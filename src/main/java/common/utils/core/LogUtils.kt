package common.utils.core

import android.util.Log

object LogUtils {
    private const val TAG = "CallShow"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}

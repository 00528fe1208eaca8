package app.clicks.utils

import android.widget.Toast
import com.core.app.AppHelper

object ToastUtils {
    fun showToast(msg: String) {
        Toast.makeText(AppHelper.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}

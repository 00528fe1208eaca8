package app.clicks

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.permission.STORAGE_PERMISSIONS

object PermissionHelper {
    fun hasPermissions(perms: Array<String>, activity: Activity): Boolean =
        perms.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    fun requestLegacyStorage(activity: FragmentActivity) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1002)
    }
}

package app.clicks.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/** The grants a call-show video needs. */
object PermissionChecker {
    fun hasPhonePermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED

    fun hasOverlayPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    fun hasNotificationPermission(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun hasWriteSettingsPermission(context: Context): Boolean = Settings.System.canWrite(context)

    /** All four of them. */
    fun isCallShowGranted(context: Context): Boolean = hasPhonePermission(context) && hasOverlayPermission(context) &&
        hasNotificationPermission(context) && hasWriteSettingsPermission(context)
}

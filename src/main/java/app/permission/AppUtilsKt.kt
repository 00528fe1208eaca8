/*
 * Gathers small Activity and View helpers and a storage-permission gate. checkPermission chooses
 * its test by SDK level: below Android 11 (R) it checks the legacy storage permissions, and from R
 * on it checks all-files access. If access is missing, it shows a PermissionDialog. Confirming
 * records true under the given KvStore key. It then either requests the runtime permissions, or
 * opens the all-files settings screen with request code 1001. A runtime refusal opens the
 * rationale dialog, and cancelling that dialog records false under the same key.
 */
package app.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.clicks.KvStore
import app.clicks.PermissionHelper
import app.clicks.util.PermissionChecker
import app.dialog.PermissionDialog
import app.dialog.PermissionRationaleDialog
import app.request.PermissionRequest
import com.home.video.PermissionGuideActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro

// No ad is shown; the callback runs right away.
fun Activity.loadInter(block: (() -> Unit)?) {
    block?.invoke()
}

fun Activity.loadFull(block: (() -> Unit)?) {
    block?.invoke()
}

fun Activity.loadNative(viewGroup: ViewGroup, adType: Int = 0) {
}

/**
 * The unchecked cast holds because the listener is set on this view itself, so the View it
 * receives is the receiver.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        block(it as T)
    }
}

val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE,
)

fun FragmentActivity.showPermissionDialog(permission: String?) {
    val dialog = PermissionRationaleDialog(this, 2).apply {
        setCallback(object : PermissionRationaleDialog.ConfirmCallback {
            override fun onConfirm() {
                // This repeats checkPermission's SDK split. From R on, the settings screen's
                // result returns through the activity's onActivityResult with request code 1001.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // 旧版存储权限
                    PermissionHelper.requestLegacyStorage(this@showPermissionDialog)
                } else {
                    // 新版Android 11+ 管理所有文件权限
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, 1001)
                }
            }

            override fun cancel() {
                // Cancelling writes false under the same key that checkPermission's confirm set to
                // true.
                KvStore.putBoolean(permission,false)
            }
        })
    }

    dialog.show()
    dialog.setStyle(2)
}

/**
 *  check permissions
 */
fun FragmentActivity.checkPermission(permission: String?, requestCode: Int, block: (() -> Unit)?) {
    // Below R the legacy STORAGE_PERMISSIONS are checked through PermissionHelper. From R on only
    // all-files access counts, so legacy grants alone do not pass the gate there.
    val hasPermission = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> {
            PermissionHelper.hasPermissions(STORAGE_PERMISSIONS, this)
        }
        else -> Environment.isExternalStorageManager()
    }

    if (hasPermission) {
        // With access already present, the block runs at once, and neither a dialog nor a KvStore
        // write happens.
        block?.invoke()
    } else {
        val l = PermissionDialog(this).apply {
            setCallback(object :PermissionDialog.Callback{
                @SuppressLint("CheckResult")
                override fun onConfirm() {

                    // The key is set to true before the request result is known, so it records
                    // that the dialog was confirmed, not that access was granted.
                    KvStore.putBoolean(permission,true)

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        val request = PermissionRequest(this@checkPermission)
                        request.requestPermissions(*getStoragePermissions())
                            .subscribe { result ->
                                if (result.granted) block?.invoke()
                                else {
                                    // On refusal the block is not run, and the rationale dialog
                                    // offers another try.
                                    showPermissionDialog(permission)
                                }
                            }
                    } else {
                        // This path never invokes the block itself.
                        val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        startActivityForResult(intent, 1001)
                    }
                }
            })
        }
        l.show()
        // requestCode is reused as the dialog style, and the top-level checkPermission passes 3.
        l.setStyle(requestCode)
    }
}

/** The storage gate with no stored key: runs the block once storage access is granted. */
fun checkPermission(activity: FragmentActivity, onPermissionGranted: () -> Unit) =
    activity.checkPermission(null, 3, onPermissionGranted)

/** Runs the block when the call-show grants are all in place, else opens the permission guide. */
fun runWithCallPermission(activity: FragmentActivity, block: () -> Unit) {
    if (PermissionChecker.isCallShowGranted(activity)) block()
    else activity.startActivity(Intent(activity, PermissionGuideActivity::class.java))
}

/**
 * This returns the shared array itself, so a caller writing into it changes STORAGE_PERMISSIONS
 * for every later check.
 */
fun getStoragePermissions():Array<String> = STORAGE_PERMISSIONS

fun saveNotebookId(id: Int) {
    KvStore.putInt("notebook_id",id)
}

fun getNotebookId():Int{
    return KvStore.getInt("notebook_id")
}

/**
 * The string is cached under "callshow_ak". On a hit the callback receives it at once. Otherwise
 * KeyInfro fetches it, and only a non-empty reply is stored and passed on, so a null or empty
 * reply leaves the callback uncalled.
 */
fun <T : Any> T.getAccountInfroCallshow(callback: ((String) -> Unit)?) {
    if (KvStore.getString("callshow_ak").isNullOrEmpty()){
        KeyInfro.getAcccount("YOUR_APP_ID", true, "YOUR_ORG_ID", object : AccountCallBack {
            override fun callshowInfro(s: String?) {
                if (!s.isNullOrEmpty()) {
                    KvStore.putString("callshow_ak",s)
                    callback?.invoke(s)
                }
            }
        })
    }else{
        callback?.invoke(KvStore.getString("callshow_ak"))
    }
}

fun TypedValue.resolveResourceId(attr: Int, theme: Resources.Theme): Int {
    // Passing true makes the theme follow attribute references before this TypedValue's resourceId
    // is read.
    theme.resolveAttribute(attr, this, true)
    return resourceId
}

fun Context.color(colorRes: Int): Int {
    val obj = ContextCompat.getColor(this, colorRes)
    return obj
}

fun View.getViewColor(colorRes: Int): Int {
    // The color resolves through the view's own context, so it follows that context's theme and
    // configuration.
    val obj = context.color(colorRes)
    return obj
}

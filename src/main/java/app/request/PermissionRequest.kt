package app.request

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import rx.Observable

class PermissionResult(val granted: Boolean)

/**
 * Runtime permission request usable after onStart: emits one result, granted when every
 * permission is granted. A headless fragment receives the system answer.
 */
class PermissionRequest(private val activity: FragmentActivity) {

    fun requestPermissions(vararg permissions: String): Observable<PermissionResult> = Observable.create { subscriber ->
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            subscriber.onNext(PermissionResult(true))
            subscriber.onCompleted()
        } else {
            val fragment = RequestFragment()
            fragment.permissions = arrayOf(*permissions)
            fragment.onResult = { granted ->
                subscriber.onNext(PermissionResult(granted))
                subscriber.onCompleted()
            }
            activity.supportFragmentManager.beginTransaction().add(fragment, "permission_request").commitNowAllowingStateLoss()
        }
    }

    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var onResult: ((Boolean) -> Unit)? = null

        @Suppress("DEPRECATION")
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (permissions.isNotEmpty()) requestPermissions(permissions, 42)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            onResult?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}

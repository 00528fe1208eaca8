/*
 * Rate-limits a view's clicks so that only the first tap in each two-second window reaches a
 * caller-supplied ClickListener.
 */
package app.clicks

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ViewClickBinder {

    private var listener: ClickListener? = null

    interface ClickListener{
        fun onClick()
    }

    /**
     * throttleFirst passes a tap through, then drops every further tap until two seconds have
     * passed since it.
     */
    fun bindDebouncedClick(
        view: View,
        onEvent: ClickListener
    ) {
        // Clicks are rate-limited over a two-second window
        RxView.clicks(view)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { onEvent.onClick() }
    }

}

/*
 * Shows a dialog with an audio item's title and singer, passes a FrameLayout to the activity's
 * loadNative, and offers two set actions plus a close icon. initView fills the views and wires the
 * clicks. Each set button calls the optional ChoiceListener and then dismisses the dialog, while
 * the close icon only dismisses.
 */
package app.ringtone

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.base.dialog.BaseDialog
import app.permission.click
import app.permission.loadNative
import com.jj.callshow.happyheart.R
import com.telderix.ring.feature.model.AudioListResponse

class RingtoneDialog(
    private val activity: Activity,
    private val data: AudioListResponse.Data?,
) : BaseDialog(activity){

    /**
     * Stays null until setListener runs, and while it is null the set buttons only dismiss the
     * dialog.
     */
    private var listener:ChoiceListener?=null

    fun setListener(listener: ChoiceListener?) {
        this.listener = listener
    }

    interface ChoiceListener{
        fun onSetRingtone()
        fun onSetCl()
    }

    override fun getLayoutId(): Int = 2131427518

    override fun getWidthRatio(): Float = 1f

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun initView() {
        activity.loadNative(findViewById<FrameLayout>(R.id.fl_a_container)!!)

        // When data is null, the safe calls assign null text, which a TextView shows as empty.
        findViewById<TextView>(R.id.tv_song_name)!!.apply {
            text = data?.title
        }

        findViewById<TextView>(R.id.tv_song_author)!!.apply {
            text = data?.singer
        }

        findViewById<ImageView>(R.id.iv_close).click{ dismiss() }

        findViewById<TextView>(R.id.tv_set_cl).click{
            // The callback runs before dismiss, so the listener is told of the choice while the
            // dialog is still open.
            listener?.onSetCl()
             dismiss()
        }

        findViewById<TextView>(R.id.tv_set_ring).click{
            listener?.onSetRingtone()
           dismiss()
        }
    }

}

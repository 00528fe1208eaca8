package testsupport

import rx.Scheduler
import rx.plugins.RxJavaSchedulersHook
import rx.schedulers.Schedulers

/**
 * RxJava 1 probes android.os.Build through the system class loader, outside Robolectric's sandbox,
 * when it makes its thread pools, and it makes all three at once; the click throttle's scheduler runs
 * on the caller instead.
 */
class RxSchedulersHook : RxJavaSchedulersHook() {
    override fun getComputationScheduler(): Scheduler = Schedulers.immediate()
    override fun getIOScheduler(): Scheduler = Schedulers.immediate()
    override fun getNewThreadScheduler(): Scheduler = Schedulers.immediate()
}

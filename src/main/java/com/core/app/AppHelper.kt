package com.core.app

import android.app.Application
import android.content.Context
import app.feedback.repository.FeedbackRepository
import app.feedback.repository.UpdateRepository
import app.feedback.repository.remote.RemoteDataSource
import com.client.viewmodel.FeedbackViewModel
import com.client.viewmodel.MainUpdateViewModel
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import common.util.core.AppManager
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * The application: sets up the key-value store, the activity stack and the Koin module at start;
 * the analytics SDK only once the user has agreed to the privacy policy.
 */
class AppHelper : Application() {

    private val appModule = module {
        single { RemoteDataSource() }
        single { FeedbackRepository(get()) }
        single { UpdateRepository(get()) }
        viewModel { FeedbackViewModel(get()) }
        viewModel { MainUpdateViewModel(get()) }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        registerActivityLifecycleCallbacks(AppManager.getInstance())
        stopKoin()
        startKoin {
            androidContext(this@AppHelper)
            modules(appModule)
        }
    }

    fun getContext(): Context = this

    fun initAfterAgreement() {
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    companion object {
        @JvmField
        var instance: AppHelper? = null

        @JvmStatic
        fun getInstance(): AppHelper = instance!!
    }
}

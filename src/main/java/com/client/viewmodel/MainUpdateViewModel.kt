/*
 * Requests update information with a request body on the IO dispatcher. A successful result is
 * published through updateResult; any other result shows a toast instead, so observers only
 * receive update info when the request succeeds.
 */
package com.client.viewmodel

import androidx.lifecycle.MutableLiveData
import app.clicks.utils.ToastUtils
import app.feedback.repository.UpdateRepository
import com.client.viewmodel.base.BaseViewModel
import com.shared.model.ApiResult
import com.shared.model.UpdateInfo
import com.shared.model.UpdateRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainUpdateViewModel(private val mainRepository: UpdateRepository) : BaseViewModel() {

    val updateResult = MutableLiveData<UpdateInfo>()

    fun getMainUpdate(body: UpdateRequestBody) = launch {
        when (val result = withContext(Dispatchers.IO) { mainRepository.getUpdate(body) }) {
            is ApiResult.Success -> {
                updateResult.value = result.data
            }
            else -> {
                // Every result that is not ApiResult.Success, failures included, gets this same
                // fixed toast message, and updateResult stays unchanged.
                ToastUtils.showToast("您已是最新版本")
            }
        }
    }
}

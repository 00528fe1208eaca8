/*
 * Sends a feedback bean to the repository on the IO dispatcher and publishes the returned string
 * through feedbackResult. Only an ApiResult.Success result changes the LiveData.
 */
package com.client.viewmodel

import androidx.lifecycle.MutableLiveData
import app.feedback.repository.FeedbackRepository
import com.client.viewmodel.base.BaseViewModel
import com.shared.model.ApiResult
import com.shared.model.FeedbackBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {

    val feedbackResult = MutableLiveData<String>()

    fun getFeedback(bean: FeedbackBean) = launch {
        // The when has no other branch, so any other result leaves observers with their last
        // value.
        when (val result = withContext(Dispatchers.IO) { feedbackRepository.feedback(bean) }) {
            is ApiResult.Success -> {
                feedbackResult.value = result.data
            }
        }
    }
}

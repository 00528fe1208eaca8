/*
 * Sends feedback and update-status requests through a service built by ApiClient. A response code
 * of 200 becomes Success carrying the response data, and any other code becomes Error wrapping an
 * IOException with the response message. The repositories call feedback and getUpdateStatu, which
 * run the request methods inside safeApiCall.
 */
package app.feedback.repository.remote

import com.shared.model.ApiResult
import com.shared.model.FeedbackBean
import com.shared.model.UpdateInfo
import com.shared.model.UpdateRequestBody

import app.common.network.safeApiCall
import app.network.api.ApiClient

import java.io.IOException

class RemoteDataSource {


    suspend fun requestFeedback(feedbackBean: FeedbackBean): ApiResult<String> {
        val apiService = ApiClient(2).createService()
        val response = apiService.feedback(feedbackBean)

        // Only code 200 counts as success; for example, a 500 response yields Error carrying that
        // response's message.
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException("Failed to get feedback" + response.message))
        }
    }

    suspend fun getUpdateStatu(updateRequestBody: UpdateRequestBody): ApiResult<UpdateInfo> {
        return safeApiCall { updateStatu(updateRequestBody) }
    }

    suspend fun updateStatu(updateRequestBody: UpdateRequestBody): ApiResult<UpdateInfo> {
        val apiService = ApiClient(2).createService()
        val response = apiService.updateStatus(updateRequestBody)

        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException("Failed to ${response.message}"))
        }
    }

    /**
     * FeedbackRepository calls this entry point, which runs requestFeedback inside safeApiCall.
     */
    suspend fun feedback(feedbackBean: FeedbackBean): ApiResult<String> {
        return safeApiCall {
            requestFeedback(feedbackBean)
        }
    }

}

/*
 * Passes a feedback bean to the remote data source's wrapped feedback call and returns the
 * resulting ApiResult unchanged, whether Success or Error.
 */
package app.feedback.repository

import app.feedback.repository.remote.RemoteDataSource
import com.shared.model.ApiResult
import com.shared.model.FeedbackBean

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {
    suspend fun feedback(feedbackBean: FeedbackBean): ApiResult<String> {
        val result = feedbackRemoteDataSource.feedback(feedbackBean)
        if (result is ApiResult.Success) {
        }
        return result
    }
}

/*
 * Asks the remote data source for update information by passing the request body to
 * getUpdateStatu, then returns the resulting ApiResult to the caller as is, without mapping or
 * caching it.
 */
package app.feedback.repository

import app.feedback.repository.remote.RemoteDataSource
import com.shared.model.ApiResult
import com.shared.model.UpdateInfo
import com.shared.model.UpdateRequestBody

class UpdateRepository(private val mainDatasource: RemoteDataSource) {
    suspend fun getUpdate(updateRequestBody: UpdateRequestBody): ApiResult<UpdateInfo> {
        val result = mainDatasource.getUpdateStatu(updateRequestBody)
        if (result is ApiResult.Success) {
        }
        return result
    }
}

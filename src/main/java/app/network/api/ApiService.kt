package app.network.api

import com.shared.model.AgreementBean
import com.shared.model.BaseResponse
import com.shared.model.FeedbackBean
import com.shared.model.UpdateInfo
import com.shared.model.UpdateRequestBody
import com.showdata.model.AstroFortuneBean
import com.telderix.ring.feature.model.AudioListResponse
import com.telderix.ring.feature.model.CategoryColumnList
import com.telderix.ring.feature.model.HotWordResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Every request of the three servers (see ApiClient). Ring requests carry a (account key) and tc
 * (token); a null map value fails the request.
 */
@JvmSuppressWildcards
interface ApiService {

    @GET("agreement/list")
    suspend fun getAgreementList(): BaseResponse<List<AgreementBean?>>

    @POST("feedback")
    suspend fun feedback(@Body body: FeedbackBean): BaseResponse<String>

    @POST("config/update")
    suspend fun updateStatus(@Body body: UpdateRequestBody): BaseResponse<UpdateInfo>

    /** Rings of column id, page px of size ps. */
    @GET("audio/list")
    suspend fun getAudioList(@QueryMap params: Map<String, Any?>): AudioListResponse

    /** Child columns of column id. */
    @GET("column/list")
    suspend fun fetchColumns(@QueryMap params: Map<String, Any?>): CategoryColumnList

    /** Rings whose title or singer holds w, page px of size ps. */
    @GET("audio/search")
    suspend fun search(@QueryMap params: Map<String, Any?>): AudioListResponse

    @GET("search/hot")
    suspend fun hotSearch(@QueryMap params: Map<String, Any?>): HotWordResponse

    /** Fortune of sign astroid (1..12) for account appkey. */
    @FormUrlEncoded
    @POST("fortune")
    suspend fun post(@FieldMap params: Map<String, Any?>): AstroFortuneBean
}

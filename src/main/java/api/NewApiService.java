/*
 * Declares the Retrofit HTTP API for authentication, programme guide, video-on-demand catalogue
 * and account lookups against one base URL. Each method takes a Kotlin coroutine Continuation as
 * its last argument, so Retrofit runs it as a suspending GET and resumes the caller with the
 * parsed response object. The Object return type is how that suspension is expressed from Java.
 */
package api;

import com.ixvoro.iptv.framework.domain.model.dto.new_api.authorization.NewAuthResponse;
import com.ixvoro.iptv.framework.domain.model.dto.new_api.epg.NewEpgResponse;
import com.ixvoro.iptv.framework.domain.model.dto.new_api.vod.VodItemResponse;
import com.ixvoro.iptv.framework.domain.model.dto.new_api.vod.VodResponse;
import com.ixvoro.iptv.framework.domain.model.dto.personal_accout.GetPersonalAccountInfoResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NewApiService {
    /**
     * Credentials travel as URL path segments, which Retrofit percent-encodes, so a character such
     * as a slash in a password is escaped rather than splitting the path.
     */
    @GET("js/user/{username}/pass/{password}")
    Object authenticate(@Path("username") String username, @Path("password") String password, Continuation<? super NewAuthResponse> $completion);

    /**
     * Retrofit leaves out any query parameter passed as null, so callers supply only the filters
     * they need; with only channelId and day set, the request carries just channel_id and day.
     */
    @GET("info.php")
    Object getEpg(@Query("channel_id") String channelId, @Query("tz") String tz, @Query("mode") String mode, @Query("day") String day, @Query("dates") String dates, @Query("from") String from, @Query("to") String to, @Query("limit") Integer limit, @Query("pretty") Boolean pretty, Continuation<? super NewEpgResponse> $completion);

    @GET("vod/index.php")
    Object getVodByAction(@Query("action") String action, Continuation<? super VodResponse> $completion);

    /**
     * Same path as getVodByAction and getVodItem; only the query parameters differ, and null ones
     * are omitted from the URL.
     */
    @GET("vod/index.php")
    Object searchVod(@Query("type") String type, @Query("is_series") Integer isSeries, @Query("genre_id") String genreId, @Query("genre_ids") String genreIds, @Query("year") Integer year, @Query("q") String q, @Query("sort") String sort, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("include") String include, @Query("include_facets") Integer includeFacets, Continuation<? super VodResponse> $completion);

    @GET("vod/index.php")
    Object getVodItem(@Query("action") String action, @Query("id") String id, @Query("include") String include, Continuation<? super VodItemResponse> $completion);

    @GET("api/account")
    Object getPersonalAccountInfo(@Query("token") String token, Continuation<? super GetPersonalAccountInfoResponse> $completion);

    @GET
    Object fetchByUrl(@Url String url, Continuation<? super NewAuthResponse> $completion);
}

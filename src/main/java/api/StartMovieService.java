/*
 * Retrofit API that fetches a filtered, paged list of start-screen movies as a suspending GET.
 */
package api;

import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartMovieResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StartMovieService {
    /**
     * The token is substituted into the path itself, while null filter arguments are left out of
     * the query string.
     */
    @GET("start_movie/token={token}")
    Object getStartMovies(@Path("token") String token, @Query("category") String category, @Query("year") Integer year, @Query("rating_min") Double ratingMin, @Query("for_kids") Integer forKids, @Query("search") String search, @Query("limit") Integer limit, @Query("page") Integer page, Continuation<? super StartMovieResponse> $completion);
}

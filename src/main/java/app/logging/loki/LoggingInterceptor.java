/*
 * Times every outgoing HTTP call, maps its path to a coarse endpoint name, pulls an identifier out
 * of the URL, and reports the outcome to a structured logger built from the context in the
 * constructor. Control runs through intercept once per request: the call proceeds, the path is
 * classified and the id extracted, then one of three branches runs. Those branches log a success
 * or HTTP-error record, log an IOException record and rethrow it, or log a missing-response record
 * and throw. Calls whose endpoint falls into the login, EPG, VOD or stream categories are not
 * logged here. sneakyThrow lets intercept rethrow the captured Throwable unchanged.
 */
package app.logging.loki;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class LoggingInterceptor implements Interceptor {

    /**
     * Built once per interceptor from the constructor's context and used for every record written
     * in intercept.
     */
    public final com.ixvoro.iptv.framework.util.logging.StructuredLogger logger;

    public LoggingInterceptor(Context context) {
        this.logger = com.ixvoro.iptv.framework.util.logging.StructuredLogger.factory.getOrCreate(context);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Wall-clock milliseconds, so the duration also covers calls that end in an IOException.
        long startTime = System.currentTimeMillis();

        Response response = null;
        Throwable error = null;

        try {
            response = chain.proceed(request);
        } catch (Throwable e) {
            // Only IOException is kept for logging; any other throwable leaves intercept at once
            // with no log record.
            if (!(e instanceof IOException)) {
                throw sneakyThrow(e);
            }
            // Kept so the failure can be logged before it is rethrown in the error branch below.
            error = e;
        }

        long duration = System.currentTimeMillis() - startTime;
        HttpUrl url = request.url();
        // Encoded path only, without host or query, so classification ignores query strings; the
        // id extraction below uses the full URL instead.
        String path = url.encodedPath();

        // Collapse the request path into a coarse endpoint name
        String endpoint;
        // Checks run top to bottom and the first match wins, e.g. a path with both /channels/ and
        // /epg/ becomes /api/stream; contains is a plain substring test, so /stream also matches
        // /streams.
        if (StringsKt.contains(path, "/js/user/", false) && StringsKt.contains(path, "/pass/", false)) {
            endpoint = "/auth/login";
        } else if (StringsKt.contains(path, "/js/token=", false)) {
            endpoint = "/auth/token";
        } else if (StringsKt.contains(path, "/channels/", false) || StringsKt.contains(path, "/stream", false)) {
            endpoint = "/api/stream";
        } else if (StringsKt.contains(path, "/info/channel_id=", false) || StringsKt.contains(path, "/epg/", false)) {
            endpoint = "/api/epg";
        } else if (StringsKt.contains(path, "/movie.php", false) || StringsKt.contains(path, "/vod/", false)) {
            endpoint = "/api/vod";
        } else if (StringsKt.contains(path, "/tv/list", false)) {
            endpoint = "/api/tv/list";
        } else if (StringsKt.contains(path, "/tv/genres", false)) {
            endpoint = "/api/tv/genres";
        } else {
            // Splitting a path that starts with a slash yields an empty first piece, which the
            // filter drops; e.g. /a/b/ gives the segments a and b.
            Iterable parts = StringsKt.split(path, new String[]{"/"}, false, 0);
            ArrayList<String> segments = new ArrayList<>();
            for (Object part : parts) {
                if (((String) part).length() > 0) {
                    segments.add((String) part);
                }
            }
            if (segments.isEmpty()) {
                endpoint = "/";
            } else if (segments.size() == 1) {
                endpoint = "/" + segments.get(0);
            } else {
                // Keep the first two segments, masking ids, uuids and long values
                Iterable firstSegments = CollectionsKt.take(segments, 2);
                ArrayList<String> normalized = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(firstSegments, 10));
                for (String segment : (Iterable<String>) firstSegments) {
                    // Regex.matches needs the whole segment to match and digits are tested first,
                    // so 12345678 becomes {id}, deadbeef becomes {uuid}, and the 21-character
                    // abcdefghijklmnopqrstu becomes {param}; for /portal/42/extra the result is
                    // /portal/{id}.
                    if (new Regex("\\d+").matches(segment)) {
                        segment = "{id}";
                    } else if (new Regex("[a-fA-F0-9-]{8,}").matches(segment)) {
                        segment = "{uuid}";
                    } else if (segment.length() > 20) {
                        segment = "{param}";
                    }
                    normalized.add(segment);
                }
                endpoint = "/" + String.join("/", normalized);
            }
        }

        String method = request.method();
        String params = request.body() != null ? request.body().toString() : null;

        // Ids come from the full URL, query included, and each pattern captures up to the next
        // slash, ? or &; e.g. .../info/channel_id=42?x=1 gives 42 and .../abc/video.m3u8 gives
        // abc, while no match leaves clientId null.
        String fullUrl = url.toString();
        String clientId;
        if (StringsKt.contains(fullUrl, "/info/channel_id=", false)) {
            MatchResult match = new Regex("/info/channel_id=([^/?&]+)").find(fullUrl, 0);
            clientId = match != null ? match.getGroupValues().get(1) : null;
        } else if (StringsKt.contains(fullUrl, "/xapi10/epg/", false)) {
            MatchResult match = new Regex("/xapi10/epg/([^/?&]+)").find(fullUrl, 0);
            clientId = match != null ? match.getGroupValues().get(1) : null;
        } else if (StringsKt.contains(fullUrl, ".m3u8", false)) {
            MatchResult match = new Regex("/([^/?]+)/video\\.m3u8").find(fullUrl, 0);
            clientId = match != null ? match.getGroupValues().get(1) : null;
        } else {
            MatchResult match;
            // The assignment inside the condition runs the regex only after both substrings are
            // found; e.g. /js/user/u1/pass/p gives u1.
            if (StringsKt.contains(fullUrl, "/js/user/", false) && StringsKt.contains(fullUrl, "/pass/", false)
                    && (match = new Regex("/js/user/([^/]+)/pass/").find(fullUrl, 0)) != null) {
                clientId = match.getGroupValues().get(1);
            } else {
                clientId = null;
            }
        }

        if (response != null) {
            String errorCode = null;

            // Codes under 400 keep errorCode null. Named codes are checked before the ranges, so
            // 418 gives CLIENT_ERROR_418, 507 gives SERVER_ERROR_507, and 600 or above gives
            // HTTP_ERROR_600.
            if (response.code() >= 400) {
                if (response.code() == 400) {
                    errorCode = "BAD_REQUEST";
                } else if (response.code() == 401) {
                    errorCode = "AUTH_FAILED";
                } else if (response.code() == 403) {
                    errorCode = "AUTH_FORBIDDEN";
                } else if (response.code() == 404) {
                    errorCode = "NOT_FOUND";
                } else if (response.code() == 429) {
                    errorCode = "RATE_LIMITED";
                } else if (response.code() == 500) {
                    errorCode = "SERVER_ERROR";
                } else if (response.code() == 502) {
                    errorCode = "BAD_GATEWAY";
                } else if (response.code() == 503) {
                    errorCode = "SERVICE_UNAVAILABLE";
                } else if (response.code() == 504) {
                    errorCode = "UPSTREAM_504";
                } else if (response.code() >= 400 && response.code() < 500) {
                    errorCode = "CLIENT_ERROR_" + response.code();
                } else if (response.code() >= 500 && response.code() < 600) {
                    errorCode = "SERVER_ERROR_" + response.code();
                } else {
                    errorCode = "HTTP_ERROR_" + response.code();
                }
            }

            // The default wording names method, endpoint and status, e.g. GET request to
            // /api/tv/list completed with status 200.
            String message = switch (endpoint) {
                case "/auth/login" ->
                        response.code() == 200 ? "User authentication successful" : "Authentication failed with status " + response.code();
                case "/api/stream" ->
                        response.code() == 200 ? "Stream requested successfully" : "Stream request failed with status " + response.code();
                case "/api/epg" ->
                        response.code() == 200 ? "EPG data retrieved" : "EPG request failed with status " + response.code();
                default ->
                        method + " request to " + endpoint + " completed with status " + response.code();
            };

            List<String> skipLoggingEndpoints = CollectionsKt.listOf(
                    new String[]{"/auth/login", "/api/epg", "/api/vod", "/api/stream"}
            );

            // Records go out only for endpoints outside the four-entry list; the 128 passed to
            // log$default follows Kotlin's default-argument bitmask, where bit 7 leaves the eighth
            // parameter at its default.
            if (!skipLoggingEndpoints.contains(endpoint)) {
                com.ixvoro.iptv.framework.util.logging.StructuredLogger.log$default(logger, endpoint, method,
                        response.code(), duration, clientId, errorCode, message, 128);
            }

        } else if (error != null) {

            String errorMessage = "Network request failed: " + error.getMessage();

            List<String> skipLoggingEndpoints = CollectionsKt.listOf(
                    new String[]{"/auth/login", "/api/epg", "/api/vod", "/api/stream"}
            );

            if (!skipLoggingEndpoints.contains(endpoint)) {
                // Status 0 marks that no response exists; the error is rethrown afterwards whether
                // or not it was logged.
                com.ixvoro.iptv.framework.util.logging.StructuredLogger.log$default(logger, endpoint, method, 0,
                        duration, clientId, "NETWORK_ERROR", errorMessage, 128);
            }

            // Rethrows the original IOException so callers see the same failure the chain raised.
            throw sneakyThrow(error);
        } else {
            // Reached only when proceed returned null without throwing; the call is still reported
            // as a failure through a new IOException.
            List<String> skipLoggingEndpoints = CollectionsKt.listOf(
                    new String[]{"/auth/login", "/api/epg", "/api/vod", "/api/stream"}
            );

            if (!skipLoggingEndpoints.contains(endpoint)) {
                com.ixvoro.iptv.framework.util.logging.StructuredLogger.log$default(logger, endpoint, method, 0,
                        duration, clientId, "UNKNOWN_ERROR", "Unknown request state", 128);
            }
            throw sneakyThrow(new IOException("Unknown request state"));
        }

        return response;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so any Throwable, checked or
        // not, is thrown without a throws clause; the RuntimeException return type only lets
        // callers write throw sneakyThrow(e) so the compiler treats that path as ending.
        throw (T) thrown;
    }
}

package app.logging.loki;

import android.content.Context;

import h.v_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.Regex;
import kotlin.text.b_2;

import rb.k_2;

import vc.d0_2;
import vc.r_2;
import vc.s_2;

/**
 * Times each call, maps its URL to a coarse endpoint name and an optional client id, and writes
 * one structured entry unless the endpoint is on the skip list.
 */
public final class LoggingInterceptor implements s_2 {

    public final com.ixvoro.iptv.framework.util.logging.StructuredLogger logger;

    public LoggingInterceptor(Context context) {
        this.logger = com.ixvoro.iptv.framework.util.logging.StructuredLogger.instance.getInstance(context);
    }

    /**
     * Returns the response object exactly as received; nothing here builds or alters a response.
     */
    @Override
    public d0_2 a(ad.f_2 chain) {
        v_2 request = chain.e;
        long startTime = System.currentTimeMillis();

        d0_2 response = null;
        Throwable error = null;

        // Only IOExceptions are kept for logging and rethrown later; any other throwable passes
        // straight through with no entry.
        try {
            response = chain.b(request);
        } catch (Throwable e) {
            if (!(e instanceof IOException)) {
                throw sneakyThrow(e);
            }
            error = e;
        }

        // Measured even on failure, so NETWORK_ERROR entries carry the time spent before the
        // exception.
        long duration = System.currentTimeMillis() - startTime;
        r_2 url = (r_2) request.b;
        String path = url.b();

        // Collapse the request path into a coarse endpoint name
        String endpoint;
        // First match wins, so a path holding both /channels/ and /epg/ is named /api/stream;
        // reordering these tests changes the names.
        if (b_2.c0(path, "/js/user/", false) && b_2.c0(path, "/pass/", false)) {
            endpoint = "/auth/login";
        } else if (b_2.c0(path, "/js/token=", false)) {
            endpoint = "/auth/token";
        } else if (b_2.c0(path, "/channels/", false) || b_2.c0(path, "/stream", false)) {
            endpoint = "/api/stream";
        } else if (b_2.c0(path, "/info/channel_id=", false) || b_2.c0(path, "/epg/", false)) {
            endpoint = "/api/epg";
        } else if (b_2.c0(path, "/movie.php", false) || b_2.c0(path, "/vod/", false)) {
            endpoint = "/api/vod";
        } else if (b_2.c0(path, "/tv/list", false)) {
            endpoint = "/api/tv/list";
        } else if (b_2.c0(path, "/tv/genres", false)) {
            endpoint = "/api/tv/genres";
        } else {
            // Zero-length pieces are dropped, so no endpoint gets an empty segment; when no pieces
            // remain the name is "/".
            Iterable parts = b_2.u0(path, new String[]{"/"});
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
                Iterable firstSegments = k_2.x0(segments, 2);
                ArrayList<String> normalized = new ArrayList<>(hc.f_2.j0(firstSegments, 10));
                for (String segment : (Iterable<String>) firstSegments) {
                    // Checked in this order: a segment matching \d+ becomes {id} before the uuid
                    // pattern is tried, and the 20-character rule applies only when neither
                    // pattern matched.
                    if (new Regex("\\d+").b(segment)) {
                        segment = "{id}";
                    } else if (new Regex("[a-fA-F0-9-]{8,}").b(segment)) {
                        segment = "{uuid}";
                    } else if (segment.length() > 20) {
                        segment = "{param}";
                    }
                    normalized.add(segment);
                }
                endpoint = k_2.r0(normalized, "/", "/", null, null, 60);
            }
        }

        String method = (String) request.c;
        String params = request.e != null ? request.e.toString() : null;

        // The client id comes from the full URL. Each pattern captures up to the next "/", "?" or
        // "&"; the .m3u8 pattern stops only at "/" or "?". No match leaves it null.
        String fullUrl = url.i;
        String clientId;
        if (b_2.c0(fullUrl, "/info/channel_id=", false)) {
            ic.e_2 match = Regex.a(new Regex("/info/channel_id=([^/?&]+)"), fullUrl);
            clientId = match != null ? (String) ((ic.d_2) match.a()).get(1) : null;
        } else if (b_2.c0(fullUrl, "/xapi10/epg/", false)) {
            ic.e_2 match = Regex.a(new Regex("/xapi10/epg/([^/?&]+)"), fullUrl);
            clientId = match != null ? (String) ((ic.d_2) match.a()).get(1) : null;
        } else if (b_2.c0(fullUrl, ".m3u8", false)) {
            // Takes the segment right before /video.m3u8; other playlist file names give null.
            ic.e_2 match = Regex.a(new Regex("/([^/?]+)/video\\.m3u8"), fullUrl);
            clientId = match != null ? (String) ((ic.d_2) match.a()).get(1) : null;
        } else {
            ic.e_2 match;
            // The regex runs only after both substring tests pass, since && short-circuits the
            // assignment.
            if (b_2.c0(fullUrl, "/js/user/", false) && b_2.c0(fullUrl, "/pass/", false)
                    && (match = Regex.a(new Regex("/js/user/([^/]+)/pass/"), fullUrl)) != null) {
                clientId = (String) ((ic.d_2) match.a()).get(1);
            } else {
                clientId = null;
            }
        }

        if (response != null) {
            String errorCode = null;

            // Statuses below 400 leave errorCode null.
            if (response.u >= 400) {
                if (response.u == 400) {
                    errorCode = "BAD_REQUEST";
                } else if (response.u == 401) {
                    errorCode = "AUTH_FAILED";
                } else if (response.u == 403) {
                    errorCode = "AUTH_FORBIDDEN";
                } else if (response.u == 404) {
                    errorCode = "NOT_FOUND";
                } else if (response.u == 429) {
                    errorCode = "RATE_LIMITED";
                } else if (response.u == 500) {
                    errorCode = "SERVER_ERROR";
                } else if (response.u == 502) {
                    errorCode = "BAD_GATEWAY";
                } else if (response.u == 503) {
                    errorCode = "SERVICE_UNAVAILABLE";
                } else if (response.u == 504) {
                    errorCode = "UPSTREAM_504";
                } else if (response.u >= 400 && response.u < 500) {
                    errorCode = "CLIENT_ERROR_" + response.u;
                } else if (response.u >= 500 && response.u < 600) {
                    errorCode = "SERVER_ERROR_" + response.u;
                } else {
                    errorCode = "HTTP_ERROR_" + response.u;
                }
            }

            // For these three endpoints any status other than 200, including other 2xx, gets the
            // failure wording.
            String message = switch (endpoint) {
                case "/auth/login" ->
                        response.u == 200 ? "User authentication successful" : "Authentication failed with status " + response.u;
                case "/api/stream" ->
                        response.u == 200 ? "Stream requested successfully" : "Stream request failed with status " + response.u;
                case "/api/epg" ->
                        response.u == 200 ? "EPG data retrieved" : "EPG request failed with status " + response.u;
                default ->
                        method + " request to " + endpoint + " completed with status " + response.u;
            };

            // Entries for these names are never written here; SimpleLogger writes entries under
            // the same endpoint names itself.
            List<String> skipLoggingEndpoints = com.bumptech.glide.e_2.M(
                    new String[]{"/auth/login", "/api/epg", "/api/vod", "/api/stream"}
            );

            if (!skipLoggingEndpoints.contains(endpoint)) {
                com.ixvoro.iptv.framework.util.logging.StructuredLogger.logRequest$default(logger, endpoint, method,
                        response.u, duration, clientId, errorCode, message, 128);
            }

        } else if (error != null) {

            // Status 0 marks a call that produced no HTTP response.
            String errorMessage = "Network request failed: " + error.getMessage();

            List<String> skipLoggingEndpoints = com.bumptech.glide.e_2.M(
                    new String[]{"/auth/login", "/api/epg", "/api/vod", "/api/stream"}
            );

            if (!skipLoggingEndpoints.contains(endpoint)) {
                com.ixvoro.iptv.framework.util.logging.StructuredLogger.logRequest$default(logger, endpoint, method, 0,
                        duration, clientId, "NETWORK_ERROR", errorMessage, 128);
            }

            // Rethrown after logging so the caller still receives the original IOException.
            throw sneakyThrow(error);
        } else {
            // Reached only when the chain returned null without throwing; that case is turned into
            // an IOException.
            List<String> skipLoggingEndpoints = com.bumptech.glide.e_2.M(
                    new String[]{"/auth/login", "/api/epg", "/api/vod", "/api/stream"}
            );

            if (!skipLoggingEndpoints.contains(endpoint)) {
                com.ixvoro.iptv.framework.util.logging.StructuredLogger.logRequest$default(logger, endpoint, method, 0,
                        duration, clientId, "UNKNOWN_ERROR", "Unknown request state", 128);
            }
            throw sneakyThrow(new IOException("Unknown request state"));
        }

        return response;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape undeclared. It never returns; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

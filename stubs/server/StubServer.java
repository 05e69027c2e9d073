/*
 * Serves, on a loopback HttpServer, the endpoints the IPTV app calls; every request passes through
 * handle, which builds a Req, lets route choose a handler by path, and writes the Reply that
 * handler returns or throws. Handlers read the JSON files under dataDir on each request, so edited
 * data takes effect without a restart, and users are matched by login and password or by token
 * with any '~' suffix stripped. Playlists, MPEG-TS segments of silent AAC and PNG images are
 * generated on demand. Json parses and writes the maps and lists used here, and lokiPushes is the
 * only state kept between requests.
 */
package stubs;

/*
 * StubServer: a stand-in for the IPTV backend the app talks to (the real one can't be had).
 * JDK only (com.sun.net.httpserver). Data lives in JSON files under stubs/data/; every answer is
 * computed from the request and that data: credentials and tokens are checked, lists are filtered
 * and paged by the request's parameters, EPG is built from a daily schedule, HLS playlists and
 * MPEG-TS segments (silent AAC) are generated for the times asked.
 *
 * Run:  java stubs/server/StubServer.java [port] [dataDir]     (defaults: 8080, stubs/data)
 * Use:  StubServer s = StubServer.start(0); ... s.port() ... s.stop();
 * The app is pointed at it with -Diptv.backend=http://127.0.0.1:<port> (BackendOverride keeps path
 * and query, so every endpoint is served at the path the app's code uses). See stubs/README.md.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;

public class StubServer {
    static final double SEG = 2.048;              // segment length: 96 AAC frames of 1024 samples at 48 kHz
    static final String BROADCAST_KEY = "YOUR_BROADCAST_API_KEY";

    static boolean LOG = Boolean.getBoolean("stubs.log");     // -Dstubs.log=true: one line a request on stderr

    private final HttpServer server;
    private final Path dataDir;
    private final List<Object> lokiPushes = new CopyOnWriteArrayList<>();

    private StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; }));
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) { return start(port, findDataDir(null)); }

    public static StubServer start(int port, Path dataDir) {
        try { return new StubServer(port, dataDir); } catch (IOException e) { throw new IllegalStateException("stub server: " + e, e); }
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public void stop() { server.stop(0); ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow(); }
    public List<Object> lokiPushes() { return lokiPushes; }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LOG = true;
        StubServer s = start(port, findDataDir(args.length > 1 ? args[1] : null));
        System.out.println("StubServer on " + s.baseUrl() + " data=" + s.dataDir.toAbsolutePath());
    }

    static Path findDataDir(String given) {
        if (given == null) given = System.getProperty("stubs.data");
        if (given != null) return Paths.get(given);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.isDirectory(p.resolve("stubs/data"))) return p.resolve("stubs/data");
            if (p.getFileName() != null && p.getFileName().toString().equals("stubs") && Files.isDirectory(p.resolve("data"))) return p.resolve("data");
        }
        return Paths.get("stubs/data");
    }

    // ---------------------------------------------------------------- request plumbing

    static final class Req {
        final HttpExchange ex; final String path; final Map<String, String> q = new LinkedHashMap<>(); final String base;
        Req(HttpExchange ex) {
            this.ex = ex;
            this.path = decode(ex.getRequestURI().getRawPath());
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        }
        String p(String k) { String v = q.get(k); return v == null || v.isEmpty() ? null : v; }
        Integer i(String k) { try { return p(k) == null ? null : Integer.valueOf(p(k).trim()); } catch (NumberFormatException e) { return null; } }
        String header(String k) { return ex.getRequestHeaders().getFirst(k); }
    }

    static String decode(String s) { return s == null ? null : URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }
    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { super(null, null, false, false); this.code = code; this.type = type; this.body = body; }
    }
    /** A body too long to hold: [count] chunks of [size] bytes each, chunk i made on demand; ranges served. */
    static final class Streamed extends Reply {
        private static final long serialVersionUID = 1L;
        final long count; final int size; final transient java.util.function.LongFunction<byte[]> chunk;
        Streamed(String type, long count, int size, java.util.function.LongFunction<byte[]> chunk) {
            super(200, type, new byte[0]); this.count = count; this.size = size; this.chunk = chunk;
        }

        void send(HttpExchange ex) throws IOException {
            long length = count * size, a = 0, b = length - 1;
            int code = 200;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
            if (m.matches() && Long.parseLong(m.group(1)) < length) {
                a = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) b = Math.min(b, Long.parseLong(m.group(2)));
                ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + length);
                code = 206;
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(b - a + 1));
                ex.sendResponseHeaders(code, -1);
                return;
            }
            ex.sendResponseHeaders(code, b - a + 1);
            for (long i = a / size; i <= b / size; i++) {
                int from = (int) Math.max(0, a - i * size), to = (int) Math.min(size, b - i * size + 1);
                ex.getResponseBody().write(chunk.apply(i), from, to - from);
            }
        }
    }
    static Reply json(int code, Object o) { return new Reply(code, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8)); }
    static Reply text(int code, String type, String s) { return new Reply(code, type, s.getBytes(StandardCharsets.UTF_8)); }
    static Reply m3u8(String s) { return text(200, "application/vnd.apple.mpegurl", s); }

    private void handle(HttpExchange ex) {
        Reply r;
        try {
            r = route(new Req(ex));
        } catch (Reply reply) {
            r = reply;
        } catch (NumberFormatException | java.time.DateTimeException e) {
            r = json(400, map("error", "bad parameter: " + e.getMessage()));
        } catch (Exception e) {
            r = json(500, map("error", String.valueOf(e)));
        }
        if (LOG) System.err.println("stub: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.code);
        try (ex) {
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
            if (r instanceof Streamed streamed) { streamed.send(ex); return; }
            byte[] body = r.body;
            String range = ex.getRequestHeaders().getFirst("Range");
            int code = r.code;
            if (code == 200 && range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-") && !r.type.contains("json")) {
                String[] ab = range.substring(6).split("-", 2);
                int a = ab[0].isEmpty() ? Math.max(0, body.length - Integer.parseInt(ab[1])) : Integer.parseInt(ab[0]);
                int b = ab[0].isEmpty() || ab.length < 2 || ab[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(ab[1]));
                if (a < body.length && a <= b) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + body.length);
                    body = Arrays.copyOfRange(body, a, b + 1);
                    code = 206;
                }
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
            if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, head || code == 204 ? -1 : body.length);
            if (!head && code != 204) ex.getResponseBody().write(body);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private Reply route(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/js/user/")) return login(r);
        if (p.startsWith("/js/token=")) return tokenLogin(r, p.substring("/js/token=".length()));
        if (p.equals("/info.php")) return epg(r);
        if (p.equals("/vod/index.php")) return vod(r);
        if (p.startsWith("/start_movie/token=")) return startMovies(r, p.substring("/start_movie/token=".length()));
        if (p.startsWith("/start_stream/")) return startStream(r, p.substring("/start_stream/".length()));
        if (p.equals("/update.json")) return update(r);
        if (p.startsWith("/apk/")) return file("update/" + p.substring(5), "application/vnd.android.package-archive");
        if (p.equals("/broadcasts.json")) return broadcasts(r, null);
        if (p.equals("/api/broadcasts")) return broadcasts(r, r.p("token"));
        if (p.equals("/api/account")) return account(r);
        if (p.equals("/loki/api/v1/push")) return lokiPush(r);
        if (p.equals("/loki/pushes")) return json(200, lokiPushes);
        if (p.startsWith("/hls/")) return live(r, p.substring(5));
        if (p.startsWith("/archive/")) return archive(r, p.substring(9));
        if (p.startsWith("/vodstream/")) return vodStream(r, p.substring(11));
        if (p.startsWith("/movies/")) return vodStream(r, p.substring(8).replace("/", "/e") + "/index.m3u8");
        if (p.matches("/seg/\\d+\\.ts")) return new Reply(200, "video/mp2t", Media.segment(Long.parseLong(p.substring(5, p.length() - 3))));
        if (p.equals("/progressive/sample.aac")) return new Reply(200, "audio/aac", Media.adts(470));
        if (p.matches("/test_\\d+mb\\.dat")) return speedFile(p.substring(1));
        if (p.matches("/(logos|posters)/[^/]+\\.png")) return new Reply(200, "image/png", Media.png(p));
        if (p.equals("/lampa") || p.startsWith("/lampa/")) return lampa(r, p.replaceFirst("^/lampa/?", ""));
        if (p.equals("/") && String.valueOf(r.header("Accept")).contains("text/html")) return lampa(r, "");  // the web screen's default page
        if (p.equals("/")) return text(200, "text/plain; charset=utf-8", "stub backend ok\n");            // speed-test mirror ping
        throw json(404, map("error", "no such endpoint: " + p));
    }

    // ---------------------------------------------------------------- data

    @SuppressWarnings("unchecked")
    Map<String, Object> data(String name) {
        try { return (Map<String, Object>) Json.parse(Files.readString(dataDir.resolve(name))); }
        catch (IOException e) { throw new IllegalStateException("stub data " + dataDir.resolve(name) + ": " + e, e); }
    }
    Reply file(String rel, String type) throws IOException {
        Path f = dataDir.resolve(rel).normalize();
        if (!f.startsWith(dataDir.normalize()) || !Files.isRegularFile(f)) throw json(404, map("error", "not found"));
        return new Reply(200, type, Files.readAllBytes(f));
    }

    @SuppressWarnings("unchecked") static List<Map<String, Object>> list(Object o) { return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o; }
    @SuppressWarnings("unchecked") static Map<String, Object> obj(Object o) { return (Map<String, Object>) o; }
    static String s(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? null : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : String.valueOf(v); }
    static long n(Map<String, Object> m, String k, long def) { Object v = m.get(k); return v instanceof Number ? ((Number) v).longValue() : v == null ? def : Long.parseLong(v.toString()); }
    static double d(Map<String, Object> m, String k) { Object v = m.get(k); return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString()); }
    static boolean b(Map<String, Object> m, String k) { return Boolean.TRUE.equals(m.get(k)); }
    static Map<String, Object> map(Object... kv) { Map<String, Object> m = new LinkedHashMap<>(); for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]); return m; }

    Map<String, Object> userByToken(String token) {
        // A stream link's token may carry the suffix the portal pins to it ("~…"): the user is the token's base.
        String base = token == null ? null : token.replaceFirst("~[^~&#]*$", "");
        return base == null ? null : list(data("users.json").get("users")).stream().filter(u -> base.equals(u.get("token"))).findFirst().orElse(null);
    }
    Map<String, Object> userOrRefuse(String token) {
        Map<String, Object> u = userByToken(token);
        if (u == null) throw json(403, map("success", false, "error", "Invalid token"));
        return u;
    }

    // ---------------------------------------------------------------- auth + channels

    private Reply login(Req r) {
        String[] parts = r.path.substring("/js/user/".length()).split("/pass/", 2);
        if (parts.length < 2) throw json(400, map("error", "expected js/user/{login}/pass/{password}"));
        Map<String, Object> u = list(data("users.json").get("users")).stream()
                .filter(x -> parts[0].equals(x.get("login"))).findFirst().orElse(null);
        if (u == null || !parts[1].equals(u.get("password"))) return json(200, map("error", "Invalid login or password"));
        return authAnswer(r, u);
    }

    private Reply tokenLogin(Req r, String token) {
        Map<String, Object> u = userByToken(token);
        if (u == null) return json(200, map("error", "Invalid token"));
        return authAnswer(r, u);
    }

    private Reply authAnswer(Req r, Map<String, Object> u) {
        String expires = s(u, "subscription_expires");
        if (b(u, "blocked")) return json(200, map("error", "Account blocked", "subscription_expires", expires));
        if (expires != null && LocalDate.parse(expires).isBefore(LocalDate.now(ZoneId.of("UTC"))))
            return json(200, map("error", "Subscription expired", "subscription_expires", expires));
        return json(200, map("channels", channels(r, u), "subscription_expires", expires));
    }

    /** NewChannelDTO fields, plus number/adult/genres/archive for the app's channel model. */
    List<Map<String, Object>> channels(Req r, Map<String, Object> u) {
        Map<String, Object> d = data("channels.json");
        Map<String, Map<String, Object>> genres = new LinkedHashMap<>();
        for (Map<String, Object> g : list(d.get("genres"))) genres.put(s(g, "id"), g);
        String token = s(u, "token");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : list(d.get("channels"))) {
            boolean adult = b(c, "adult");
            if (adult && !b(u, "adult_allowed")) continue;
            String id = s(c, "id");
            Map<String, Object> g = genres.get(s(c, "genre"));
            long days = n(c, "dvr_days", 0);
            String tail = "?token=" + enc(token) + u.getOrDefault("stream_suffix", "");  // "~" stays as it is (unreserved)
            String archiveUrl = r.base + "/archive/" + id + "/video-${start}-${duration}.m3u8" + tail;
            Map<String, Object> ch = map("id", id, "name", c.get("name"), "group", g.get("title"),
                    "logo", r.base + "/logos/" + id + ".png", "stream_url", r.base + "/hls/" + id + "/master.m3u8" + tail,
                    "epg_id", c.get("epg_id"), "age_restriction", adult ? "18+" : c.getOrDefault("age", "0+"),
                    "dvr_enabled", days > 0, "dvr_days", String.valueOf(days));
            if (days > 0) ch.put("catchup", map("mode", "flussonic", "catchup_days", String.valueOf(days),
                    "catchup_source", archiveUrl, "timeshift", String.valueOf(days)));
            ch.put("number", n(c, "number", out.size() + 1));
            ch.put("adult", adult ? 1 : 0);
            ch.put("genres", List.of(map("id", n(g, "id", 0), "title", g.get("title"), "count", 0)));
            ch.put("archive", days > 0 ? map("min_timeshift", 0, "max_timeshift", days * 86400, "url", archiveUrl) : null);
            out.add(ch);
        }
        return out;
    }

    Map<String, Object> channelById(String id) {
        return list(data("channels.json").get("channels")).stream().filter(c -> id.equals(s(c, "id"))).findFirst()
                .orElseThrow(() -> json(404, map("error", "no such channel: " + id)));
    }

    // ---------------------------------------------------------------- EPG

    /** info.php: channel_id (epg_id, channel id or name), tz, mode (now|day|archive|all), day, dates, from, to, limit. */
    private Reply epg(Req r) {
        Map<String, Object> d = data("epg.json");
        String want = r.p("channel_id");
        if (want == null) throw json(400, map("error", "channel_id is required", "epg_data", List.of()));
        Map<String, Object> ch = list(data("channels.json").get("channels")).stream()
                .filter(c -> want.trim().equalsIgnoreCase(s(c, "epg_id")) || want.trim().equalsIgnoreCase(s(c, "id")) || want.trim().equalsIgnoreCase(s(c, "name")))
                .findFirst().orElse(null);
        Map<String, Object> schedules = obj(d.get("schedules"));
        if (ch == null || !schedules.containsKey(s(ch, "epg_id")))
            return json(200, map("channel_id", want, "error", "no EPG for channel", "epg_data", List.of(), "items", List.of()));
        ZoneId zone = zone(r.p("tz"), s(d, "tz"));
        long now = Instant.now().getEpochSecond();
        LocalDate today = LocalDate.now(zone);
        long dvr = n(ch, "dvr_days", 0);
        LocalDate first = today.minusDays(Math.max(dvr, 1)), last = today.plusDays(1);
        List<Map<String, Object>> progs = new ArrayList<>();
        List<Map<String, Object>> slots = list(schedules.get(s(ch, "epg_id")));
        for (LocalDate day = first.minusDays(1); !day.isAfter(last); day = day.plusDays(1))
            for (int i = 0; i < slots.size(); i++) {
                long st = day.atTime(LocalTime.parse(s(slots.get(i), "at"))).atZone(zone).toEpochSecond();
                long en = i + 1 < slots.size() ? day.atTime(LocalTime.parse(s(slots.get(i + 1), "at"))).atZone(zone).toEpochSecond()
                        : day.plusDays(1).atTime(LocalTime.parse(s(slots.get(0), "at"))).atZone(zone).toEpochSecond();
                progs.add(map("time", st, "time_to", en, "duration", en - st, "name", slots.get(i).get("title"),
                        "descr", slots.get(i).getOrDefault("descr", ""), "date", day.toString(),
                        "start_local", ZonedDateTime.ofInstant(Instant.ofEpochSecond(st), zone).format(DateTimeFormatter.ofPattern("HH:mm")),
                        "has_archive", dvr > 0 && en <= now && st >= now - dvr * 86400, "is_live", st <= now && now < en));
            }
        long winFrom = first.atStartOfDay(zone).toEpochSecond(), winTo = last.plusDays(1).atStartOfDay(zone).toEpochSecond();
        Predicate<Map<String, Object>> keep = p -> n(p, "time_to", 0) > winFrom && n(p, "time", 0) < winTo;
        String mode = r.p("mode");
        List<LocalDate> days = new ArrayList<>();
        if (r.p("day") != null) days.add(day(r.p("day"), today));
        if (r.p("dates") != null) for (String x : r.p("dates").split(",")) if (!x.isBlank()) days.add(day(x.trim(), today));
        if (days.isEmpty() && "day".equals(mode)) days.add(today);
        if (!days.isEmpty()) keep = keep.and(p -> days.stream().anyMatch(dd -> overlaps(p, dd.atStartOfDay(zone).toEpochSecond(), dd.plusDays(1).atStartOfDay(zone).toEpochSecond())));
        if (r.p("from") != null || r.p("to") != null) {
            long f = r.p("from") == null ? Long.MIN_VALUE : bound(r.p("from"), zone, today, false);
            long t = r.p("to") == null ? Long.MAX_VALUE : bound(r.p("to"), zone, today, true);
            keep = keep.and(p -> overlaps(p, f, t));
        }
        if ("now".equals(mode)) keep = keep.and(p -> n(p, "time_to", 0) > now);
        if ("archive".equals(mode)) keep = keep.and(p -> b(p, "has_archive"));
        List<Map<String, Object>> sel = progs.stream().filter(keep).collect(Collectors.toList());
        Integer limit = r.i("limit");
        if (limit == null && "now".equals(mode)) limit = 2;
        if (limit != null && limit >= 0 && sel.size() > limit) sel = new ArrayList<>(sel.subList(0, limit));
        return json(200, map("channel_id", s(ch, "epg_id"), "channel_name", ch.get("name"), "tz", zone.getId(), "count", sel.size(),
                "available", map("from", timeInfo(winFrom, zone), "to", timeInfo(winTo, zone), "days_total", (int) (last.toEpochDay() - first.toEpochDay() + 1)),
                "epg_data", sel, "items", sel));
    }

    static boolean overlaps(Map<String, Object> p, long f, long t) { return n(p, "time_to", 0) > f && n(p, "time", 0) < t; }
    static Map<String, Object> timeInfo(long ts, ZoneId z) {
        return map("utc", Instant.ofEpochSecond(ts).toString(), "local", ZonedDateTime.ofInstant(Instant.ofEpochSecond(ts), z).toLocalDateTime().toString(), "ts", ts);
    }
    static ZoneId zone(String tz, String def) {
        if (tz == null) return ZoneId.of(def);
        try { return tz.matches("[+-]?\\d{1,2}") ? ZoneId.of("GMT" + (tz.startsWith("-") ? "" : "+") + Integer.parseInt(tz.replace("+", ""))) : ZoneId.of(tz); }
        catch (Exception e) { throw json(400, map("error", "bad tz: " + tz, "epg_data", List.of())); }
    }
    static LocalDate day(String v, LocalDate today) {
        switch (v) { case "today": return today; case "yesterday": return today.minusDays(1); case "tomorrow": return today.plusDays(1); default: }
        try { return v.matches("-?\\d{1,3}") ? today.plusDays(Integer.parseInt(v)) : LocalDate.parse(v); }
        catch (Exception e) { throw json(400, map("error", "bad day: " + v, "epg_data", List.of())); }
    }
    static long bound(String v, ZoneId z, LocalDate today, boolean end) {
        if (v.matches("\\d{9,}")) return Long.parseLong(v);
        LocalDate dd = day(v, today);
        return (end ? dd.plusDays(1) : dd).atStartOfDay(z).toEpochSecond();
    }

    // ---------------------------------------------------------------- HLS: live, archive, VOD

    private Reply live(Req r, String rest) {
        String[] parts = rest.split("/", 2);
        Map<String, Object> ch = channelById(parts[0]);
        Map<String, Object> u = userOrRefuse(r.p("token"));
        if (b(ch, "adult") && !b(u, "adult_allowed")) throw json(403, map("error", "channel not in package"));
        String file = parts.length > 1 ? parts[1] : "";
        String tail = "?token=" + enc(r.p("token"));
        if (file.equals("master.m3u8"))
            return m3u8("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-STREAM-INF:BANDWIDTH=96000,CODECS=\"mp4a.40.2\"\n" + r.base + "/hls/" + parts[0] + "/index.m3u8" + tail + "\n");
        if (!file.equals("index.m3u8")) throw json(404, map("error", "no such stream file: " + file));
        long now = Instant.now().getEpochSecond();
        String utc = r.p("utc");
        if (utc != null) return timeshift(ch, Long.parseLong(utc), Math.min(now, Long.parseLong(utc) + 3 * 3600) - Long.parseLong(utc), now);
        long last = (long) Math.floor(now / SEG) - 1;
        return m3u8(playlist(last - 5, 6, false, "#EXT-X-MEDIA-SEQUENCE:" + (last - 5) + "\n"));
    }

    /** archive/{id}/video-{start}-{duration}.m3u8 (flussonic-style) or archive/{id}/index.m3u8?utc=..&duration=.. */
    private Reply archive(Req r, String rest) {
        String[] parts = rest.split("/", 2);
        Map<String, Object> ch = channelById(parts[0]);
        userOrRefuse(r.p("token"));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("video-(\\d+)-(\\d+)\\.m3u8").matcher(parts.length > 1 ? parts[1] : "");
        long start, dur;
        if (m.matches()) { start = Long.parseLong(m.group(1)); dur = Long.parseLong(m.group(2)); }
        else if (r.p("utc") != null) { start = Long.parseLong(r.p("utc")); dur = r.i("duration") == null ? 3600 : r.i("duration"); }
        else throw json(404, map("error", "expected video-<start>-<duration>.m3u8 or ?utc="));
        dur = Math.min(dur, 24 * 3600);                                       // one playlist covers a day at most
        return timeshift(ch, start, dur, Instant.now().getEpochSecond());
    }

    private Reply timeshift(Map<String, Object> ch, long start, long dur, long now) {
        long dvr = n(ch, "dvr_days", 0);
        if (dvr <= 0) throw json(403, map("error", "channel has no archive"));
        if (start < now - dvr * 86400 || start >= now || dur <= 0) throw json(404, map("error", "outside archive window", "from", now - dvr * 86400, "to", now));
        long end = Math.min(start + dur, now);
        long first = (long) Math.floor(start / SEG), count = Math.max(1, (long) Math.ceil((end - first * SEG) / SEG));
        return m3u8(playlist(first, count, start + dur <= now, "#EXT-X-MEDIA-SEQUENCE:" + first + "\n#EXT-X-PLAYLIST-TYPE:" + (start + dur <= now ? "VOD" : "EVENT") + "\n"));
    }

    static String playlist(long first, long count, boolean ended, String extra) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n").append(extra);
        for (long i = first; i < first + count; i++) sb.append("#EXTINF:").append(SEG).append(",\n/seg/").append(i).append(".ts\n");
        if (ended) sb.append("#EXT-X-ENDLIST\n");
        return sb.toString();
    }

    /** vodstream/{id}/index.m3u8 or vodstream/{id}/e{episode}/index.m3u8: a VOD playlist as long as the item. */
    private Reply vodStream(Req r, String rest) {
        String[] parts = rest.split("/");
        Map<String, Object> item = vodItems().stream().filter(i -> parts[0].equals(s(i, "id"))).findFirst()
                .orElseThrow(() -> json(404, map("error", "no such VOD item")));
        long minutes = n(item, "duration_min", 90);
        if (parts.length == 3) {
            int ep = Integer.parseInt(parts[1].substring(1));
            Map<String, Object> e = episodes(item).stream().filter(x -> n(x, "number", 0) == ep).findFirst()
                    .orElseThrow(() -> json(404, map("error", "no such episode: " + ep)));
            minutes = n(e, "duration_min", minutes);
        }
        return m3u8(playlist(0, (long) Math.ceil(minutes * 60 / SEG), true, "#EXT-X-PLAYLIST-TYPE:VOD\n"));
    }

    // ---------------------------------------------------------------- VOD catalogue

    List<Map<String, Object>> vodItems() { return list(data("vod.json").get("items")); }
    static LocalDate addedAt(Map<String, Object> item) { return LocalDate.now().minusDays(n(item, "added_days_ago", 0)); }

    static List<Map<String, Object>> episodes(Map<String, Object> item) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> season : list(item.get("seasons"))) out.addAll(list(season.get("episodes")));
        return out;
    }

    /** vod/index.php: action=list|genres|item; type, is_series, genre_id, genre_ids, year, q, sort, page, per_page, include, include_facets. */
    private Reply vod(Req r) {
        Map<String, Object> d = data("vod.json");
        List<Map<String, Object>> genres = list(d.get("genres"));
        String action = r.p("action") == null ? "list" : r.p("action");
        if (action.equals("item")) {
            String id = r.p("id");
            Map<String, Object> it = vodItems().stream().filter(i -> s(i, "id").equals(id)).findFirst()
                    .orElseThrow(() -> json(404, map("error", "VOD item not found: " + id)));
            return json(200, map("meta", vodMeta(1), "item", vodItem(r, it, genres, r.p("include"))));
        }
        if (!action.equals("list") && !action.equals("genres") && !action.equals("new")) throw json(400, map("error", "unknown action: " + action));
        List<Map<String, Object>> items = new ArrayList<>(vodItems());
        String type = r.p("type");
        Integer isSeries = r.i("is_series");
        if (type != null) items.removeIf(i -> b(i, "is_series") != type.startsWith("seri"));
        if (isSeries != null) items.removeIf(i -> b(i, "is_series") != (isSeries == 1));
        Set<String> gids = new HashSet<>();
        if (r.p("genre_id") != null) gids.add(r.p("genre_id"));
        if (r.p("genre_ids") != null) gids.addAll(Arrays.asList(r.p("genre_ids").split(",")));
        if (!gids.isEmpty()) items.removeIf(i -> genreIds(i).stream().noneMatch(g -> gids.contains(String.valueOf(g))));
        if (r.i("year") != null) items.removeIf(i -> n(i, "year", 0) != r.i("year"));
        if (r.p("q") != null) {
            String q = r.p("q").toLowerCase(Locale.ROOT);
            items.removeIf(i -> !(s(i, "title") + " " + s(i, "original_title")).toLowerCase(Locale.ROOT).contains(q));
        }
        if (action.equals("new")) items.removeIf(i -> addedAt(i).isBefore(LocalDate.now().minusDays(30)));
        String sort = r.p("sort") == null ? "added_desc" : r.p("sort");
        Comparator<Map<String, Object>> cmp;
        switch (sort.replaceAll("_(asc|desc)$", "")) {
            case "title": cmp = Comparator.comparing(i -> s(i, "title").toLowerCase(Locale.ROOT)); break;
            case "year": cmp = Comparator.comparingLong(i -> n(i, "year", 0)); break;
            case "rating": cmp = Comparator.comparingDouble(i -> d(obj(i.get("ratings")), "kinopoisk")); break;
            default: cmp = Comparator.comparing(StubServer::addedAt); sort = sort.endsWith("_asc") ? sort : "added_desc";
        }
        items.sort(sort.endsWith("_desc") ? cmp.reversed().thenComparing(i -> s(i, "id")) : cmp.thenComparing(i -> s(i, "id")));
        int perPage = Math.max(1, Math.min(100, r.i("per_page") == null ? 20 : r.i("per_page")));
        int page = Math.max(1, r.i("page") == null ? 1 : r.i("page"));
        int total = items.size(), pages = Math.max(1, (total + perPage - 1) / perPage);
        List<Map<String, Object>> pageItems = action.equals("genres") ? List.of()
                : items.subList(Math.min(total, (page - 1) * perPage), Math.min(total, page * perPage));
        Map<String, Object> out = map("meta", vodMeta(total), "items", pageItems.stream().map(i -> vodItem(r, i, genres, r.p("include"))).collect(Collectors.toList()),
                "pagination", map("page", page, "per_page", perPage, "pages", pages, "total_items", total));
        if ("1".equals(r.p("include_facets")) || action.equals("genres")) {
            List<Map<String, Object>> all = vodItems();
            out.put("facets", map("genres", facet(genres, all), "by_type", map(
                    "movies", map("genres", facet(genres, all.stream().filter(i -> !b(i, "is_series")).collect(Collectors.toList()))),
                    "series", map("genres", facet(genres, all.stream().filter(i -> b(i, "is_series")).collect(Collectors.toList()))))));
        }
        return json(200, out);
    }

    static List<Long> genreIds(Map<String, Object> item) {
        return ((List<?>) item.get("genres")).stream().map(x -> ((Number) x).longValue()).collect(Collectors.toList());
    }

    static List<Map<String, Object>> facet(List<Map<String, Object>> genres, List<Map<String, Object>> items) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : genres) {
            long count = items.stream().filter(i -> genreIds(i).contains(Long.parseLong(s(g, "id")))).count();
            if (count > 0) out.add(map("id", s(g, "id"), "title", g.get("title"), "count", count));
        }
        return out;
    }

    static Map<String, Object> vodMeta(int total) {
        String now = Instant.now().toString();
        return map("source", "stub", "generated_at", now, "synced_at", now, "total_items", total, "total", total);
    }

    /** VodItemDTO; include=episodes|all adds the episode list and seasons. */
    static Map<String, Object> vodItem(Req r, Map<String, Object> i, List<Map<String, Object>> genres, String include) {
        String id = s(i, "id");
        boolean series = b(i, "is_series");
        List<Long> gids = genreIds(i);
        List<Map<String, Object>> eps = episodes(i);
        String stream = r.base + "/vodstream/" + id;
        Map<String, Object> ratings = obj(i.get("ratings"));
        Map<String, Object> out = map("id", Integer.parseInt(id), "title", i.get("title"), "original_title", i.get("original_title"),
                "year", n(i, "year", 0), "country", i.get("country"), "duration_min", n(i, "duration_min", 0),
                "category_id", series ? 2 : 1, "is_series", series, "episodes_count", series ? eps.size() : null,
                "artwork", map("poster", r.base + "/posters/vod-" + id + ".png", "backdrop", r.base + "/posters/vodbg-" + id + ".png"),
                "genres", genres.stream().filter(g -> gids.contains(Long.parseLong(s(g, "id")))).map(g -> map("id", s(g, "id"), "title", g.get("title"))).collect(Collectors.toList()),
                "cat_genre_ids", gids, "people", i.get("people"),
                "ratings", map("imdb", map("rating", d(ratings, "imdb"), "votes", n(ratings, "imdb_votes", 0)),
                        "kinopoisk", map("id", id, "rating", d(ratings, "kinopoisk"), "votes", n(ratings, "kp_votes", 0)), "age", b(i, "adult") ? "18+" : i.getOrDefault("age", "12+")),
                "qualities", map("hd", 1, "sd", 1),
                "stream", map("play_url", series ? null : stream + "/index.m3u8", "episode_url_template", series ? stream + "/e{episode}/index.m3u8" : null,
                        "cmd", "/movies/" + id),
                "flags", map("adult", b(i, "adult"), "hd", true, "is_new", !addedAt(i).isBefore(LocalDate.now().minusDays(30))),
                "added_at", addedAt(i).toString(), "today", addedAt(i).equals(LocalDate.now()),
                "description", i.get("description"), "age", b(i, "adult") ? "18+" : i.getOrDefault("age", "12+"));
        if (series && include != null && (include.contains("episodes") || include.contains("all"))) {
            out.put("episodes", eps.stream().map(e -> n(e, "number", 0)).collect(Collectors.toList()));
            List<Map<String, Object>> seasons = new ArrayList<>();
            for (Map<String, Object> s : list(i.get("seasons")))
                seasons.add(map("number", n(s, "number", 1), "episodes", list(s.get("episodes")).stream().map(e -> map("number", n(e, "number", 0),
                        "title", e.get("title"), "duration_min", n(e, "duration_min", 0), "play_url", stream + "/e" + n(e, "number", 0) + "/index.m3u8")).collect(Collectors.toList())));
            out.put("seasons", seasons);
        }
        return out;
    }

    // ---------------------------------------------------------------- START catalogue

    /** start_movie/token={token}?category&year&rating_min&for_kids&search&limit&page */
    private Reply startMovies(Req r, String token) {
        Map<String, Object> u = userByToken(token);
        if (u == null) return json(200, map("success", false, "error", "Invalid token", "movies", List.of()));
        Map<String, Object> d = data("start.json");
        List<Map<String, Object>> cats = list(d.get("categories"));
        List<Map<String, Object>> movies = new ArrayList<>(list(d.get("movies")));
        String cat = r.p("category");
        if (cat != null) {
            if (cats.stream().noneMatch(c -> cat.equals(c.get("slug")))) return json(200, map("success", false, "error", "Unknown category: " + cat, "movies", List.of()));
            movies.removeIf(m -> !((List<?>) m.get("categories")).contains(cat));
        }
        if (r.i("year") != null) movies.removeIf(m -> n(m, "year", 0) != r.i("year"));
        if (r.p("rating_min") != null) movies.removeIf(m -> d(m, "rating") < Double.parseDouble(r.p("rating_min")));
        if ("1".equals(r.p("for_kids"))) movies.removeIf(m -> !b(m, "for_kids"));
        if (r.p("search") != null) {
            String q = r.p("search").toLowerCase(Locale.ROOT);
            movies.removeIf(m -> !(s(m, "title") + " " + s(m, "originalTitle")).toLowerCase(Locale.ROOT).contains(q));
        }
        int limit = Math.max(1, Math.min(100, r.i("limit") == null ? 20 : r.i("limit")));
        int page = Math.max(1, r.i("page") == null ? 1 : r.i("page"));
        int total = movies.size();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : movies.subList(Math.min(total, (page - 1) * limit), Math.min(total, page * limit))) {
            String id = s(m, "id");
            out.add(map("id", id, "title", m.get("title"), "originalTitle", m.get("originalTitle"), "year", s(m, "year"),
                    "duration", String.valueOf(n(m, "duration_min", 0) * 60_000L), "rating", s(m, "rating"), "age_rating", m.get("ageRating"),
                    "countries", m.get("countries"), "genres", ((List<?>) m.get("genres")).stream().map(g -> map("id", String.valueOf(g).toLowerCase(Locale.ROOT), "title", g, "count", 0)).collect(Collectors.toList()),
                    "poster", r.base + "/posters/start-" + id + ".png", "description", m.get("description"), "director", m.get("director"),
                    "is_premier", b(m, "isPremier"), "stream_url", r.base + "/start_stream/token=" + token + "&id=" + id));
        }
        return json(200, map("success", true, "categories", cats.stream().map(c -> map("url", r.base + "/start_movie/token=" + token + "?category=" + c.get("slug"),
                "slug", c.get("slug"), "title", c.get("title"))).collect(Collectors.toList()), "total", total, "page", page, "limit", limit, "movies", out));
    }

    /** start_stream/token={token}&id={movieId} (all in the path) → the movie as one MPEG-TS file (ranges served). */
    private Reply startStream(Req r, String rest) {
        Map<String, String> kv = new HashMap<>();
        for (String part : (rest + (r.ex.getRequestURI().getRawQuery() == null ? "" : "&" + r.ex.getRequestURI().getRawQuery())).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) kv.put(part.substring(0, i), decode(part.substring(i + 1)));
        }
        userOrRefuse(kv.get("token"));
        Map<String, Object> m = list(data("start.json").get("movies")).stream().filter(x -> s(x, "id").equals(kv.get("id"))).findFirst()
                .orElseThrow(() -> json(404, map("error", "no such movie: " + kv.get("id"))));
        // The app plays this URL (no playlist extension) as one progressive file: the film as one MPEG-TS.
        return new Streamed("video/mp2t", (long) Math.ceil(n(m, "duration_min", 90) * 60 / SEG), Media.segment(0).length, Media::segment);
    }

    // ---------------------------------------------------------------- update, broadcasts, account, loki, speed test

    private Reply update(Req r) throws Exception {
        Map<String, Object> u = data("update.json");
        Path apk = dataDir.resolve("update").resolve(s(u, "apkFile"));
        byte[] bytes = Files.readAllBytes(apk);
        String sha = HexFormat.of().formatHex(java.security.MessageDigest.getInstance("SHA-256").digest(bytes)) ;
        return json(200, map("versionCode", n(u, "versionCode", 0), "versionName", u.get("versionName"),
                "apkUrl", r.base + "/apk/" + s(u, "apkFile"), "sha256", sha, "sizeBytes", (long) bytes.length,
                "notes", u.get("notes"), "mandatory", b(u, "mandatory"), "rolloutPercent", n(u, "rolloutPercent", 100)));
    }

    private Reply broadcasts(Req r, String token) {
        String login = null;
        if (token != null || r.path.startsWith("/api/")) {
            if (!BROADCAST_KEY.equals(r.header("X-API-Key"))) throw json(401, map("success", false, "error", "Bad API key", "messages", List.of()));
            Map<String, Object> u = userByToken(token);
            if (u == null) return json(200, map("success", false, "error", "Invalid token", "messages", List.of()));
            login = s(u, "login");
        }
        long now = System.currentTimeMillis();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list(data("broadcasts.json").get("messages"))) {
            if (!Objects.equals(login, m.get("target"))) continue;
            Map<String, Object> o = new LinkedHashMap<>(m);
            o.remove("target"); o.remove("created_hours_ago"); o.remove("expires_in_hours");
            o.put("createdAt", now - n(m, "created_hours_ago", 0) * 3_600_000L);
            if (m.get("expires_in_hours") != null) o.put("expiresAt", now + n(m, "expires_in_hours", 0) * 3_600_000L);  // none: never expires
            out.add(o);
        }
        return json(200, map("success", true, "messages", out));
    }

    private Reply account(Req r) {
        Map<String, Object> u = userByToken(r.p("token"));
        if (u == null) return json(200, map("error", "Invalid token"));
        Map<String, Object> a = obj(u.get("account"));
        return json(200, map("personalAccount", a.get("personalAccount"), "balance", a.get("balance"), "expiryDate", u.get("subscription_expires"),
                "numberAdditionalAccounts", a.get("numberAdditionalAccounts"), "active", !b(u, "blocked") && !LocalDate.parse(s(u, "subscription_expires")).isBefore(LocalDate.now()), "tariff", a.get("tariff")));
    }

    private Reply lokiPush(Req r) throws IOException {
        if (!r.ex.getRequestMethod().equals("POST")) throw json(405, map("error", "POST only"));
        InputStream in = r.ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(r.header("Content-Encoding"))) in = new GZIPInputStream(in);
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Object parsed;
        try { parsed = Json.parse(body); } catch (RuntimeException e) { throw json(400, map("error", "body is not JSON: " + e.getMessage())); }
        if (!(parsed instanceof Map) || !(obj(parsed).get("streams") instanceof List)) throw json(400, map("error", "expected {\"streams\":[...]}"));
        lokiPushes.add(map("received_at", Instant.now().toString(), "push", parsed));
        while (lokiPushes.size() > 2000) lokiPushes.remove(0);
        return new Reply(204, "text/plain", new byte[0]);
    }

    private Reply speedFile(String name) {
        Map<String, Object> files = obj(data("speedtest.json").get("files"));
        if (!files.containsKey(name)) throw json(404, map("error", "no such file"));
        byte[] b = new byte[(int) n(files, name, 0)];
        new Random(name.hashCode()).nextBytes(b);
        return new Reply(200, "application/octet-stream", b);
    }

    /** The web screen's page (calls window.AndroidJS), its catalogue and play answers. */
    private Reply lampa(Req r, String rest) throws IOException {
        if (rest.isEmpty() || rest.equals("index.html"))
            return text(200, "text/html; charset=utf-8", Files.readString(dataDir.resolve("lampa.html")).replace("{base}", r.base));
        if (rest.equals("catalog.json")) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> i : vodItems()) if (!b(i, "is_series") && !b(i, "adult"))
                out.add(map("id", s(i, "id"), "title", i.get("title"), "year", n(i, "year", 0), "poster", r.base + "/posters/vod-" + s(i, "id") + ".png",
                        "play", r.base + "/lampa/play?id=" + s(i, "id")));
            return json(200, map("results", out));
        }
        if (rest.equals("play")) {
            Map<String, Object> i = vodItems().stream().filter(x -> s(x, "id").equals(r.p("id"))).findFirst()
                    .orElseThrow(() -> json(404, map("error", "not found")));
            return json(200, map("method", "play", "url", r.base + "/vodstream/" + s(i, "id") + "/index.m3u8", "title", i.get("title")));
        }
        throw json(404, map("error", "not found"));
    }

    // ---------------------------------------------------------------- media generators

    /** Silent AAC-LC (mono, 48 kHz) in ADTS and MPEG-TS, and flat PNG images, written byte by byte. */
    static final class Media {
        // raw_data_block: SCE(tag 0), global_gain 100, ics_info ONLY_LONG max_sfb 0, no pulse/tns/gain data, END.
        static final byte[] SILENT = bits("000" + "0000" + "01100100" + "0" + "00" + "0" + "000000" + "0" + "000" + "111");
        static final int FRAMES_PER_SEG = 96;

        static byte[] bits(String s) {
            byte[] b = new byte[(s.length() + 7) / 8];
            for (int i = 0; i < s.length(); i++) if (s.charAt(i) == '1') b[i / 8] |= (byte) (0x80 >> (i % 8));
            return b;
        }

        static byte[] adtsFrame() {
            int len = 7 + SILENT.length;
            byte[] h = {(byte) 0xFF, (byte) 0xF1, (byte) ((1 << 6) | (3 << 2)), (byte) ((1 << 6) | (len >> 11)),
                    (byte) ((len >> 3) & 0xFF), (byte) (((len & 7) << 5) | 0x1F), (byte) 0xFC};
            byte[] f = Arrays.copyOf(h, len);
            System.arraycopy(SILENT, 0, f, 7, SILENT.length);
            return f;
        }

        static byte[] adts(int frames) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            for (int i = 0; i < frames; i++) o.writeBytes(adtsFrame());
            return o.toByteArray();
        }

        /** Segment n: PAT, PMT and one PES per AAC frame, PTS = n * 2.048 s (mod 2^33), PCR on each PES. */
        static byte[] segment(long n) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            int[] cc = {(int) (n & 15), (int) (n & 15), 0};                                      // 96 audio packets a segment: CC runs on
            o.writeBytes(psi(0, 0, new byte[]{0, 1, (byte) 0xF0, 0x00}, 0x00, cc));                       // PAT: program 1 -> PMT PID 0x1000
            o.writeBytes(psi(0x1000, 1, new byte[]{(byte) 0xE1, 0x01, (byte) 0xF0, 0x00, 0x0F, (byte) 0xE1, 0x01, (byte) 0xF0, 0x00}, 0x02, cc)); // PMT: PCR 0x101, ADTS AAC on 0x101
            byte[] frame = adtsFrame();
            for (int k = 0; k < FRAMES_PER_SEG; k++) {
                long pts = ((n * FRAMES_PER_SEG + k) * 1024L * 90000L / 48000L + 90000L) & ((1L << 33) - 1);
                byte[] pes = new byte[14 + frame.length];
                int plen = 8 + frame.length;
                byte[] hdr = {0, 0, 1, (byte) 0xC0, (byte) (plen >> 8), (byte) plen, (byte) 0x80, (byte) 0x80, 5,
                        (byte) (0x21 | ((pts >> 29) & 0x0E)), (byte) (pts >> 22), (byte) (((pts >> 14) & 0xFE) | 1), (byte) (pts >> 7), (byte) (((pts << 1) & 0xFE) | 1)};
                System.arraycopy(hdr, 0, pes, 0, 14);
                System.arraycopy(frame, 0, pes, 14, frame.length);
                long pcr = (pts - 9000) & ((1L << 33) - 1);
                byte[] af = {0x10, (byte) (pcr >> 25), (byte) (pcr >> 17), (byte) (pcr >> 9), (byte) (pcr >> 1), (byte) (((pcr & 1) << 7) | 0x7E), 0};
                o.writeBytes(packet(0x101, true, af, pes, cc, 2));
            }
            return o.toByteArray();
        }

        static byte[] psi(int pid, int idx, byte[] body, int tableId, int[] cc) {
            byte[] sec = new byte[8 + body.length + 4];
            int len = 5 + body.length + 4;
            sec[0] = (byte) tableId; sec[1] = (byte) (0xB0 | (len >> 8)); sec[2] = (byte) len;
            sec[3] = 0; sec[4] = 1; sec[5] = (byte) 0xC1; sec[6] = 0; sec[7] = 0;
            System.arraycopy(body, 0, sec, 8, body.length);
            int crc = crc32mpeg(sec, sec.length - 4);
            for (int i = 0; i < 4; i++) sec[sec.length - 4 + i] = (byte) (crc >>> (24 - 8 * i));
            byte[] payload = new byte[sec.length + 1];                           // pointer_field 0
            System.arraycopy(sec, 0, payload, 1, sec.length);
            return packet(pid, true, null, payload, cc, idx);
        }

        /** One 188-byte packet (payload fits); stuffing goes into the adaptation field. */
        static byte[] packet(int pid, boolean start, byte[] af, byte[] payload, int[] cc, int ccIdx) {
            byte[] p = new byte[188];
            p[0] = 0x47; p[1] = (byte) ((start ? 0x40 : 0) | (pid >> 8)); p[2] = (byte) pid;
            int room = 184 - payload.length;
            int afLen = af == null ? (room > 0 ? room - 1 : -1) : room - 1;
            p[3] = (byte) ((afLen >= 0 ? 0x30 : 0x10) | (cc[ccIdx]++ & 0x0F));
            int pos = 4;
            if (afLen >= 0) {
                p[pos++] = (byte) afLen;
                if (afLen > 0) {
                    byte[] fields = af != null ? af : new byte[]{0};
                    int used = af != null ? af.length - 1 : 0;
                    p[pos] = fields[0];
                    for (int i = 1; i <= used; i++) p[pos + i] = fields[i];
                    for (int i = used + 1; i < afLen; i++) p[pos + i] = (byte) 0xFF;
                    pos += afLen;
                }
            }
            System.arraycopy(payload, 0, p, pos, payload.length);
            return p;
        }

        static int crc32mpeg(byte[] b, int len) {
            int crc = 0xFFFFFFFF;
            for (int i = 0; i < len; i++) {
                crc ^= (b[i] & 0xFF) << 24;
                for (int k = 0; k < 8; k++) crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
            return crc;
        }

        /** A flat 160x90 PNG whose colour is taken from the path, so each logo/poster differs. */
        static byte[] png(String key) {
            int w = 160, h = 90, rgb = key.hashCode() | 0x404040;
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                boolean border = x < 4 || y < 4 || x >= w - 4 || y >= h - 4;
                raw[o] = (byte) (border ? 0xFF : rgb >> 16); raw[o + 1] = (byte) (border ? 0xFF : rgb >> 8); raw[o + 2] = (byte) (border ? 0xFF : rgb);
            }
            Deflater def = new Deflater();
            def.setInput(raw); def.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!def.finished()) z.write(buf, 0, def.deflate(buf));
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(o, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(o, "IDAT", z.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return o.toByteArray();
        }

        static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            o.write(data.length >>> 24); o.write(data.length >>> 16); o.write(data.length >>> 8); o.write(data.length);
            o.writeBytes(t); o.writeBytes(data);
            CRC32 c = new CRC32(); c.update(t); c.update(data);
            long v = c.getValue();
            o.write((int) (v >>> 24)); o.write((int) (v >>> 16)); o.write((int) (v >>> 8)); o.write((int) v);
        }
    }

    // ---------------------------------------------------------------- minimal JSON

    static final class Json {
        final String s; int i;
        Json(String s) { this.s = s; }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            j.ws();
            if (j.i != s.length()) throw new IllegalArgumentException("trailing data at " + j.i);
            return v;
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        Object value() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws(); String k = (String) value(); ws(); expect(':');
                    m.put(k, value()); ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}'); return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value()); ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']'); return l;
                }
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while (s.charAt(i) != '"') {
                    char ch = s.charAt(i++);
                    if (ch != '\\') { b.append(ch); continue; }
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break; case 't': b.append('\t'); break; case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break; case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                }
                i++;
                return b.toString();
            }
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (st == i) throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
            String num = s.substring(st, i);
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        void expect(char c) { if (s.charAt(i) != c) throw new IllegalArgumentException("expected '" + c + "' at " + i); i++; }

        static String write(Object o) { StringBuilder b = new StringBuilder(); write(o, b); return b.toString(); }

        static void write(Object o, StringBuilder b) {
            if (o == null) b.append("null");
            else if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), b); b.append(':'); write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                boolean first = true;
                for (Object x : (Collection<?>) o) { if (!first) b.append(','); first = false; write(x, b); }
                b.append(']');
            } else if (o instanceof Double && ((Double) o) == Math.rint((Double) o) && !((Double) o).isInfinite() && Math.abs((Double) o) < 1e15) {
                b.append(((Double) o).longValue()).append(".0");
            } else if (o instanceof Number || o instanceof Boolean) b.append(o);
            else {
                b.append('"');
                for (char c : o.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}

/*
 * A small working replacement for the app's bus server, written for running and testing the app
 * here. It answers the 13 busQInterface paths the app's request models build, computed from the
 * invented city in city.json (see CityData), and keeps what the app submits in memory.
 *
 *   java -cp <classes>:<city.json dir>:<gson jar> busserver.BusServer 9580
 *   HttpServer s = BusServer.start(0); int port = s.getAddress().getPort();
 */
package busserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class BusServer {

    public static final String PREFIX = "/busQInterface/v1.0/";
    static final Set<String> SIGNED = new HashSet<>(Arrays.asList("lineInfo", "oneBusStation", "dispatchBus",
            "newsBroadcast", "appEvaluate", "appFeedBack", "uploadFile", "appSatisfaction"));
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9580;
        HttpServer server = start(port);
        System.out.println("Bus server listening on http://127.0.0.1:" + server.getAddress().getPort() + PREFIX);
    }

    /** Starts a server on the port (0 = a free one); read the port from getAddress().getPort(). */
    public static HttpServer start(int port) throws IOException {
        CityData data = CityData.load();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new Handler(data));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "busserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    // ---- what the app submits, kept in memory (shared by every server in this JVM) ----

    /** One stored submission: its id, the request parameters (decoded) and, for uploads, the parts. */
    public static final class Record {
        public final int id;
        public final Map<String, String> fields;
        public final List<Part> parts;
        public final long receivedAt = System.currentTimeMillis();

        Record(int id, Map<String, String> fields, List<Part> parts) {
            this.id = id;
            this.fields = Collections.unmodifiableMap(fields);
            this.parts = Collections.unmodifiableList(parts);
        }
    }

    /** One part of a multipart upload. */
    public static final class Part {
        public final String name, filename, contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final List<Record> EVALUATIONS = new ArrayList<>();
    private static final List<Record> UPLOADS = new ArrayList<>();
    private static final List<Record> FEEDBACK = new ArrayList<>();
    private static final List<Record> SURVEYS = new ArrayList<>();

    public static List<Record> evaluations() { return copy(EVALUATIONS); }
    public static List<Record> uploads() { return copy(UPLOADS); }
    public static List<Record> feedback() { return copy(FEEDBACK); }
    public static List<Record> surveys() { return copy(SURVEYS); }

    private static List<Record> copy(List<Record> l) {
        synchronized (l) { return new ArrayList<>(l); }
    }

    private static Record store(List<Record> l, Map<String, String> fields, List<Part> parts) {
        Record r = new Record(NEXT_ID.getAndIncrement(), fields, parts);
        synchronized (l) { l.add(r); }
        return r;
    }

    private static Record findEvaluation(String id) {
        synchronized (EVALUATIONS) {
            for (Record r : EVALUATIONS) if (String.valueOf(r.id).equals(id)) return r;
        }
        return null;
    }

    static void log(String msg) {
        System.err.println("[busserver] " + msg);
    }

    // ---- HTTP ----

    /** The query as received: names and values decoded, in order, duplicates kept. */
    static final class Query {
        final List<String[]> pairs = new ArrayList<>();

        String get(String key) {
            for (String[] p : pairs) if (p[0].equals(key)) return p[1];
            return null;
        }

        Map<String, String> toMap() {
            Map<String, String> m = new LinkedHashMap<>();
            for (String[] p : pairs) if (!p[0].equals("v_signMsg")) m.put(p[0], p[1]);
            return m;
        }
    }

    static final class Handler implements HttpHandler {
        final CityData data;
        volatile String warnedDate;

        Handler(CityData data) { this.data = data; }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            int status = 200;
            Object answer;
            try {
                byte[] body = readAll(ex.getRequestBody());
                String path = ex.getRequestURI().getRawPath();
                String rawQuery = ex.getRequestURI().getRawQuery();
                String name = path != null && path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
                // Signed values and searched names were form-encoded (URLEncoder: "+" is a space);
                // other values are raw text that OkHttp percent-encoded, where "+" is a plus.
                Query q = parseQuery(rawQuery, SIGNED.contains(name) || name.equals("searchStationsByName")
                        || name.equals("getLineDataByName"));
                answer = SIGNED.contains(name) && !checkSignature(path, name, q)
                        ? fail("01", "签名验证失败") : route(name, q, ex, body);
                if (answer == null) {
                    status = 404;
                    answer = fail("404", "未知接口: " + path);
                }
            } catch (Exception e) {
                log("error: " + e);
                answer = fail("500", "服务器内部错误: " + e.getMessage());
            }
            byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }

        Object route(String name, Query q, HttpExchange ex, byte[] body) {
            switch (name) {
                case "lineInfo": return lineInfo(q);
                case "getLineDataByName": return getLineDataByName(q);
                case "getLineData": return getLineData();
                case "oneBusStation": return oneBusStation(q);
                case "dispatchBus": return dispatchBus(q);
                case "newsBroadcast": return newsBroadcast(q);
                case "appEvaluate": return appEvaluate(q);
                case "appFeedBack": return appFeedBack(q);
                case "uploadFile": return uploadFile(q, ex.getRequestHeaders().getFirst("Content-Type"), body);
                case "getLineDataByNames": return getLineDataByNames(q);
                case "searchStationsByName": return searchStationsByName(q);
                case "searchStationsByLatlng": return searchStationsByLatlng(q);
                case "appSatisfaction": return appSatisfaction(q);
                default: return null;
            }
        }

        // one line, both directions, in full
        Object lineInfo(Query q) {
            String uuid = q.get("v_line_uuid");
            if (isBlank(uuid)) return fail("01", "缺少参数v_line_uuid");
            CityData.Line line = data.findLine(uuid);
            if (line == null) return fail("01", "查询不到相关线路: " + uuid);
            List<Object> etc = new ArrayList<>(), stations = new ArrayList<>(), gps = new ArrayList<>();
            for (CityData.Direction d : line.directions) {
                List<CityData.Stop> st = d.stopList();
                etc.add(obj("lineQdname", st.get(0).name, "lineZdname", st.get(st.size() - 1).name,
                        "lineMeter", (int) Math.round(d.length()), "lineStart", d.first, "lineEnd", d.last,
                        "lineDir", d.dir, "lineStatnum", st.size()));
                for (int i = 0; i < st.size(); i++) {
                    CityData.Stop s = st.get(i);
                    stations.add(obj("name", s.name, "longitude", s.lng, "latitude", s.lat,
                            "meter", (int) Math.round(d.meterAt(i)), "seq", i + 1, "lineDir", d.dir));
                    gps.add(obj("seq", i, "longitude", s.lng, "latitude", s.lat, "lineDir", d.dir));
                }
            }
            return ok("00", obj("lineUuid", uuid.trim(), "lineName", line.name, "lineEtc", etc,
                    "stations", stations, "gpsStatus", gps, "price", line.price, "singlePrice", line.singlePrice,
                    "lineCompany", line.company, "lineContent", line.content));
        }

        // a line by name: one entry per direction of one line
        Object getLineDataByName(Query q) {
            String name = q.get("name");
            if (isBlank(name)) return fail("01", "缺少参数name");
            List<Object> lines = new ArrayList<>();
            CityData.Line line = data.findLine(name);
            if (line != null) for (CityData.Direction d : line.directions) lines.add(lineInfoJson(d));
            return ok("00", obj("lines", lines, "linesUp", new ArrayList<>(), "linesDown", new ArrayList<>()));
        }

        // every line with its stations
        Object getLineData() {
            List<Object> all = new ArrayList<>(), up = new ArrayList<>(), down = new ArrayList<>();
            for (CityData.Line line : data.lines) {
                for (CityData.Direction d : line.directions) {
                    Object j = lineInfoJson(d);
                    all.add(j);
                    (d.dir == 1 ? down : up).add(j);
                }
            }
            return ok("00", obj("lines", all, "linesUp", up, "linesDown", down));
        }

        Map<String, Object> lineInfoJson(CityData.Direction d) {
            CityData.Line line = d.line();
            List<Object> stations = new ArrayList<>();
            List<CityData.Stop> st = d.stopList();
            for (int i = 0; i < st.size(); i++) {
                CityData.Stop s = st.get(i);
                stations.add(obj("stationNo", i + 1, "stationName", s.name, "lat", s.lat, "lng", s.lng,
                        "stationId", s.id, "seq", i + 1, "name", s.name, "latitude", s.lat, "longitude", s.lng));
            }
            int lineNo;
            try {
                lineNo = Integer.parseInt(line.uuid);
            } catch (NumberFormatException e) {
                lineNo = data.lines.indexOf(line) + 1;
            }
            return obj("lineNo", lineNo, "lineName", line.name, "direction", d.dir, "startTime", d.first,
                    "endTime", d.last, "baiduId", d.baiduId, "lineSimpleName", line.simpleName,
                    "lineOrganId", "", "lineOrganName", line.company, "lineParentId", line.uuid,
                    "lineParentName", line.name, "stations", stations);
        }

        // live buses by line uuid (or a direction's baiduId)
        Object oneBusStation(Query q) {
            String uuid = q.get("v_line_uuid"), bdid = q.get("v_line_bdid");
            CityData.Line line = null;
            Integer dir = parseIntOrNull(q.get("v_line_dir"));
            if (!isBlank(uuid)) {
                line = data.findLine(uuid);
            } else if (!isBlank(bdid) && !"0".equals(bdid.trim())) {
                CityData.Direction d = data.findDirectionByBaiduId(bdid.trim());
                if (d != null) {
                    line = d.line();
                    if (dir == null) dir = d.dir;
                }
            } else {
                return fail("01", "缺少参数v_line_uuid或v_line_bdid");
            }
            if (line == null) return fail("01", "查询不到相关线路");
            CityData.Direction d = line.direction(dir == null ? 0 : dir);
            if (d == null) return fail("01", "线路方向错误: " + q.get("v_line_dir"));
            List<Object> list = new ArrayList<>();
            for (CityData.Bus b : data.buses(d, CityData.now())) {
                if (b.state != 1) continue; // this answer has no state field, so only running buses
                list.add(obj("busId", b.busId, "busLongitude", b.lng, "busLatitude", b.lat, "busGpsTime", b.gpsTime,
                        "stationSeq", b.stationSeq, "busDistance", b.busDistance));
            }
            return ok("00", obj("busList", list));
        }

        // bus states by short line name and direction
        Object dispatchBus(Query q) {
            String name = q.get("line_name");
            if (isBlank(name)) return fail("01", "缺少参数line_name");
            CityData.Line line = data.findLine(name);
            if (line == null) return fail("01", "查询不到相关线路: " + name);
            Integer dir = parseIntOrNull(q.get("direction"));
            CityData.Direction d = line.direction(dir == null ? 0 : dir);
            if (d == null) return fail("01", "线路方向错误: " + q.get("direction"));
            String date = q.get("date");
            if (!isBlank(date) && !date.trim().equals(CityData.now().toLocalDate().toString())
                    && !date.trim().equals(warnedDate)) {
                warnedDate = date.trim();
                log("dispatchBus: date " + date + " is not the server's today; the server clock is used");
            }
            List<Object> list = new ArrayList<>();
            for (CityData.Bus b : data.buses(d, CityData.now())) {
                list.add(obj("busId", b.busId, "busLongitude", b.lng, "busLatitude", b.lat, "busGpsTime", b.gpsTime,
                        "stationSeq", b.stationSeq, "busDistance", b.busDistance, "state", b.state,
                        "startTime", b.startTime, "viaStationTimes", b.viaStationTimes));
            }
            return ok("00", obj("busList", list));
        }

        // news after an id, newest first
        Object newsBroadcast(Query q) {
            Integer count = parseIntOrNull(q.get("v_count")), after = parseIntOrNull(q.get("v_id"));
            if ((q.get("v_count") != null && count == null) || (q.get("v_id") != null && after == null)) {
                return fail("01", "参数错误: v_count和v_id须为整数");
            }
            List<Object> list = new ArrayList<>();
            for (CityData.News n : data.newsAfter(after == null ? 0 : after, count == null ? 10 : count)) {
                list.add(obj("id", String.valueOf(n.id), "title", n.title, "content", n.content, "timeadded", n.timeadded));
            }
            return ok("00", obj("newsList", list));
        }

        // rate a line ride
        Object appEvaluate(Query q) {
            String lineName = q.get("v_line_uuid");
            CityData.Line line = data.findLine(lineName);
            if (line == null) {
                CityData.Direction byBd = data.findDirectionByBaiduId(q.get("v_line_bdid"));
                if (byBd != null) line = byBd.line();
            }
            if (line == null) return fail("400", "线路不存在: " + lineName);
            Integer dir = parseIntOrNull(q.get("v_line_dir"));
            CityData.Direction d = dir == null ? null : line.direction(dir);
            if (d == null) return fail("400", "线路方向错误: " + q.get("v_line_dir"));
            try {
                LocalDate.parse(String.valueOf(q.get("takebusDate")).trim(), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception e) {
                return fail("400", "乘车日期格式错误: " + q.get("takebusDate"));
            }
            int on = hhmmMinutes(q.get("onTime")), out = hhmmMinutes(q.get("outTime"));
            if (on < 0 || out < 0) return fail("400", "上下车时间格式错误");
            if (out <= on) return fail("400", "下车时间须晚于上车时间");
            String onSt = q.get("onStationName"), outSt = q.get("outStationName");
            if (!inOrder(d, onSt, outSt)) return fail("400", "上下车站点不在该线路方向上: " + onSt + " → " + outSt);
            Integer score = parseIntOrNull(q.get("score"));
            if (score == null || score < 1 || score > 5) return fail("400", "评分须为1到5");
            if (isBlank(q.get("evaluate"))) return fail("400", "评价内容不能为空");
            Record r = store(EVALUATIONS, q.toMap(), Collections.emptyList());
            return ok("200", obj("evaluateId", String.valueOf(r.id)));
        }

        boolean inOrder(CityData.Direction d, String on, String out) {
            if (on == null || out == null) return false;
            List<CityData.Stop> st = d.stopList();
            for (int i = 0; i < st.size(); i++) {
                if (!st.get(i).name.equals(on.trim())) continue;
                for (int j = i + 1; j < st.size(); j++) if (st.get(j).name.equals(out.trim())) return true;
            }
            return false;
        }

        // attachments of an evaluation (multipart POST; any part names)
        Object uploadFile(Query q, String contentType, byte[] body) {
            String evaluateId = q.get("evaluateId");
            if (isBlank(evaluateId)) return fail("400", "缺少参数evaluateId");
            if (findEvaluation(evaluateId.trim()) == null) return fail("404", "评价不存在: " + evaluateId);
            List<Part> parts = new ArrayList<>();
            String boundary = boundaryOf(contentType);
            if (boundary != null) {
                parts = parseMultipart(body, boundary);
            } else if (body.length > 0) {
                parts.add(new Part("body", null, contentType, body));
            }
            Map<String, String> fields = q.toMap();
            for (int i = 0; i < parts.size(); i++) {
                Part p = parts.get(i);
                fields.put("part" + (i + 1) + ":" + p.name, (p.filename == null ? "" : p.filename) + " (" + p.bytes.length + " bytes)");
            }
            Record r = store(UPLOADS, fields, parts);
            log("upload " + r.id + " for evaluation " + evaluateId + ": " + parts.size() + " part(s)");
            return ok("200", obj("feedBackId", String.valueOf(r.id), "evaluateId", evaluateId.trim(), "files", parts.size()));
        }

        // app feedback
        Object appFeedBack(Query q) {
            if (isBlank(q.get("v_content"))) return fail("400", "反馈内容不能为空");
            Record r = store(FEEDBACK, q.toMap(), Collections.emptyList());
            return ok("200", obj("feedBackId", String.valueOf(r.id)));
        }

        // summary rows, one per requested name that is a line
        Object getLineDataByNames(Query q) {
            String names = q.get("names");
            if (names == null) return fail("01", "缺少参数names");
            List<Object> lines = new ArrayList<>();
            boolean any = false;
            for (String token : names.split("[,;]")) {
                if (token.trim().isEmpty()) continue;
                any = true;
                CityData.Line line = data.findLine(token);
                if (line == null) {
                    log("getLineDataByNames: no line " + token);
                    continue;
                }
                StringBuilder detail = new StringBuilder();
                for (CityData.Direction d : line.directions) {
                    List<CityData.Stop> st = d.stopList();
                    if (detail.length() > 0) detail.append('\n');
                    detail.append(st.get(0).name).append('-').append(st.get(st.size() - 1).name);
                }
                lines.add(obj("name", token, "uid", line.uuid, "detail", detail.toString()));
            }
            if (!any) return fail("01", "缺少参数names");
            return ok("00", obj("lines", lines));
        }

        // stations by name
        Object searchStationsByName(Query q) {
            String name = q.get("name");
            if (isBlank(name)) return fail("01", "缺少参数name");
            return ok("00", obj("stations", stationsJson(data.stationsByName(name), false)));
        }

        // stations within a distance, nearest first
        Object searchStationsByLatlng(Query q) {
            Double lat = parseDoubleOrNull(q.get("lat")), lng = parseDoubleOrNull(q.get("lng"));
            Double dist = parseDoubleOrNull(q.get("distance"));
            if (lat == null || lng == null || dist == null) return fail("01", "参数错误: lat、lng、distance须为数字");
            return ok("00", obj("stations", stationsJson(data.stationsNear(lat, lng, dist), true)));
        }

        List<Object> stationsJson(List<CityData.Station> stations, boolean withDistance) {
            List<Object> list = new ArrayList<>();
            for (CityData.Station s : stations) {
                CityData.Direction first = s.serving.get(0);
                Map<String, Object> o = obj("name", s.name, "longitude", s.stop.lng, "latitude", s.stop.lat,
                        "lineNames", s.lineNames(),
                        "line", obj("lineUuid", first.line().uuid, "name", first.line().name, "direction", first.dir));
                if (withDistance) o.put("distance", (int) Math.round(s.distance)); // metres; extra, the app ignores it
                list.add(o);
            }
            return list;
        }

        // satisfaction survey
        Object appSatisfaction(Query q) {
            String[] keys = {"waitingTime", "convenience", "attitude", "information", "comfortability",
                    "waitingEnvironment", "sanitationEnvironment"};
            double[] weights = {2, 2, 1.5, 1.5, 1, 1, 1};
            double score = 0;
            for (int i = 0; i < keys.length; i++) {
                Integer v = parseIntOrNull(q.get(keys[i]));
                if (v == null || !(v == 0 || v == 6 || v == 8 || v == 10)) {
                    return fail("01", "评分项" + keys[i] + "须为0、6、8或10");
                }
                score += v * weights[i];
            }
            if (isBlank(q.get("line"))) return fail("01", "线路不能为空");
            if (isBlank(q.get("comments"))) return fail("01", "意见或建议不能为空");
            Double sent = parseDoubleOrNull(q.get("score"));
            Map<String, String> fields = q.toMap();
            fields.put("computedScore", String.valueOf(score));
            if (sent == null || Math.abs(sent - score) > 1e-6) {
                log("appSatisfaction: score " + q.get("score") + " differs from the computed " + score);
                fields.put("scoreMismatch", "true");
            }
            Record r = store(SURVEYS, fields, Collections.emptyList());
            return ok("00", obj("satisfactionId", String.valueOf(r.id), "score", score));
        }
    }

    // ---- signatures: MD5 hex of path?query (without the last v_signMsg) + password; a mismatch is refused ----

    static boolean checkSignature(String path, String name, Query q) {
        int last = -1;
        for (int i = 0; i < q.pairs.size(); i++) if (q.pairs.get(i)[0].equals("v_signMsg")) last = i;
        if (last < 0) {
            log(name + ": no v_signMsg");
            return false;
        }
        String sent = q.pairs.get(last)[1];
        String password = System.getProperty("busserver.password", "YOUR_SIGN_PASSWORD");
        String content = signContent(path, q, last);
        if (md5(content + password).equalsIgnoreCase(sent)) return true;
        log(name + ": signature mismatch (sent " + sent + ", expected " + md5(content + password)
                + " over " + content + "+password)");
        return false;
    }

    private static String signContent(String path, Query q, int skip) {
        StringBuilder sb = new StringBuilder(path).append('?');
        boolean firstPair = true;
        for (int i = 0; i < q.pairs.size(); i++) {
            if (i == skip) continue;
            String k = q.pairs.get(i)[0], v = q.pairs.get(i)[1];
            if (!firstPair) sb.append('&');
            sb.append(k).append('=').append(v);
            firstPair = false;
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- query decoding ----

    static Query parseQuery(String raw, boolean plusIsSpace) {
        Query q = new Query();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.pairs.add(new String[]{decode(k, plusIsSpace), decode(v, plusIsSpace)});
        }
        return q;
    }

    /**
     * Percent-decodes as UTF-8. Raw non-ASCII that reached the query as bytes read one per char
     * (ISO-8859-1) is put back together as UTF-8 too; other non-ASCII chars are kept.
     */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else if (c <= 0xff) {
                out.write(c);
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
                byte[] b = s.substring(i, end).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i = end - 1;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }

    // ---- multipart ----

    static String boundaryOf(String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) return null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9).trim();
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        return null;
    }

    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                String name = null, filename = null, type = null;
                for (String h : headers.split("\r\n")) {
                    String lower = h.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        name = headerParam(h, "name");
                        filename = headerParam(h, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = h.substring(h.indexOf(':') + 1).trim();
                    }
                }
                parts.add(new Part(name == null ? "part" + parts.size() : name, filename, type,
                        Arrays.copyOfRange(body, headerEnd + 4, end)));
            }
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- small helpers ----

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String code, Object body) {
        return obj("result", code, "rcontent", "", "responseBody", body);
    }

    static Map<String, Object> fail(String code, String message) {
        return obj("result", code, "rcontent", message);
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Integer parseIntOrNull(String s) {
        if (s == null) return null;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Double parseDoubleOrNull(String s) {
        if (s == null) return null;
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "0830" -> 510; -1 if not HHmm. */
    static int hhmmMinutes(String s) {
        if (s == null || !s.trim().matches("\\d{4}")) return -1;
        int h = Integer.parseInt(s.trim().substring(0, 2)), m = Integer.parseInt(s.trim().substring(2));
        return h < 24 && m < 60 ? h * 60 + m : -1;
    }
}

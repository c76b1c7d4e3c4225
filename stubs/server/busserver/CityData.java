/*
 * A small working replacement for the app's bus server, written for running and testing the app
 * here. This file holds the city (read from the class-path resource /city.json) and everything
 * computed from it: line and station look-ups, distances, line detail and the live-bus simulation.
 */
package busserver;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class CityData {

    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final double EARTH_RADIUS = 6378137.0;

    // ---- the data as it stands in city.json (Gson fills these) ----

    public static class Point {
        public double lat;
        public double lng;
    }

    public static class Stop {
        public String id;
        public String name;
        public double lat;
        public double lng;
    }

    public static class Direction {
        public int dir;
        public String baiduId;
        public String first;
        public String last;
        public int headwayMin;
        public List<String> stops;

        transient Line line;
        transient List<Stop> stopList;
        /** Metres from the first stop to each stop, along the polyline (the stops in order). */
        transient double[] cumMeters;
        /** Seconds after departure at which the bus arrives at each stop. */
        transient double[] arriveSec;
        transient int firstMin;
        transient int lastMin;

        public Line line() { return line; }
        public List<Stop> stopList() { return stopList; }
        public double meterAt(int i) { return cumMeters[i]; }
        public double length() { return cumMeters[cumMeters.length - 1]; }

        /** Seconds the bus leaves stop i after its departure from the first stop. */
        double leaveSec(int i) {
            return i == 0 ? 0 : arriveSec[i] + line.dwellSec;
        }

        /** Seconds from departure until the bus leaves the terminal (it stays visible while dwelling). */
        double tripSec() {
            return arriveSec[arriveSec.length - 1] + line.dwellSec;
        }

        List<Integer> departures() {
            List<Integer> out = new ArrayList<>();
            int h = Math.max(1, headwayMin);
            for (int t = firstMin; t <= lastMin; t += h) out.add(t);
            return out;
        }
    }

    public static class Line {
        public String uuid;
        public String name;
        public String simpleName;
        public List<String> aliases;
        public String company;
        public String content;
        public int price;
        public int singlePrice;
        public double speedMps;
        public int dwellSec;
        public List<Direction> directions;

        public Direction direction(int dir) {
            for (Direction d : directions) if (d.dir == dir) return d;
            return null;
        }
    }

    public static class News {
        public long id;
        public String title;
        public String content;
        public String timeadded;
    }

    public String city;
    public Point center;
    public String address;
    public List<Stop> stops;
    public List<Line> lines;
    public List<News> news;

    // ---- indexes built after loading ----

    private transient Map<String, Stop> stopById;
    /** Station name -> its stops, in data order. Only stops that some line serves. */
    private transient Map<String, List<Stop>> stopsByName;
    /** Station name -> the line directions that serve it, in line order. */
    private transient Map<String, List<Direction>> servingByName;

    public static CityData load() throws IOException {
        InputStream in = CityData.class.getResourceAsStream("/city.json");
        if (in == null) {
            String path = System.getProperty("busserver.data", "stubs/data/city.json");
            in = new FileInputStream(path);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            CityData data = new Gson().fromJson(r, CityData.class);
            data.index();
            return data;
        }
    }

    private void index() {
        if (stops == null) stops = new ArrayList<>();
        if (lines == null) lines = new ArrayList<>();
        if (news == null) news = new ArrayList<>();
        stopById = new LinkedHashMap<>();
        for (Stop s : stops) stopById.put(s.id, s);
        Map<String, Set<Direction>> serving = new LinkedHashMap<>();
        for (Line line : lines) {
            if (line.aliases == null) line.aliases = new ArrayList<>();
            if (line.simpleName == null) line.simpleName = shortName(line.name);
            if (line.company == null) line.company = "";
            if (line.content == null) line.content = line.name;
            if (line.speedMps <= 0) line.speedMps = 6.0;
            if (line.dwellSec < 0) line.dwellSec = 0;
            if (line.directions == null) line.directions = new ArrayList<>();
            line.directions.sort(Comparator.comparingInt(d -> d.dir));
            for (Direction d : line.directions) {
                d.line = line;
                d.stopList = new ArrayList<>();
                for (String id : d.stops) {
                    Stop s = stopById.get(id);
                    if (s == null) throw new IllegalStateException("line " + line.name + ": unknown stop " + id);
                    d.stopList.add(s);
                    serving.computeIfAbsent(s.name, k -> new LinkedHashSet<>()).add(d);
                }
                int n = d.stopList.size();
                d.cumMeters = new double[n];
                d.arriveSec = new double[n];
                for (int i = 1; i < n; i++) {
                    Stop a = d.stopList.get(i - 1), b = d.stopList.get(i);
                    double seg = distance(a.lat, a.lng, b.lat, b.lng);
                    d.cumMeters[i] = d.cumMeters[i - 1] + seg;
                    d.arriveSec[i] = d.leaveSec(i - 1) + seg / line.speedMps;
                }
                d.firstMin = minutes(d.first);
                d.lastMin = minutes(d.last);
            }
        }
        stopsByName = new LinkedHashMap<>();
        for (Stop s : stops) {
            if (serving.containsKey(s.name)) stopsByName.computeIfAbsent(s.name, k -> new ArrayList<>()).add(s);
        }
        servingByName = new LinkedHashMap<>();
        for (Map.Entry<String, Set<Direction>> e : serving.entrySet()) {
            servingByName.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    // ---- look-ups ----

    /**
     * "1路" -> "1", "801路下环" -> "801", "1路(上行)" -> "1", "brt" -> "BRT": the key the client's names
     * share (it drops 路 and 上环/下环, or cuts the name before 路 for dispatchBus).
     */
    static String shortName(String s) {
        if (s == null) return "";
        String t = s.trim();
        int p = indexOfAny(t, "(（");
        if (p >= 0) t = t.substring(0, p);
        t = t.replace("上环", "").replace("下环", "").replace("路", "");
        return t.trim().toUpperCase(Locale.ROOT);
    }

    private static int indexOfAny(String s, String chars) {
        for (int i = 0; i < s.length(); i++) if (chars.indexOf(s.charAt(i)) >= 0) return i;
        return -1;
    }

    /**
     * One line for a name or id the client sends: the exact name, the uuid, then the name with 路 (and
     * 上环/下环, a bracketed suffix) removed, the simple name, an alias. Never a fuzzy match.
     */
    public Line findLine(String query) {
        if (query == null) return null;
        String q = query.trim();
        if (q.isEmpty()) return null;
        for (Line l : lines) if (l.name.equals(q)) return l;
        for (Line l : lines) if (l.uuid.equals(q)) return l;
        String key = shortName(q);
        if (key.isEmpty()) return null;
        for (Line l : lines) if (shortName(l.name).equals(key)) return l;
        for (Line l : lines) if (l.simpleName.equalsIgnoreCase(key)) return l;
        for (Line l : lines) {
            for (String a : l.aliases) if (a.equalsIgnoreCase(q) || shortName(a).equals(key)) return l;
        }
        return null;
    }

    public Direction findDirectionByBaiduId(String baiduId) {
        if (baiduId == null) return null;
        for (Line l : lines) for (Direction d : l.directions) if (baiduId.equals(d.baiduId)) return d;
        return null;
    }

    /** A served station name: its stops, and the lines serving it. */
    public static final class Station {
        public final String name;
        public final Stop stop;        // the stop whose coordinates are reported
        public final double distance;  // metres from the query point, or 0
        public final List<Direction> serving;

        Station(String name, Stop stop, double distance, List<Direction> serving) {
            this.name = name;
            this.stop = stop;
            this.distance = distance;
            this.serving = serving;
        }

        /** Distinct line names, joined by ",". */
        public String lineNames() {
            Set<String> names = new LinkedHashSet<>();
            for (Direction d : serving) names.add(d.line.name);
            return String.join(",", names);
        }
    }

    /** Stations whose name contains the query (Latin letters case-insensitive; a trailing 站 may be left out). */
    public List<Station> stationsByName(String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        String q2 = q.length() > 1 && q.endsWith("站") ? q.substring(0, q.length() - 1) : q;
        List<Station> exact = new ArrayList<>(), prefix = new ArrayList<>(), other = new ArrayList<>();
        for (Map.Entry<String, List<Stop>> e : stopsByName.entrySet()) {
            String name = e.getKey();
            String n = name.toLowerCase(Locale.ROOT);
            if (!n.contains(q) && !n.contains(q2)) continue;
            Station st = new Station(name, e.getValue().get(0), 0, servingByName.get(name));
            if (n.equals(q) || n.equals(q2)) exact.add(st);
            else if (n.startsWith(q) || n.startsWith(q2)) prefix.add(st);
            else other.add(st);
        }
        List<Station> out = new ArrayList<>(exact);
        out.addAll(prefix);
        out.addAll(other);
        return out;
    }

    /** Stations within radius metres of the point, nearest first, each with its nearest stop. */
    public List<Station> stationsNear(double lat, double lng, double radius) {
        List<Station> out = new ArrayList<>();
        for (Map.Entry<String, List<Stop>> e : stopsByName.entrySet()) {
            Stop best = null;
            double bestD = Double.MAX_VALUE;
            for (Stop s : e.getValue()) {
                double d = distance(lat, lng, s.lat, s.lng);
                if (d < bestD) { bestD = d; best = s; }
            }
            if (best != null && bestD <= radius) out.add(new Station(e.getKey(), best, bestD, servingByName.get(e.getKey())));
        }
        out.sort(Comparator.comparingDouble(s -> s.distance));
        return out;
    }

    /** News with an id above afterId, newest first, at most count (count <= 0: all). */
    public List<News> newsAfter(long afterId, int count) {
        List<News> out = new ArrayList<>();
        for (News n : news) if (n.id > afterId) out.add(n);
        out.sort((a, b) -> Long.compare(b.id, a.id));
        if (count > 0 && out.size() > count) out = new ArrayList<>(out.subList(0, count));
        return out;
    }

    // ---- geometry and time ----

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.trim().split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static String hhmm(long secondsOfDay) {
        long m = Math.floorMod(secondsOfDay / 60, 24 * 60);
        return String.format(Locale.ROOT, "%02d:%02d", m / 60, m % 60);
    }

    /**
     * The server clock in Asia/Shanghai. The system property busserver.now (an ISO local date-time such
     * as 2024-05-01T08:00:00, read on every call) pins it, so tests can choose the hour.
     */
    public static ZonedDateTime now() {
        String fixed = System.getProperty("busserver.now");
        if (fixed != null && !fixed.trim().isEmpty()) return LocalDateTime.parse(fixed.trim()).atZone(ZONE);
        return ZonedDateTime.now(ZONE);
    }

    // ---- live buses ----

    /** One simulated bus, in the client's terms. */
    public static final class Bus {
        public String busId;
        public double lat, lng;
        public long gpsTime;
        /** Number of stations already reached (0 for a bus not yet departed). */
        public int stationSeq;
        /** Metres past the last station reached; 0 while standing at it. */
        public int busDistance;
        /** 1 = running, 3 = waiting to depart. */
        public int state;
        public String startTime;
        public List<String> viaStationTimes;
    }

    /**
     * Running buses of this direction at the given time (front-most first), then the next departure
     * as a waiting bus (state 3): departures every headway from first to last, a constant speed
     * along the polyline and a fixed dwell at each stop.
     */
    public List<Bus> buses(Direction d, ZonedDateTime at) {
        List<Bus> running = new ArrayList<>();
        long nowSec = at.toLocalTime().toSecondOfDay();
        long gpsTime = at.toInstant().toEpochMilli();
        int n = d.stopList.size();
        List<Integer> deps = d.departures();
        // Yesterday's late trips may still run after midnight.
        for (int dayShift : new int[]{1, 0}) {
            for (int depMin : deps) {
                double e = nowSec + dayShift * 86400L - depMin * 60L;
                if (e < 0 || e >= d.tripSec()) continue;
                Bus b = new Bus();
                b.state = 1;
                b.gpsTime = gpsTime;
                b.startTime = hhmm(depMin * 60L);
                b.busId = busId(d, depMin);
                int i = 0; // last station reached
                while (i + 1 < n && d.arriveSec[i + 1] <= e) i++;
                b.stationSeq = i + 1;
                Stop s = d.stopList.get(i);
                double moved = e - d.leaveSec(i);
                if (moved <= 0 || i == n - 1) {
                    b.busDistance = 0;
                    b.lat = s.lat;
                    b.lng = s.lng;
                } else {
                    Stop t = d.stopList.get(i + 1);
                    double seg = d.cumMeters[i + 1] - d.cumMeters[i];
                    double m = Math.min(moved * d.line.speedMps, seg);
                    double f = seg > 0 ? m / seg : 0;
                    b.busDistance = (int) Math.floor(m);
                    b.lat = round6(s.lat + (t.lat - s.lat) * f);
                    b.lng = round6(s.lng + (t.lng - s.lng) * f);
                }
                b.viaStationTimes = new ArrayList<>();
                for (int k = 0; k < n; k++) {
                    b.viaStationTimes.add(k <= i ? hhmm(depMin * 60L + (long) d.arriveSec[k]) : "");
                }
                running.add(b);
            }
        }
        running.sort((x, y) -> x.stationSeq != y.stationSeq
                ? Integer.compare(y.stationSeq, x.stationSeq) : Integer.compare(y.busDistance, x.busDistance));
        Integer next = null;
        for (int depMin : deps) {
            if (depMin * 60L > nowSec) { next = depMin; break; }
        }
        if (next == null && !deps.isEmpty()) next = deps.get(0); // tomorrow's first
        if (next != null) {
            Bus w = new Bus();
            w.state = 3;
            w.gpsTime = gpsTime;
            w.startTime = hhmm(next * 60L);
            w.busId = busId(d, next);
            Stop s = d.stopList.get(0);
            w.lat = s.lat;
            w.lng = s.lng;
            w.stationSeq = 0;
            w.busDistance = 0;
            w.viaStationTimes = Collections.emptyList();
            running.add(w);
        }
        return running;
    }

    private static String busId(Direction d, int depMin) {
        return d.line.simpleName + "-" + d.dir + "-" + String.format(Locale.ROOT, "%02d%02d", depMin / 60, depMin % 60);
    }

    static double round6(double v) {
        return Math.round(v * 1e6) / 1e6;
    }
}

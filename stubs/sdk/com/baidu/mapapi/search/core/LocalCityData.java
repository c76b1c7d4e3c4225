// Small working replacement's shared part, written so the app runs here. Not an SDK type: the
// one place where the search replacements (POI, reverse geocoding, routes, bus lines), the
// location stand-in and the map's default camera read the invented city, from the class-path
// resource "/city.json" (stubs/data/city.json), with Gson:
//   { "city", "center":{"lat","lng"}, "address",
//     "stops":[{"id","name","lat","lng"}],
//     "lines":[{"uuid","name","simpleName","aliases","company","price","singlePrice",
//               "directions":[{"dir","baiduId","first","last","headwayMin","stops":[stop ids]}]}],
//     "pois":[{"uid","name","type":"food|sight|place","lat","lng","address","phone"}], "news":[...] }
// A line direction's polyline is its stops' coordinates in order.
package com.baidu.mapapi.search.core;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalCityData {

    public static final String RESOURCE = "/city.json";
    private static final String TAG = "LocalCityData";
    /** Used only when the resource cannot be read: the middle of the city the app is made for. */
    private static final double FALLBACK_LAT = 30.4550;
    private static final double FALLBACK_LNG = 114.8760;
    private static final int DEFAULT_HEADWAY_MIN = 10;

    public static final class Point {
        public double lat;
        public double lng;
    }

    public static final class Stop {
        public String id;
        public String name;
        public double lat;
        public double lng;

        public LatLng latLng() {
            return new LatLng(lat, lng);
        }
    }

    public static final class Direction {
        public int dir;
        public String baiduId;
        public String first;
        public String last;
        public int headwayMin;
        public List<String> stops;
        /** The line this direction belongs to (set after reading). */
        public transient Line line;

        public int headwayMinutes() {
            return headwayMin > 0 ? headwayMin : DEFAULT_HEADWAY_MIN;
        }
    }

    public static final class Line {
        public String uuid;
        public String name;
        public List<Direction> directions;
    }

    public static final class Poi {
        public String uid;
        public String name;
        public String type;
        public double lat;
        public double lng;
        public String address;
        public String phone;

        public LatLng latLng() {
            return new LatLng(lat, lng);
        }
    }

    private String city;
    private Point center;
    private String address;
    private List<Stop> stops;
    private List<Line> lines;
    private List<Poi> pois;

    private transient Map<String, Stop> stopById;

    private static LocalCityData instance;

    private LocalCityData() {
    }

    /** The city data, read once; an empty city when the resource is missing or unreadable. */
    public static synchronized LocalCityData get() {
        if (instance != null) {
            return instance;
        }
        LocalCityData data = read();
        if (data != null) {
            instance = data;
            return data;
        }
        LocalCityData empty = new LocalCityData();
        empty.normalise();
        return empty;
    }

    private static LocalCityData read() {
        try (InputStream in = LocalCityData.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                warn("class-path resource " + RESOURCE + " not found", null);
                return null;
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            LocalCityData data = new Gson().fromJson(reader, LocalCityData.class);
            if (data == null) {
                return null;
            }
            data.normalise();
            return data;
        } catch (Exception e) {
            warn("cannot read " + RESOURCE, e);
            return null;
        }
    }

    private static void warn(String msg, Throwable t) {
        try {
            Log.w(TAG, msg, t);
        } catch (RuntimeException e) {
            System.err.println(TAG + ": " + msg);
        }
    }

    private void normalise() {
        if (city == null) {
            city = "";
        }
        if (address == null) {
            address = "";
        }
        stops = stops == null ? new ArrayList<Stop>() : stops;
        lines = lines == null ? new ArrayList<Line>() : lines;
        pois = pois == null ? new ArrayList<Poi>() : pois;
        stops.removeAll(Collections.singleton((Stop) null));
        lines.removeAll(Collections.singleton((Line) null));
        pois.removeAll(Collections.singleton((Poi) null));
        stopById = new HashMap<>();
        for (Stop s : stops) {
            if (s.id != null) {
                stopById.put(s.id, s);
            }
        }
        for (Line line : lines) {
            if (line.directions == null) {
                line.directions = new ArrayList<>();
            }
            line.directions.removeAll(Collections.singleton((Direction) null));
            for (Direction d : line.directions) {
                d.line = line;
                if (d.stops == null) {
                    d.stops = new ArrayList<>();
                }
            }
        }
    }

    // ---- reading -----------------------------------------------------------------------------

    /** The city's name, never null. */
    public String city() {
        return city;
    }

    /** The city's address line, never null. */
    public String address() {
        return address;
    }

    public LatLng centerLatLng() {
        if (center == null) {
            return new LatLng(FALLBACK_LAT, FALLBACK_LNG);
        }
        return new LatLng(center.lat, center.lng);
    }

    public List<Stop> stops() {
        return Collections.unmodifiableList(stops);
    }

    public List<Line> lines() {
        return Collections.unmodifiableList(lines);
    }

    public List<Poi> pois() {
        return Collections.unmodifiableList(pois);
    }

    public Stop stop(String id) {
        return id == null ? null : stopById.get(id);
    }

    /** A direction's stops in order (unknown ids skipped). */
    public List<Stop> stopsOf(Direction direction) {
        List<Stop> list = new ArrayList<>();
        for (String id : direction.stops) {
            Stop s = stop(id);
            if (s != null) {
                list.add(s);
            }
        }
        return list;
    }

    /** The line direction whose baiduId is the given uid, or null. */
    public Direction directionByBaiduId(String uid) {
        if (uid == null) {
            return null;
        }
        for (Line line : lines) {
            for (Direction d : line.directions) {
                if (uid.equals(d.baiduId)) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The lines that stop at the given stop, in data order. */
    public List<Line> linesThrough(String stopId) {
        List<Line> list = new ArrayList<>();
        for (Line line : lines) {
            for (Direction d : line.directions) {
                if (d.stops.contains(stopId)) {
                    list.add(line);
                    break;
                }
            }
        }
        return list;
    }

    // ---- helpers -----------------------------------------------------------------------------

    public static double distance(LatLng a, LatLng b) {
        return DistanceUtil.getDistance(a, b);
    }

    /** Today at the given "HH:mm" in the default time zone; null when the text is not a time. */
    public static Date todayAt(String hhmm) {
        if (hhmm == null) {
            return null;
        }
        String[] parts = hhmm.trim().split(":");
        try {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
            c.set(Calendar.MINUTE, parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTime();
        } catch (RuntimeException e) {
            return null;
        }
    }
}

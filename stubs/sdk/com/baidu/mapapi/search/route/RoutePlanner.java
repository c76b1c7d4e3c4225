// Small working replacement's route computation (not an SDK type), written so the app runs here.
// Routes are computed from the city data (see LocalCityData) with straight-line distances:
//  - walking: one step start -> end at 1.2 m/s;
//  - driving: one step start -> end at 30 km/h plus one minute;
//  - transit: walk (at most 1.5 km) to a stop, ride one line direction that serves it and, later
//    in its order, a stop at most 1.5 km from the end, walk to the end. Each line gives its best
//    plan (least total time); when no single line fits, plans with one change at a stop two lines
//    share are tried. Up to 5 plans, quickest first; besides the quickest, only plans quicker
//    than walking all the way. A ride takes half the headway of waiting, 20 km/h between stops
//    and 30 s at each stop. Start and end less than 300 m apart give ST_EN_TOO_NEAR; no plan at
//    all gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalCityData;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RoutePlanner {

    static final double WALK_MPS = 1.2;
    static final double BUS_MPS = 20000.0 / 3600.0;
    static final int DWELL_S = 30;
    static final double DRIVE_MPS = 30000.0 / 3600.0;
    static final int DRIVE_OVERHEAD_S = 60;
    static final double MAX_WALK_M = 1500;
    static final double TOO_NEAR_M = 300;
    static final int MAX_PLANS = 5;

    private RoutePlanner() {
    }

    // ---- walking and driving -----------------------------------------------------------------

    static WalkingRouteResult walking(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        int d = (int) Math.round(LocalCityData.distance(from, to));
        int t = (int) Math.round(d / WALK_MPS);
        RouteNode start = new RouteNode("起点", null, from);
        RouteNode end = new RouteNode("终点", null, to);
        String text = "从起点向" + bearing(from, to) + "步行" + d + "米,到达终点";
        List<WalkingRouteLine.WalkingStep> steps = new ArrayList<>();
        steps.add(new WalkingRouteLine.WalkingStep(text, start, end, d, t, points(from, to)));
        List<WalkingRouteLine> lines = new ArrayList<>();
        lines.add(new WalkingRouteLine(start, end, steps, d, t));
        return new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
    }

    static DrivingRouteResult driving(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        int d = (int) Math.round(LocalCityData.distance(from, to));
        int t = (int) Math.round(d / DRIVE_MPS) + DRIVE_OVERHEAD_S;
        RouteNode start = new RouteNode("起点", null, from);
        RouteNode end = new RouteNode("终点", null, to);
        String text = "从起点向" + bearing(from, to) + "行驶" + d + "米,到达终点";
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        steps.add(new DrivingRouteLine.DrivingStep(text, start, end, d, t, points(from, to)));
        List<DrivingRouteLine> lines = new ArrayList<>();
        lines.add(new DrivingRouteLine(start, end, steps, d, t));
        return new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
    }

    // ---- transit -----------------------------------------------------------------------------

    /** One ride on a line direction, from stop index i to stop index j (i < j). */
    private static final class Ride {
        final LocalCityData.Direction direction;
        final List<LocalCityData.Stop> stops;
        final int i;
        final int j;

        Ride(LocalCityData.Direction direction, List<LocalCityData.Stop> stops, int i, int j) {
            this.direction = direction;
            this.stops = stops;
            this.i = i;
            this.j = j;
        }

        double distance() {
            double sum = 0;
            for (int k = i; k < j; k++) {
                sum += LocalCityData.distance(stops.get(k).latLng(), stops.get(k + 1).latLng());
            }
            return sum;
        }

        double seconds() {
            return direction.headwayMinutes() * 60 / 2.0 + distance() / BUS_MPS + DWELL_S * (j - i);
        }

        LocalCityData.Stop board() {
            return stops.get(i);
        }

        LocalCityData.Stop alight() {
            return stops.get(j);
        }
    }

    private static final class Plan {
        final List<Ride> rides;
        final double seconds;

        Plan(List<Ride> rides, double seconds) {
            this.rides = rides;
            this.seconds = seconds;
        }
    }

    static TransitRouteResult transit(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return new TransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        if (LocalCityData.distance(from, to) < TOO_NEAR_M) {
            return new TransitRouteResult(SearchResult.ERRORNO.ST_EN_TOO_NEAR, null);
        }
        LocalCityData data = LocalCityData.get();
        List<Plan> plans = direct(data, from, to);
        if (plans.isEmpty()) {
            plans = withOneChange(data, from, to);
        }
        if (plans.isEmpty()) {
            return new TransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        Collections.sort(plans, (a, b) -> Double.compare(a.seconds, b.seconds));
        // the quickest plan always stays; the others only when they beat walking all the way
        double walkAll = walkSeconds(LocalCityData.distance(from, to));
        List<TransitRouteLine> lines = new ArrayList<>();
        for (Plan plan : plans) {
            if (lines.size() >= MAX_PLANS || (!lines.isEmpty() && plan.seconds > walkAll)) {
                continue;
            }
            lines.add(build(plan, from, to));
        }
        return new TransitRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
    }

    private static double walkSeconds(double metres) {
        return metres / WALK_MPS;
    }

    private static List<Plan> direct(LocalCityData data, LatLng from, LatLng to) {
        Map<LocalCityData.Line, Plan> bestByLine = new LinkedHashMap<>();
        for (LocalCityData.Line line : data.lines()) {
            for (LocalCityData.Direction d : line.directions) {
                List<LocalCityData.Stop> stops = data.stopsOf(d);
                for (int i = 0; i < stops.size(); i++) {
                    double wi = LocalCityData.distance(from, stops.get(i).latLng());
                    if (wi > MAX_WALK_M) {
                        continue;
                    }
                    for (int j = i + 1; j < stops.size(); j++) {
                        double wj = LocalCityData.distance(stops.get(j).latLng(), to);
                        if (wj > MAX_WALK_M) {
                            continue;
                        }
                        Ride ride = new Ride(d, stops, i, j);
                        double total = walkSeconds(wi) + ride.seconds() + walkSeconds(wj);
                        Plan best = bestByLine.get(line);
                        if (best == null || total < best.seconds) {
                            List<Ride> rides = new ArrayList<>();
                            rides.add(ride);
                            bestByLine.put(line, new Plan(rides, total));
                        }
                    }
                }
            }
        }
        return new ArrayList<>(bestByLine.values());
    }

    private static List<Plan> withOneChange(LocalCityData data, LatLng from, LatLng to) {
        Map<String, Plan> bestByPair = new LinkedHashMap<>();
        for (LocalCityData.Line lineA : data.lines()) {
            for (LocalCityData.Direction a : lineA.directions) {
                List<LocalCityData.Stop> stopsA = data.stopsOf(a);
                for (LocalCityData.Line lineB : data.lines()) {
                    if (lineB == lineA) {
                        continue;
                    }
                    for (LocalCityData.Direction b : lineB.directions) {
                        List<LocalCityData.Stop> stopsB = data.stopsOf(b);
                        for (int k = 1; k < stopsA.size(); k++) {
                            String changeId = stopsA.get(k).id;
                            for (int m = 0; m < stopsB.size() - 1; m++) {
                                if (changeId == null || !changeId.equals(stopsB.get(m).id)) {
                                    continue;
                                }
                                Ride first = null;
                                double firstCost = Double.MAX_VALUE;
                                for (int i = 0; i < k; i++) {
                                    double wi = LocalCityData.distance(from, stopsA.get(i).latLng());
                                    if (wi > MAX_WALK_M) {
                                        continue;
                                    }
                                    Ride r = new Ride(a, stopsA, i, k);
                                    double c = walkSeconds(wi) + r.seconds();
                                    if (c < firstCost) {
                                        firstCost = c;
                                        first = r;
                                    }
                                }
                                Ride second = null;
                                double secondCost = Double.MAX_VALUE;
                                for (int n = m + 1; n < stopsB.size(); n++) {
                                    double wn = LocalCityData.distance(stopsB.get(n).latLng(), to);
                                    if (wn > MAX_WALK_M) {
                                        continue;
                                    }
                                    Ride r = new Ride(b, stopsB, m, n);
                                    double c = r.seconds() + walkSeconds(wn);
                                    if (c < secondCost) {
                                        secondCost = c;
                                        second = r;
                                    }
                                }
                                if (first == null || second == null) {
                                    continue;
                                }
                                String key = lineA.name + "\u0000" + lineB.name;
                                double total = firstCost + secondCost;
                                Plan best = bestByPair.get(key);
                                if (best == null || total < best.seconds) {
                                    List<Ride> rides = new ArrayList<>();
                                    rides.add(first);
                                    rides.add(second);
                                    bestByPair.put(key, new Plan(rides, total));
                                }
                            }
                        }
                    }
                }
            }
        }
        return new ArrayList<>(bestByPair.values());
    }

    private static RouteNode stopNode(LocalCityData.Stop stop) {
        return new RouteNode(stop.name, stop.id, stop.latLng());
    }

    private static TransitRouteLine build(Plan plan, LatLng from, LatLng to) {
        RouteNode start = new RouteNode("起点", null, from);
        RouteNode end = new RouteNode("终点", null, to);
        List<TransitRouteLine.TransitStep> steps = new ArrayList<>();
        RouteNode here = start;
        LatLng herePoint = from;
        for (Ride ride : plan.rides) {
            RouteNode board = stopNode(ride.board());
            LatLng boardPoint = ride.board().latLng();
            int walk = (int) Math.round(LocalCityData.distance(herePoint, boardPoint));
            if (walk >= 1) {
                steps.add(walkStep(walk, here, board, herePoint, boardPoint, ride.board().name));
            }
            RouteNode alight = stopNode(ride.alight());
            int n = ride.j - ride.i;
            String lineName = ride.direction.line.name;
            List<LatLng> way = new ArrayList<>();
            for (int k = ride.i; k <= ride.j; k++) {
                way.add(ride.stops.get(k).latLng());
            }
            steps.add(new TransitRouteLine.TransitStep(
                    TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE,
                    new VehicleInfo(ride.direction.baiduId, lineName, n),
                    "乘坐" + lineName + ",经过" + n + "站,到达" + ride.alight().name,
                    board, alight, (int) Math.round(ride.distance()), (int) Math.round(ride.seconds()), way));
            here = alight;
            herePoint = ride.alight().latLng();
        }
        int walk = (int) Math.round(LocalCityData.distance(herePoint, to));
        if (walk >= 1) {
            steps.add(walkStep(walk, here, end, herePoint, to, "终点"));
        }
        int distance = 0;
        int duration = 0;
        for (TransitRouteLine.TransitStep s : steps) {
            distance += s.getDistance();
            duration += s.getDuration();
        }
        return new TransitRouteLine(start, end, steps, distance, duration);
    }

    private static TransitRouteLine.TransitStep walkStep(int metres, RouteNode entrance, RouteNode exit,
                                                         LatLng a, LatLng b, String toName) {
        return new TransitRouteLine.TransitStep(
                TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING, null,
                "步行" + metres + "米,到达" + toName, entrance, exit, metres,
                (int) Math.round(walkSeconds(metres)), points(a, b));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static List<LatLng> points(LatLng a, LatLng b) {
        List<LatLng> list = new ArrayList<>();
        list.add(a);
        list.add(b);
        return list;
    }

    /** Compass direction (8 points, in Chinese) from a to b. */
    static String bearing(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        double deg = (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round(deg / 45.0) % 8];
    }
}

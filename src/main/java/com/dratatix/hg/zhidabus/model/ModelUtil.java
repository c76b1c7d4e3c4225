/*
 * Converts server JSON results and Baidu map search results into database models for bus lines and
 * stations. The line converters either split one response into two per-direction models by lineDir
 * 0 and 1, or build a single model from a JsonLineInfo, optionally combined with Baidu route
 * geometry. The station converters group per-line entries by station name, keep the first
 * coordinates seen and join the distinct line UUIDs with semicolons. Every method is static and
 * shares no state, and city and company are filled from fixed strings.
 */
package com.dratatix.hg.zhidabus.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.hg.zhidabus.ZhidaApplication;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.model.db.LineGpsData;
import com.dratatix.hg.zhidabus.model.db.LineGpsList;
import com.dratatix.hg.zhidabus.model.db.LineStationData;
import com.dratatix.hg.zhidabus.model.db.LineStationList;
import com.dratatix.hg.zhidabus.model.db.StationLineList;
import com.dratatix.hg.zhidabus.model.json.JsonLineGpsData;
import com.dratatix.hg.zhidabus.model.json.JsonLineInfo;
import com.dratatix.hg.zhidabus.model.json.JsonLineInfoData;
import com.dratatix.hg.zhidabus.model.json.JsonLineResult;
import com.dratatix.hg.zhidabus.model.json.JsonLineStationData;
import com.dratatix.hg.zhidabus.model.json.JsonNearbyData;
import com.dratatix.hg.zhidabus.model.json.JsonNearbyResult;
import com.dratatix.hg.zhidabus.model.json.JsonStationData;
import com.dratatix.hg.zhidabus.model.json.JsonStationInfo;
import com.dratatix.hg.zhidabus.model.json.JsonStationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

@EBean
public class ModelUtil {
    /**
     * Always returns two models: index 0 holds direction 0 and index 1 holds direction 1.
     * Line-wide fields are copied into both, and direction-specific fields come from lineEtc.
     * Entries whose lineDir is neither 0 nor 1 are ignored, and a direction with no lineEtc entry
     * keeps the model's default values for those fields.
     */
    public static List<DBLineModel> JsonLineToDBLine(JsonLineResult jsonLineResult) {
        DBLineModel dbLine1 = new DBLineModel();
        DBLineModel dbLine2 = new DBLineModel();
        JsonLineResult.ResponseBody responseBody = jsonLineResult.responseBody;
        dbLine1.uuid = responseBody.lineUuid;
        dbLine1.name = responseBody.lineName;
        dbLine1.company = responseBody.lineCompany;
        dbLine1.content = responseBody.lineContent;
        dbLine1.single = responseBody.singlePrice;
        dbLine1.price = responseBody.price;

        dbLine2.uuid = responseBody.lineUuid;
        dbLine2.name = responseBody.lineName;
        dbLine2.company = responseBody.lineCompany;
        dbLine2.content = responseBody.lineContent;
        dbLine2.single = responseBody.singlePrice;
        dbLine2.price = responseBody.price;

        // If lineEtc holds two entries for the same direction, the later entry overwrites the
        // earlier one.
        for (JsonLineInfoData lineInfoData : responseBody.lineEtc) {
            if (lineInfoData.lineDir == 0) {
                dbLine1.direction = lineInfoData.lineDir;
                dbLine1.firstBus = lineInfoData.lineStart;
                dbLine1.lastBus = lineInfoData.lineEnd;
                dbLine1.start = lineInfoData.lineQdname;
                dbLine1.end = lineInfoData.lineZdname;
                dbLine1.meter = lineInfoData.lineMeter;
                dbLine1.statnum = lineInfoData.lineStatnum;
            } else if (lineInfoData.lineDir == 1) {
                dbLine2.direction = lineInfoData.lineDir;
                dbLine2.firstBus = lineInfoData.lineStart;
                dbLine2.lastBus = lineInfoData.lineEnd;
                dbLine2.start = lineInfoData.lineQdname;
                dbLine2.end = lineInfoData.lineZdname;
                dbLine2.meter = lineInfoData.lineMeter;
                dbLine2.statnum = lineInfoData.lineStatnum;
            }
        }

        LineGpsList line1Gps = new LineGpsList();
        List<LineGpsData> line1GpsData = new ArrayList<>();
        LineGpsList line2Gps = new LineGpsList();
        List<LineGpsData> line2GpsData = new ArrayList<>();
        // GPS points are only partitioned by direction. They keep their server seq values and
        // input order and are not sorted.
        for (JsonLineGpsData gpsData : responseBody.gpsStatus) {
            LineGpsData lineGpsData = new LineGpsData();
            lineGpsData.seq = gpsData.seq;
            lineGpsData.latitude = gpsData.latitude;
            lineGpsData.longitude = gpsData.longitude;
            if (gpsData.lineDir == 0) {
                line1GpsData.add(lineGpsData);
            } else if (gpsData.lineDir == 1) {
                line2GpsData.add(lineGpsData);
            }
        }
        line1Gps.datas = line1GpsData;
        dbLine1.gpsList = line1Gps;
        line2Gps.datas = line2GpsData;
        dbLine2.gpsList = line2Gps;

        LineStationList line1Stations = new LineStationList();
        List<LineStationData> line1StationsData = new ArrayList<>();
        LineStationList line2Stations = new LineStationList();
        List<LineStationData> line2StationsData = new ArrayList<>();
        // Stations are partitioned by direction in the same way as the GPS points, and the
        // per-station meter value is kept.
        for (JsonLineStationData lineStationData : responseBody.stations) {
            LineStationData stationData = new LineStationData();
            stationData.seq = lineStationData.seq;
            stationData.name = lineStationData.name;
            stationData.longitude = lineStationData.longitude;
            stationData.latitude = lineStationData.latitude;
            stationData.meter = lineStationData.meter;
            if (lineStationData.lineDir == 0) {
                line1StationsData.add(stationData);
            } else if (lineStationData.lineDir == 1) {
                line2StationsData.add(stationData);
            }
        }
        // A statnum of 0 is replaced by the number of stations collected for that direction. For
        // example, 0 with 14 direction-0 stations becomes 14.
        if (dbLine1.statnum == 0) {
            dbLine1.statnum = line1StationsData.size();
        }
        if (dbLine2.statnum == 0) {
            dbLine2.statnum = line2StationsData.size();
        }
        line1Stations.datas = line1StationsData;
        dbLine1.stationList = line1Stations;
        line2Stations.datas = line2StationsData;
        dbLine2.stationList = line2Stations;

        // Both directions get the same fixed city string, since the response carries no city.
        dbLine1.city = "黄冈市";
        dbLine2.city = "黄冈市";

        List<DBLineModel> lines = new ArrayList<>();
        lines.add(dbLine1);
        lines.add(dbLine2);

        return lines;
    }

    /**
     * Builds one single-direction model from a JsonLineInfo. The bdid, name, direction and first
     * and last bus times come from the info, while city and company are fixed strings.
     */
    public static DBLineModel JsonLineToDBLine(JsonLineInfo jsonLineInfo) {
        DBLineModel dbLine = new DBLineModel();
        dbLine.bdid = jsonLineInfo.baiduId;
        dbLine.city = "黄冈市";
        dbLine.name = jsonLineInfo.lineName;
        dbLine.direction = jsonLineInfo.getDirection();
        dbLine.company = "黄冈公交集团";
        dbLine.firstBus = jsonLineInfo.getStartTime();
        dbLine.lastBus = jsonLineInfo.getEndTime();
        List<LatLng> gpsList = new ArrayList<>();
        int lineMeter = 0;
        List<BusLineResult.BusStep> lineSteps = new ArrayList<>();
        for (BusLineResult.BusStep step : lineSteps) {
            lineMeter += step.getDistance();
            gpsList.addAll(step.getWayPoints());
        }
        dbLine.meter = lineMeter;
        LineGpsList gpsNode = new LineGpsList();
        List<LineGpsData> gpsDataList = new ArrayList<>();
        for (LatLng latLng : gpsList) {
            LineGpsData gpsData = new LineGpsData();
            // The seq value is the point's position in the merged list as returned by indexOf.
            gpsData.seq = gpsList.indexOf(latLng);
            gpsData.latitude = latLng.latitude;
            gpsData.longitude = latLng.longitude;
            gpsDataList.add(gpsData);
        }
        gpsNode.datas = gpsDataList;
        dbLine.gpsList = gpsNode;

        // The start and end names are set only when there is at least one station. With an empty
        // list they stay at their defaults.
        if (jsonLineInfo.getStations().size() > 0) {
            dbLine.start = jsonLineInfo.getStations().get(0).getStationName();
            dbLine.end = jsonLineInfo.getStations().get(jsonLineInfo.getStations().size() - 1).getStationName();
        }
        LineStationList stationNode = new LineStationList();
        List<LineStationData> stationDataList = new ArrayList();
        for (JsonStationInfo stationInfo : jsonLineInfo.getStations()) {
            LineStationData stationData = new LineStationData();
            // Here seq comes from the station number rather than list position, and no per-station
            // meter is set.
            stationData.seq = stationInfo.getStationNo();
            stationData.name = stationInfo.getStationName();
            stationData.latitude = stationInfo.getLat();
            stationData.longitude = stationInfo.getLng();
            stationDataList.add(stationData);
        }
        stationNode.datas = stationDataList;
        dbLine.stationList = stationNode;

        // Unlike the direction-split converter, statnum is always the station count, even when
        // that count is 0.
        dbLine.statnum = jsonLineInfo.getStations().size();
        return dbLine;
    }

    /**
     * Merges a Baidu bus line result with the cached JsonLineInfo looked up by the result's uid.
     * The route geometry and length come from Baidu, and direction, times and stations come from
     * the info. Returns null when no info is cached for that uid, so callers must handle null.
     */
    public static DBLineModel BDLineToDBLine(BusLineResult busLineResult) {
        JsonLineInfo jsonLineInfo = ZhidaApplication.getLine(busLineResult.getUid());
        if (jsonLineInfo == null) {
            return null;
        }

        DBLineModel dbLine = new DBLineModel();
        dbLine.bdid = busLineResult.getUid();
        dbLine.city = "黄冈市";
        // Keeps only the text before the first "(". For example, "K1(X-Y)" becomes "K1", and a
        // name without "(" is kept whole.
        dbLine.name = busLineResult.getBusLineName().split("\\(")[0];
        dbLine.direction = jsonLineInfo.getDirection();
        dbLine.company = "黄冈公交集团";
        dbLine.firstBus = jsonLineInfo.getStartTime();
        dbLine.lastBus = jsonLineInfo.getEndTime();
        List<LatLng> gpsList = new ArrayList<>();
        int lineMeter = 0;
        // The line length is the sum of step distances, so steps of 1200 and 800 give a meter
        // value of 2000. Waypoints are concatenated in step order into one polyline.
        List<BusLineResult.BusStep> lineSteps = busLineResult.getSteps();
        for (BusLineResult.BusStep step : lineSteps) {
            lineMeter += step.getDistance();
            gpsList.addAll(step.getWayPoints());
        }
        dbLine.meter = lineMeter;
        LineGpsList gpsNode = new LineGpsList();
        List<LineGpsData> gpsDataList = new ArrayList<>();
        for (LatLng latLng : gpsList) {
            LineGpsData gpsData = new LineGpsData();
            gpsData.seq = gpsList.indexOf(latLng);
            gpsData.latitude = latLng.latitude;
            gpsData.longitude = latLng.longitude;
            gpsDataList.add(gpsData);
        }
        gpsNode.datas = gpsDataList;
        dbLine.gpsList = gpsNode;

        if (jsonLineInfo.getStations().size() > 0) {
            dbLine.start = jsonLineInfo.getStations().get(0).getStationName();
            dbLine.end = jsonLineInfo.getStations().get(jsonLineInfo.getStations().size() - 1).getStationName();
        }
        LineStationList stationNode = new LineStationList();
        List<LineStationData> stationDataList = new ArrayList();
        for (JsonStationInfo stationInfo : jsonLineInfo.getStations()) {
            LineStationData stationData = new LineStationData();
            stationData.seq = stationInfo.getStationNo();
            stationData.name = stationInfo.getStationName();
            stationData.latitude = stationInfo.getLat();
            stationData.longitude = stationInfo.getLng();
            stationDataList.add(stationData);
        }
        stationNode.datas = stationDataList;
        dbLine.stationList = stationNode;

        dbLine.statnum = jsonLineInfo.getStations().size();
        return dbLine;
    }

    /**
     * Groups nearby entries, one per station and line pair, by station name. Stations appear in
     * order of first occurrence, and their coordinates come from the first entry with that name.
     * For example, entries (A,u1), (A,u2), (B,u1) and (A,u1) yield A with "u1;u2" and B with "u1".
     */
    public static List<DBStationModel> JsonNearbyToDBStation(JsonNearbyResult result) {
        List<JsonNearbyData> nearbyList = result.responseBody.stationList;
        List<String> stationNames = new ArrayList<>();
        Map<String, Double> stationLatitude = new HashMap<>();
        Map<String, Double> stationLongitude = new HashMap<>();
        Map<String, List<String>> datas = new HashMap<>();
        for (JsonNearbyData nearbyData : nearbyList) {
            String name = nearbyData.name;
            // The stationNames list fixes the output order, while the maps give per-name lookup.
            // Later entries with a known name don't change its coordinates.
            if (!stationNames.contains(name)) {
                stationNames.add(name);
                stationLatitude.put(name, nearbyData.latitude);
                stationLongitude.put(name, nearbyData.longitude);
            }
            if (datas.containsKey(name)) {
                List<String> lines = datas.get(name);
                // Repeated line UUIDs for the same station are added once, so each list holds
                // distinct values.
                if (!lines.contains(nearbyData.lineUuid)) {
                    datas.get(name).add(nearbyData.lineUuid);
                }
            } else {
                List<String> lines = new ArrayList<>();
                lines.add(nearbyData.lineUuid);
                datas.put(name, lines);
            }
        }
        List<DBStationModel> stations = new ArrayList<>();
        for (String stationName : stationNames) {
            DBStationModel station = new DBStationModel();
            station.name = stationName;
            station.latitude = stationLatitude.get(stationName);
            station.longitude = stationLongitude.get(stationName);
            List<String> lines = datas.get(stationName);
            // Every name in stationNames has at least one entry in datas, so lines is never empty
            // here.
            int size = lines.size();
            StringBuffer sb = new StringBuffer();
            for (String line : lines) {
                sb.append(line);
                // Because lines has no duplicates, indexOf finds each UUID's own position. The
                // separator is therefore skipped only after the last UUID.
                if (lines.indexOf(line) != size - 1) {
                    sb.append(";");
                }
            }
            station.lineUuids = sb.toString();
            stations.add(station);
        }
        return stations;
    }

    /**
     * Groups station entries by name as the nearby converter does. It also keeps every raw
     * JsonLineData for the station in lineList, duplicates included. The lineNames and lineUuids
     * fields are deduplicated by UUID and list names and UUIDs in the same order, so the nth name
     * belongs to the nth UUID.
     */
    public static List<DBStationModel> JsonStationToDBStation(JsonStationResult result) {
        List<JsonStationData> stationList = result.responseBody.stations;

        List<String> stationNames = new ArrayList<>();
        Map<String, Double> stationLatitude = new HashMap<>();
        Map<String, Double> stationLongitude = new HashMap<>();
        Map<String, List<JsonStationData.JsonLineData>> datas = new HashMap<>();

        for (JsonStationData station : stationList) {
            String name = station.name;
            if (!stationNames.contains(name)) {
                stationNames.add(name);
                stationLatitude.put(name, station.latitude);
                stationLongitude.put(name, station.longitude);
            }
            if (datas.containsKey(name)) {
                // Unlike the nearby converter, line entries are appended without deduplication.
                // Duplicates are filtered only when the joined strings are built.
                datas.get(name).add(station.line);
            } else {
                List<JsonStationData.JsonLineData> lines = new ArrayList<>();
                lines.add(station.line);
                datas.put(name, lines);
            }
        }
        List<DBStationModel> stations = new ArrayList<>();
        for (String stationName : stationNames) {
            DBStationModel station = new DBStationModel();
            station.name = stationName;
            station.latitude = stationLatitude.get(stationName);
            station.longitude = stationLongitude.get(stationName);
            List<JsonStationData.JsonLineData> lines = datas.get(stationName);

            List<String> lineNameS = new ArrayList<>();
            List<String> lineUuidS = new ArrayList<>();
            StringBuffer sb1 = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();
            for (JsonStationData.JsonLineData line : lines) {
                // Deduplicates by UUID. The name from the first entry with a given UUID is kept,
                // and later names for that UUID are dropped.
                if (!lineUuidS.contains(line.lineUuid)) {
                    lineUuidS.add(line.lineUuid);
                    lineNameS.add(line.name);
                }
            }
            for (String name : lineNameS) {
                sb1.append(name);
                sb1.append(";");
            }
            for (String uuid : lineUuidS) {
                sb2.append(uuid);
                sb2.append(";");
            }
            // Each station has at least one line entry, so both buffers end with ";" and dropping
            // the last character removes only the trailing separator. For example, "u1;u2;"
            // becomes "u1;u2".
            sb1.deleteCharAt(sb1.length() - 1);
            sb2.deleteCharAt(sb2.length() - 1);
            station.lineNames = sb1.toString();
            station.lineUuids = sb2.toString();

            StationLineList lineList = new StationLineList();
            // The list is stored as collected, so lineList can hold more entries than lineUuids
            // has UUIDs.
            lineList.datas = lines;
            station.lineList = lineList;
            stations.add(station);
        }
        return stations;
    }

    /**
     * Builds a station from a Baidu POI and stores the POI address in lineNames. The lineUuids and
     * lineList fields stay unset.
     */
    public static DBStationModel BDStationToDBStation(PoiInfo poiInfo) {
        DBStationModel station = new DBStationModel();
        station.name = poiInfo.name;
        station.latitude = poiInfo.location.latitude;
        station.longitude = poiInfo.location.longitude;
        station.lineNames = poiInfo.address;
        return station;
    }
}

// Small working replacement, written so the app runs here: searches the places of the city data
// (stubs/data/city.json, see LocalCityData) instead of an online service, and delivers the result
// later on the main looper.
//  - A keyword matches a place whose name or address contains it. The category words the app
//    uses match a place type: 美食 (and 餐饮/餐厅/饭店/小吃) -> "food", 景点 (and 景区/旅游/
//    风景/名胜) -> "sight"; a category search returns only places of that type.
//  - Places come back as POINT, in the city's name; other keywords also find stops (BUS_STATION,
//    address = the lines through the stop joined by ";") and lines (BUS_LINE, uid = the first
//    direction's baiduId).
//  - searchNearby keeps places within the radius, nearest first, 10 to a page, pages numbered as
//    the app numbers them (1 = first page). Nothing matching at all -> RESULT_NOT_FOUND; a page
//    past the last one -> NO_ERROR with an empty list.
//  - searchInCity returns the first 10 matches, exact names first.
//  - searchPoiDetail answers with a data: URL page about the place.
package com.baidu.mapapi.search.poi;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalCityData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_SIZE = 10;
    private static final String[] FOOD_WORDS = {"美食", "餐饮", "餐厅", "饭店", "小吃"};
    private static final String[] SIGHT_WORDS = {"景点", "景区", "旅游", "风景", "名胜"};

    private volatile OnGetPoiSearchResultListener listener;
    private volatile boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null) {
            return false;
        }
        // option.city is never read, so every search covers the one city in the data, while the
        // Baidu SDK searches the city named in the option.
        final List<PoiInfo> found = find(option.keyword);
        final String keyword = option.keyword == null ? "" : option.keyword.trim();
        // exact names first, otherwise data order
        List<PoiInfo> exact = new ArrayList<>();
        List<PoiInfo> rest = new ArrayList<>();
        for (PoiInfo p : found) {
            (keyword.equals(p.name) ? exact : rest).add(p);
        }
        exact.addAll(rest);
        List<PoiInfo> page = new ArrayList<>(exact.subList(0, Math.min(PAGE_SIZE, exact.size())));
        deliverPoi(new PoiResult(page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR, page));
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null) {
            return false;
        }
        final LatLng center = option.location;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : find(option.keyword)) {
            if (center == null || p.location == null) {
                continue;
            }
            if (option.radius <= 0 || LocalCityData.distance(center, p.location) <= option.radius) {
                found.add(p);
            }
        }
        if (found.isEmpty()) {
            deliverPoi(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
            return true;
        }
        // option.sortType is never read and the order is always nearest first, while the SDK takes
        // the order from sortType.
        Collections.sort(found, (a, b) -> Double.compare(
                LocalCityData.distance(center, a.location), LocalCityData.distance(center, b.location)));
        // Page 1 is the first page here; in the Baidu SDK pageNum counts from 0, so the same
        // number picks the next page there.
        int page = Math.max(1, option.pageNum);
        int from = (page - 1) * PAGE_SIZE;
        List<PoiInfo> list = new ArrayList<>();
        if (from < found.size()) {
            list.addAll(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
        }
        deliverPoi(new PoiResult(SearchResult.ERRORNO.NO_ERROR, list));
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (option == null) {
            return false;
        }
        LocalCityData data = LocalCityData.get();
        LocalCityData.Poi found = null;
        for (LocalCityData.Poi p : data.pois()) {
            if (p.uid != null && p.uid.equals(option.poiUid)) {
                found = p;
                break;
            }
        }
        final PoiDetailResult result = found == null
                ? new PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new PoiDetailResult(SearchResult.ERRORNO.NO_ERROR, detailUrl(found, data.city()));
        post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (l != null) {
                    l.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    // ---- matching ----------------------------------------------------------------------------

    private static String category(String keyword) {
        for (String w : FOOD_WORDS) {
            if (keyword.contains(w)) {
                return "food";
            }
        }
        for (String w : SIGHT_WORDS) {
            if (keyword.contains(w)) {
                return "sight";
            }
        }
        return null;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    private static List<PoiInfo> find(String rawKeyword) {
        List<PoiInfo> list = new ArrayList<>();
        if (rawKeyword == null || rawKeyword.trim().isEmpty()) {
            return list;
        }
        String keyword = rawKeyword.trim();
        LocalCityData data = LocalCityData.get();
        String category = category(keyword);
        for (LocalCityData.Poi p : data.pois()) {
            boolean match = category != null ? category.equals(p.type)
                    || contains(p.name, keyword) : contains(p.name, keyword) || contains(p.address, keyword)
                    || keyword.equals(p.type);
            if (match) {
                PoiInfo info = new PoiInfo();
                info.name = p.name;
                info.uid = p.uid;
                info.address = p.address;
                info.city = data.city();
                info.phoneNum = p.phone;
                info.location = p.latLng();
                info.type = PoiInfo.POITYPE.POINT;
                list.add(info);
            }
        }
        if (category != null) {
            return list;
        }
        for (LocalCityData.Stop s : data.stops()) {
            if (contains(s.name, keyword)) {
                PoiInfo info = new PoiInfo();
                info.name = s.name;
                info.uid = s.id;
                StringBuilder lines = new StringBuilder();
                for (LocalCityData.Line line : data.linesThrough(s.id)) {
                    if (lines.length() > 0) {
                        lines.append(';');
                    }
                    lines.append(line.name);
                }
                info.address = lines.toString();
                info.city = data.city();
                info.location = s.latLng();
                info.type = PoiInfo.POITYPE.BUS_STATION;
                list.add(info);
            }
        }
        for (LocalCityData.Line line : data.lines()) {
            if (!contains(line.name, keyword) || line.directions.isEmpty()) {
                continue;
            }
            LocalCityData.Direction d = line.directions.get(0);
            List<LocalCityData.Stop> stops = data.stopsOf(d);
            PoiInfo info = new PoiInfo();
            info.name = line.name;
            info.uid = d.baiduId;
            info.address = stops.isEmpty() ? ""
                    : stops.get(0).name + "-" + stops.get(stops.size() - 1).name;
            info.city = data.city();
            info.location = stops.isEmpty() ? null : stops.get(0).latLng();
            info.type = PoiInfo.POITYPE.BUS_LINE;
            list.add(info);
        }
        return list;
    }

    private static String detailUrl(LocalCityData.Poi p, String city) {
        String kind = "food".equals(p.type) ? "美食" : "sight".equals(p.type) ? "景点" : "地点";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(p.name) + "</title></head><body>"
                + "<h2>" + esc(p.name) + "</h2>"
                + "<p>" + esc(kind) + " · " + esc(city) + "</p>"
                + "<p>地址：" + esc(p.address) + "</p>"
                + "<p>电话：" + esc(p.phone) + "</p>"
                + "</body></html>";
        return "data:text/html;charset=utf-8," + Uri.encode(html);
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void deliverPoi(final PoiResult result) {
        post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (l != null) {
                    l.onGetPoiResult(result);
                }
            }
        });
    }

    private void post(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    r.run();
                }
            }
        });
    }
}

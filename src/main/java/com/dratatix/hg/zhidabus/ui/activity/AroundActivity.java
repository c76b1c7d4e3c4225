/*
 * Shows what is near the location stored in preferences, in three modes picked by tabs: bus
 * stations from the app's own finder, and food or sights from a Baidu nearby POI search.
 * PListView's refresh and load-more callbacks lead to loadData, which reads the shared searchType,
 * pageNum, isLoading, hasMore and needRefresh fields. Tapping a station sends a line-by-names
 * search, and its answer fills lineDetailMap and lineUidMap before doUi opens the station detail
 * screen. Tapping a food or sight item requests that POI's detail and opens its detail URL.
 * afterViews must run first, since it creates the adapters, the POI search and the location that
 * every later call uses.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.controller.FinderController;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.model.db.LineModel;
import com.dratatix.hg.zhidabus.model.json.JsonLinesData;
import com.dratatix.hg.zhidabus.model.json.JsonLinesResult;
import com.dratatix.hg.zhidabus.model.json.JsonStationData;
import com.dratatix.hg.zhidabus.model.json.JsonStationResult;
import com.dratatix.hg.zhidabus.model.post.PostSearchLineByNamesModel;
import com.dratatix.hg.zhidabus.model.post.PostSearchStationsByLatlngModel;
import com.dratatix.hg.zhidabus.ui.adapter.AroundListAdapter;
import com.dratatix.hg.zhidabus.ui.adapter.StationListAdapter;
import com.dratatix.hg.zhidabus.ui.view.plistview.PListView;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 周边车站
 */
@EActivity(R.layout.activity_around)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AroundActivity extends BaseActivity implements OnGetPoiSearchResultListener,
        PListView.PListViewListener , FinderCallBack {

    /**
     * Hands out finders by FinderType, and each finder replies through onFindDataCallBack or
     * onFailedCallBack on this activity.
     */
    @Bean
    FinderController fc;

    /**
     * Item taps use position - 1 to index the backing lists, so list position 1 maps to index 0 of
     * datas or poiInfoList.
     */
    @ViewById
    PListView plv;

    /**
     * The station adapter shows rows for station mode, and the other adapter shows POI rows for
     * food and sight mode; plv swaps between them when the tab changes.
     */
    private StationListAdapter stationListAdapter;
    private AroundListAdapter adapter;

    @Pref Prefs_ prefs;

    /**
     * Cleared on each successful food or sight result; the POIs that item taps read are kept in
     * poiInfoList instead.
     */
    private List<PoiInfo> poiList = new ArrayList<>();
    /**
     * One-based. onRefresh resets it to 1 and loadMore adds one, and loadData uses it as a radius
     * multiplier in station mode and as the page number in POI mode.
     */
    private int pageNum = 1;
    /**
     * A reply with fewer rows than this ends paging: for example, 7 rows against 10 sets hasMore
     * to false.
     */
    private int pageCnt = 10;
    /**
     * isLoading blocks overlapping requests, needRefresh picks between replacing and appending
     * adapter rows, and hasMore decides whether load-more asks for another page.
     */
    private boolean isLoading = false, needRefresh = false, hasMore = true;
    private PoiSearch mPoiSearch;
    /**
     * Read once in afterViews and not updated afterwards, so every search in this screen uses the
     * same point.
     */
    private LatLng mCurrentLocation;
    /**
     * One of "station", "line", "food" or "sight"; the item tap, loadData and both POI callbacks
     * branch on it.
     */
    private String searchType;

    /**
     * The station rows behind the list. Item taps read a tapped station's name and line names from
     * it, and it is also published as DataMemoryInstance's searchStationList.
     */
    private List<DBStationModel> datas = new ArrayList<>();

    @ViewById(R.id.home_page_line_emp)
    LinearLayout home_page_line_emp;
    @ViewById
    ImageView stationBtn, sightBtn, foodBtn;
    @ViewById
    TextView stationText, sightText, foodText;
    /**
     * The three tab labels, resized from a base size of 16 and passed to the button-text setting
     * together.
     */
    @ViewsById({R.id.stationText, R.id.sightText, R.id.foodText})
    List<TextView> textViews16;

    /**
     * Text sizes come from the stored system size preference: base 20 for the title, 14 for the
     * right button and 16 for the tab labels. The adapters, listener and POI search are all set up
     * before startRefresh, because the first load needs them.
     */
    @AfterViews
    void afterViews() {
        setTitleText(R.string.arround_station);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get() ,titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get() ,rightBtn, 14);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get() ,textViews16 , 16);
        AndroidUtil.changeBtnTxt(prefs.isOpenBtnTxt().get(), textViews16, null);
        searchType = "station";
        plv.setEmptyView(home_page_line_emp);
        plv.setPullLoadEnable(true);
        plv.setPListViewListener(this);
        // The coordinates are kept in preferences as the raw long bits of doubles, so
        // longBitsToDouble gives back the exact stored values.
        mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()),
                Double.longBitsToDouble(prefs.lonitude().get()));
        stationListAdapter = new StationListAdapter(this);
        adapter = new AroundListAdapter(this);
        // The screen opens in station mode, so the station adapter is attached first and refreshUI
        // highlights the station tab.
        plv.setAdapter(stationListAdapter);
        // 初始化搜索模块，注册搜索事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        refreshUI();
        startProgressDialog();
        // Called last, once the adapter, the listener and mCurrentLocation are in place.
        plv.startRefresh();
    }

    /**
     * Returns to station mode. With no network, the mode, title and list stay as they were, and
     * only a toast is shown.
     */
    @Click
    void stationLayout() {
        if(!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            searchType = "station";
            setTitleText(R.string.arround_station);
            refreshUI();
            plv.setAdapter(stationListAdapter);
            plv.startRefresh();
        }
    }

    /**
     * Switches to sight mode. Each of the three theme codes sets the sight icon and label as
     * selected; any other theme code leaves the icons and colours untouched.
     */
    @Click
    void sightLayout() {
        if(!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            searchType = "sight";
            setTitleText(R.string.arround_sight);
            switch (prefs.currentTheme().get()) {
                case "d":
                    stationBtn.setImageResource(R.mipmap.around_station);
                    sightBtn.setImageResource(R.mipmap.sight_sel);
                    foodBtn.setImageResource(R.mipmap.food);

                    stationText.setTextColor(getResources().getColor(R.color.around_tc));
                    sightText.setTextColor(getResources().getColor(R.color.around_sel_tc));
                    foodText.setTextColor(getResources().getColor(R.color.around_tc));
                    break;
                case "r":
                    stationBtn.setImageResource(R.mipmap.around_station_red);
                    sightBtn.setImageResource(R.mipmap.sight_sel);
                    foodBtn.setImageResource(R.mipmap.food_red);

                    stationText.setTextColor(getResources().getColor(R.color.around_tc_red));
                    sightText.setTextColor(getResources().getColor(R.color.around_sel_tc));
                    foodText.setTextColor(getResources().getColor(R.color.around_tc_red));
                    break;
                case "b":
                    stationBtn.setImageResource(R.mipmap.around_station_db);
                    sightBtn.setImageResource(R.mipmap.sight_sel);
                    foodBtn.setImageResource(R.mipmap.food_db);

                    stationText.setTextColor(getResources().getColor(R.color.around_tc_db));
                    sightText.setTextColor(getResources().getColor(R.color.around_sel_tc));
                    foodText.setTextColor(getResources().getColor(R.color.around_tc_db));
                    break;
            }
            // Emptied before the refresh so that later item taps index only the POIs that arrive
            // for the new mode.
            poiInfoList.clear();
            plv.setAdapter(adapter);
            plv.startRefresh();
        }
    }

    /**
     * Mirrors sightLayout for food mode. The icons differ per theme, and loadData later searches
     * with the food keyword.
     */
    @Click
    void foodLayout() {
        if(!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            searchType = "food";
            setTitleText(R.string.arround_food);
            switch (prefs.currentTheme().get()) {
                case "d":
                    stationBtn.setImageResource(R.mipmap.around_station);
                    sightBtn.setImageResource(R.mipmap.sight);
                    foodBtn.setImageResource(R.mipmap.food_sel_db);

                    stationText.setTextColor(getResources().getColor(R.color.around_tc));
                    sightText.setTextColor(getResources().getColor(R.color.around_tc));
                    foodText.setTextColor(getResources().getColor(R.color.around_sel_tc));
                    break;
                case "r":
                    stationBtn.setImageResource(R.mipmap.around_station_red);
                    sightBtn.setImageResource(R.mipmap.sight_red);
                    foodBtn.setImageResource(R.mipmap.food_sel);

                    stationText.setTextColor(getResources().getColor(R.color.around_tc_red));
                    sightText.setTextColor(getResources().getColor(R.color.around_tc_red));
                    foodText.setTextColor(getResources().getColor(R.color.around_sel_tc));
                    break;
                case "b":
                    stationBtn.setImageResource(R.mipmap.around_station_db);
                    sightBtn.setImageResource(R.mipmap.sight_red);
                    foodBtn.setImageResource(R.mipmap.food_sel_db);

                    stationText.setTextColor(getResources().getColor(R.color.around_tc_db));
                    sightText.setTextColor(getResources().getColor(R.color.around_tc_db));
                    foodText.setTextColor(getResources().getColor(R.color.around_sel_tc));
                    break;
            }
            poiInfoList.clear();
            plv.setAdapter(adapter);
            plv.startRefresh();
        }
    }

    /**
     * Marks the station tab as selected for the current theme. The selected station icon is the
     * same in all three themes, and only the unselected icons and colours vary.
     */
    void refreshUI() {
        switch (prefs.currentTheme().get()) {
            case "d":
                stationBtn.setImageResource(R.mipmap.around_station_sel);
                sightBtn.setImageResource(R.mipmap.sight);
                foodBtn.setImageResource(R.mipmap.food);

                stationText.setTextColor(getResources().getColor(R.color.around_sel_tc));
                sightText.setTextColor(getResources().getColor(R.color.around_tc));
                foodText.setTextColor(getResources().getColor(R.color.around_tc));
                break;
            case "r":
                stationBtn.setImageResource(R.mipmap.around_station_sel);
                sightBtn.setImageResource(R.mipmap.sight_red);
                foodBtn.setImageResource(R.mipmap.food_red);

                stationText.setTextColor(getResources().getColor(R.color.around_sel_tc));
                sightText.setTextColor(getResources().getColor(R.color.around_tc_red));
                foodText.setTextColor(getResources().getColor(R.color.around_tc_red));
                break;
            case "b":
                stationBtn.setImageResource(R.mipmap.around_station_sel);
                sightBtn.setImageResource(R.mipmap.sight_db);
                foodBtn.setImageResource(R.mipmap.food_db);

                stationText.setTextColor(getResources().getColor(R.color.around_sel_tc));
                sightText.setTextColor(getResources().getColor(R.color.around_tc_db));
                foodText.setTextColor(getResources().getColor(R.color.around_tc_db));
                break;
        }
    }

    /**
     * Line lookups from an earlier station tap are dropped each time the screen returns. list gets
     * a new instance rather than clear(), so a list already handed to DataMemoryInstance is not
     * emptied in place.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lineDetailMap.clear();
        lineUidMap.clear();
        list = new ArrayList<>();
        DataMemoryInstance.getInstance().lineList = null;
    }

    /**
     * The null check covers a destroy that happens before afterViews has created the search.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    /**
     * With no network, nothing is requested. Otherwise the progress dialog opens here and is
     * closed by doUi or by a POI detail callback.
     */
    @ItemClick
    void plv(int position) {
        if(!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog("正在加载...");
            if(searchType.equals("station") || searchType.equals("line")) {
                station = datas.get(position - 1).name;
                // Later used as the detail screen's styleId through itemId % 5; for example, item
                // 7 gives style 2.
                itemId = position - 1;
                String line = datas.get(position - 1).lineNames;
                // The station's line names are comma separated, for example "1,5,K2" gives three
                // names and size 3. They go in one search by names, and the detail screen opens
                // when its reply holds any line.
                lines = line.split(",");
                size = lines.length;
                index = 0;
                // Switching to "line" routes later POI results to the line branch. It also keeps
                // further item taps, refreshes and loads on the station path, since those
                // branches accept both "station" and "line".
                searchType = "line";
                PostSearchLineByNamesModel model = new PostSearchLineByNamesModel();
                model.names = line;
                String path = model.toUrl();
                // The response arrives in onFindDataCallBack under SEARCH_LINES_BYNAMES.
                fc.getZhidaBusFinder(FinderType.SEARCH_LINES_BYNAMES).searchLines(path, this);
            } else {
                // The reply comes back in onGetPoiDetailResult, which only acts while the mode is
                // food or sight.
                PoiInfo poiInfo = poiInfoList.get(position - 1);
                mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poiInfo.uid));
            }
        }
    }

    /**
     * In other modes the reply is ignored and the dialog stays open.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (searchType.equals("food") || searchType.equals("sight")) {
            stopProgressDialog();
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.showShort("搜索不到相关内容");
            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // The detail page URL from the POI detail is opened in LogisticsDetailActivity_.
                String url = result.getDetailUrl();
                LogisticsDetailActivity_.intent(this).url(url).start();
            }
        }
    }

    /**
     * Every reply clears isLoading and ends the list indicator before searchType picks how the
     * reply is used.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        isLoading = false;
        plv.onLoadFinish();
        switch (searchType) {
            case "station":
                stopProgressDialog();
                // Error codes other than RESULT_NOT_FOUND and NO_ERROR only close the dialog, with
                // no toast and no change to the list.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    ToastUtil.showShort("搜索不到相关内容");
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Keeps only bus and subway stations and stores each POI's address as the line
                    // names that a later item tap splits on commas.
                    List<DBStationModel> list = new ArrayList<>();
                    int num = 0;
                    for(PoiInfo poi : result.getAllPoi()) {
                        if(poi.type == PoiInfo.POITYPE.BUS_STATION || poi.type == PoiInfo.POITYPE.SUBWAY_STATION) {
                            num ++;
                            DBStationModel stationModel = new DBStationModel();
                            stationModel.name = poi.name;
                            stationModel.lineNames = poi.address;
                            stationModel.latitude = poi.location.latitude;
                            stationModel.longitude = poi.location.longitude;
                            Logger.i("num:"+num+"\n"+stationModel.toString());
                            list.add(stationModel);
                        }
                    }
                    if(!list.isEmpty()) {
                        // Appends to datas, unlike the finder's station reply, which replaces it.
                        datas.addAll(list);
                        DataMemoryInstance.getInstance().searchStationList = datas;
                        if (needRefresh) {
                            stationListAdapter.setDatas(list);
                        } else {
                            stationListAdapter.addDatas(list);
                        }
                        hasMore = list.size() < pageCnt ? false : true;
                    } else {
                        hasMore = false;
                    }
                }
                break;
            // Each reply counts as one answered name through index. A line POI name is split at
            // "(", so "K2(A-B)" gives the key "K2" and the detail "A-B". A detail already held
            // under that key is skipped; a new one is joined with a newline, and its uid is joined
            // with ";".
            case "line":
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    index ++;
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    index ++;
                    for(PoiInfo poi : result.getAllPoi()) {
                        if(poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                            String[] str = poi.name.split("\\(");
                            String key = str[0];
                            // A name without "(" leaves str with only one element.
                            String value = str[1].replaceAll("\\)", "");
                            if(lineDetailMap.get(key) != null) {
                                if(!lineDetailMap.get(key).contains(value)) {
                                    lineDetailMap.put(key, lineDetailMap.get(key)+"\n"+value);
                                    lineUidMap.put(key, lineUidMap.get(key)+";"+poi.uid);
                                }
                            } else {
                                lineDetailMap.put(key,value);
                                lineUidMap.put(key,poi.uid);
                            }
                        }
                    }
                    // The detail screen opens only after replies for all size names have been
                    // counted, and only from a NO_ERROR reply.
                    if(index == size) {
                        doUi(true);
                    }
                }
                break;
            // Food and sight replies. On an error the adapter is given an empty list, so the
            // screen falls back to its empty view.
            default:
                stopProgressDialog();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtil.showShort("搜索不到相关内容");
                    adapter.setDatas(new ArrayList<PoiInfo>());
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    poiList.clear();
                    List<PoiInfo> list = result.getAllPoi();
                    if(list != null && !list.isEmpty()) {
                        // poiInfoList keeps growing across pages in step with addDatas, so the tap
                        // index position - 1 still matches the row shown.
                        poiInfoList.addAll(list);
                        if (needRefresh) {
                            adapter.setDatas(list);
                        } else {
                            adapter.addDatas(list);
                        }
                        hasMore = list.size() < pageCnt ? false : true;
                    } else {
                        hasMore = false;
                    }
                }
                break;
        }
    }

    @UiThread
    void doUi(boolean success) {
        if (success) {
            // Walks the tapped station's names in their original order and keeps only those that
            // have a detail. For example, "1,5,K2" with matches for "1" and "K2" gives two
            // LineModels in that order.
            for (String lineName : lines) {
                if (!TextUtils.isEmpty(lineDetailMap.get(lineName))) {
                    LineModel model = new LineModel();
                    model.name = lineName;
                    model.detail = lineDetailMap.get(lineName);
                    model.uid = lineUidMap.get(lineName);
                    list.add(model);
                }
            }
            // The detail screen reads this list from DataMemoryInstance; onResume clears the
            // reference again when this screen returns.
            DataMemoryInstance.getInstance().lineList = list;
            stopProgressDialog();
            isLoading = false;
            StationDetailActivity_.intent(this).title(station).styleId(itemId % 5).start();
        } else {
            stopProgressDialog();
            isLoading = false;
            ToastUtil.showShort("抱歉，未找到结果");
        }
    }

    /**
     * While a load is in progress, a refresh with a network does nothing, and the list indicator
     * is left for the pending reply to end.
     */
    @Override
    public void onRefresh() {
        System.out.println("onRefresh");
        if(!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            plv.onLoadFinish();
        } else if(!isLoading){
            needRefresh = true;
            hasMore = true;
            pageNum = 1;
            loadData();
        }
    }

    /**
     * Checks in order: a load already running, then the network, then hasMore. Only the last case
     * sends a request; every other case ends the indicator at once.
     */
    @Override
    public void onLoadMore() {
        System.out.println("onLoadMore");
        if(isLoading) {
            plv.onLoadFinish();
        } else if(!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            plv.onLoadFinish();
        } else if(hasMore) {
            loadMore();
        } else {
            plv.onLoadFinish();
            ToastUtil.showShort("已加载全部");
        }
    }

    /**
     * needRefresh is false, so POI replies append their rows; station replies replace the rows
     * regardless.
     */
    void loadMore() {
        needRefresh = false;
        hasMore = true;
        pageNum = pageNum + 1;
        loadData();
    }

    /**
     * Sends one request for the current mode and page. Replies arrive in onFindDataCallBack for
     * stations and in onGetPoiResult for food and sights.
     */
    void loadData() {
        System.out.println("loadData   pageNum = " + pageNum);
        // Set before the request goes out and cleared when its result or callback arrives, or
        // when none goes out. This blocks overlapping loads.
        isLoading = true;
        switch (searchType) {
            // After a station tap the list on screen is still the station list, so it reloads.
            case "line":
            case "station":
                // A stored latitude equal to Double.MIN_VALUE counts as having no location: the
                // load ends at once with a prompt, and no request is sent.
                if(Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
                    ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
                    stopProgressDialog();
                    isLoading = false;
                    plv.onLoadFinish();
                } else {
                    startProgressDialog("正在查询...");
                    PostSearchStationsByLatlngModel model = new PostSearchStationsByLatlngModel();
                    model.lat = mCurrentLocation.latitude;
                    model.lng = mCurrentLocation.longitude;
                    // Each page widens the search radius rather than fetching a separate page:
                    // page 1 asks for 1000, page 2 for 2000, page 3 for 3000. The nearby-stations
                    // callback therefore replaces the list instead of appending to it.
                    model.distance = pageNum * 1000;
                    String path = model.toUrl();
                    // The response arrives in onFindDataCallBack under SEARCH_STATIONS_BYLATLNG.
                    fc.getZhidaBusFinder(FinderType.SEARCH_STATIONS_BYLATLNG).searchStationsByLatlng(path, this);
                }
                break;
            case "food":
                // Both POI modes search within 5000 around mCurrentLocation, nearest first, and
                // differ only in the keyword; pageNum goes in as the page number.
                mPoiSearch.searchNearby(new PoiNearbySearchOption().location(mCurrentLocation)
                        .keyword("美食").radius(5000).pageNum(pageNum)
                        .sortType(PoiSortType.distance_from_near_to_far));
                break;
            case "sight":
                mPoiSearch.searchNearby(new PoiNearbySearchOption().location(mCurrentLocation)
                        .keyword("景点").radius(5000).pageNum(pageNum)
                        .sortType(PoiSortType.distance_from_near_to_far));
                break;
        }
    }

    // line information
    private int itemId, size, index;
    /**
     * The tapped station's name, passed to the detail screen as its title.
     */
    private String station;
    /**
     * The tapped station's line names after the comma split; doUi walks them to build the
     * LineModels.
     */
    private String[] lines;
    /**
     * Maps a line name to its detail texts, joined with newlines; doUi treats an empty or missing
     * entry as not found.
     */
    private Map<String, String> lineDetailMap = new HashMap<>();
    /**
     * Maps a line name to its uids, joined with ";" in the same order as the details in
     * lineDetailMap.
     */
    private Map<String, String> lineUidMap = new HashMap<>();
    /**
     * Filled by doUi and published as DataMemoryInstance's lineList.
     */
    private List<LineModel> list = new ArrayList<>();
    /**
     * The POIs behind the food and sight rows, indexed by item taps with position - 1.
     */
    private List<PoiInfo> poiInfoList = new ArrayList<>();
    // line information

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        // A station reply replaces datas and the adapter rows instead of appending. An empty reply
        // leaves the previous rows and hasMore as they were, although the loading state still
        // ends.
        if(type == FinderType.SEARCH_STATIONS_BYLATLNG) {
            JsonStationResult model = (JsonStationResult)obj;
            List<DBStationModel> list = new ArrayList<>();
            int num = 0;
            // Reads responseBody.stations directly, so the reply must carry both responseBody and
            // its stations list.
            for (JsonStationData jsonStationData : model.responseBody.stations) {
                num ++;
                DBStationModel stationModel = new DBStationModel();
                stationModel.name = jsonStationData.name;
                stationModel.lineNames = jsonStationData.lineNames;
                stationModel.latitude = jsonStationData.latitude;
                stationModel.longitude = jsonStationData.longitude;
                Logger.i("num:"+num+"\n"+stationModel.toString());
                list.add(stationModel);
            }
            stopProgressDialog();
            isLoading = false;
            plv.onLoadFinish();
            if(!list.isEmpty()) {
                datas.clear();
                datas.addAll(list);
                DataMemoryInstance.getInstance().searchStationList = datas;
                stationListAdapter.setDatas(list);
                hasMore = list.size() < pageCnt ? false : true;
            }
        } else if(type == FinderType.SEARCH_LINES_BYNAMES) {
            // A result code other than "00" calls neither doUi nor stopProgressDialog, so the
            // dialog and isLoading stay as they were.
            JsonLinesResult model = (JsonLinesResult)obj;
            // Only a result code of "00" is processed. index counts the lines of the one reply,
            // which need not match size; a reply without any line shows the not-found message.
            if(model.result.equals("00")){
                if(model.responseBody != null && model.responseBody.lines != null) {
                    for(JsonLinesData jsonLinesData : model.responseBody.lines) {
                        index ++;
                        String key = jsonLinesData.name;
                        String value = jsonLinesData.detail;
                        // Merges in the same way as the POI line branch: an identical detail is
                        // skipped, and a new one is appended together with its uid.
                        if(lineDetailMap.get(key) != null) {
                            if(!lineDetailMap.get(key).contains(value)) {
                                lineDetailMap.put(key, lineDetailMap.get(key)+"\n"+value);
                                lineUidMap.put(key, lineUidMap.get(key)+";"+jsonLinesData.uid);
                            }
                        } else {
                            lineDetailMap.put(key,value);
                            lineUidMap.put(key,jsonLinesData.uid);
                        }
                    }
                }
                doUi(index > 0);
            }
        }
    }

    /**
     * Neither type nor obj is read, so station and line lookup failures end the same way.
     */
    @Override
    public void onFailedCallBack(int type, Object obj) {
        // Any finder failure ends the list indicator, closes the progress dialog, clears the
        // loading flag and shows the not-found message.
        plv.onLoadFinish();
        doUi(false);
    }
}

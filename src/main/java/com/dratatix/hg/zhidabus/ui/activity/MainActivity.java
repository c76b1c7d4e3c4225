/*
 * Hosts the app's four tabs over one Baidu map and turns every server, map-search and navigation
 * reply into screen changes. afterViews wires location tracking, update checks, push start and the
 * navigation SDK, then shows the home tab; each tab click swaps a lazily built static fragment
 * into mainBody and resets the map. Each search method records its kind in searchType and opens
 * the progress dialog before sending a request. The matching callback reads searchType, stores
 * results on DataMemoryInstance and starts the next activity: onFindDataCallBack for the app's own
 * server, the Baidu listener methods for SDK searches. Other screens receive results only through
 * DataMemoryInstance and public static fields such as tab and city, and onResume clears most of
 * that shared state. Only the station tab shows the map controls and the nearby-station markers
 * built from the shared station list.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.ZhidaApplication;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.controller.ActivityController;
import com.dratatix.hg.zhidabus.controller.FinderController;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.LineDao;
import com.dratatix.hg.zhidabus.db.dao.NewsDao;
import com.dratatix.hg.zhidabus.db.dao.impl.LineDaoImpl;
import com.dratatix.hg.zhidabus.db.dao.impl.NewsDaoImpl;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.ModelUtil;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.model.db.LineModel;
import com.dratatix.hg.zhidabus.model.json.JsonLineInfo;
import com.dratatix.hg.zhidabus.model.json.JsonLineStationResult;
import com.dratatix.hg.zhidabus.model.json.JsonLinesData;
import com.dratatix.hg.zhidabus.model.json.JsonLinesResult;
import com.dratatix.hg.zhidabus.model.json.JsonStationData;
import com.dratatix.hg.zhidabus.model.json.JsonStationResult;
import com.dratatix.hg.zhidabus.model.post.PostLineDetailModel;
import com.dratatix.hg.zhidabus.model.post.PostLineStationModel;
import com.dratatix.hg.zhidabus.model.post.PostSearchLineByNamesModel;
import com.dratatix.hg.zhidabus.model.post.PostSearchStationModel;
import com.dratatix.hg.zhidabus.model.post.PostSearchStationsByLatlngModel;
import com.dratatix.hg.zhidabus.ui.fragment.BaseFragment;
import com.dratatix.hg.zhidabus.ui.fragment.HomeFragment_;
import com.dratatix.hg.zhidabus.ui.fragment.LineFragment_;
import com.dratatix.hg.zhidabus.ui.fragment.StationFragment_;
import com.dratatix.hg.zhidabus.ui.fragment.TransferFragment;
import com.dratatix.hg.zhidabus.ui.fragment.TransferFragment_;
import com.dratatix.hg.zhidabus.ui.view.overlay.OverlayManager;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.dratatix.hg.zhidabus.util.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.update.util.UpdateManager;
import com.zhy.changeskin.base.BaseSkinActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * MainActivity 主活动类
 *
 */
@EActivity(R.layout.activity_main)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MainActivity extends BaseSkinActivity implements OnGetRoutePlanResultListener, OnGetPoiSearchResultListener, OnGetBusLineSearchResultListener, BaiduMap.OnMapStatusChangeListener, FinderCallBack {

    /**
     * Every tab switch shown here hides it again. Its click handler opens the surroundings screen,
     * but only after getAround's network and stored-position checks pass.
     */
    @ViewById
    public ImageView aroundBtn;
    /**
     * Each fragment is built on the first visit to its tab and kept in a static field, so later
     * switches reuse the same instance through replaceFragment. rightClick casts transferFragment
     * to TransferFragment to read the chosen endpoints and addresses.
     */
    public static BaseFragment homeFragment, lineFragment, stationFragment, transferFragment;
    /**
     * ROUTE_PLAN_NODE is the extras key under which DemoRoutePlanListener hands the start node to
     * GuideActivity.
     */
    public final static String VOID_MODE = "voidMode", ROUTE_PLAN_NODE = "routePlanNode", UPDATE = "com.dratatix.dl.zhidabus.update";
    @ViewById
    public
    ImageView lefthide, righthide;
    /**
     * Created and given its listener in initMap, started by getLocation, asked for a single fix by
     * locationBtn, and stopped in onDestroy.
     */
    private LocationClient mLocationClient;
    /**
     * Each search method sets a tag here: nearby, station, line, comment or clickMarker. The
     * callbacks read it to choose the screen or message that follows. A newer search overwrites
     * the tag, so a reply is always interpreted by the latest request's kind.
     */
    private String searchType;
    /**
     * Seeded from the stored preference coordinates in initMap and replaced on every location fix.
     * exceptStation recentres on it, and getNearbyStation sends it as the search centre.
     */
    private LatLng currentLocation;
    /**
     * rightClick creates three route searches in a row (transit, driving, walking), each
     * reassigning this field, so it ends on the walking one; onDestroy destroys whichever instance
     * it holds.
     */
    private RoutePlanSearch mRoutePlanSearch = null;
    /**
     * Built from the transfer tab's coordinates in rightClick and shared by all three route
     * searches of one request.
     */
    private PlanNode startNode, endNode;
    private PoiSearch mPoiSearch = null;
    /**
     * onGetPoiResult creates a new instance for each line missing from the database, so this field
     * holds the latest one.
     */
    private BusLineSearch mBusLineSearch = null;
    private List<BusLineResult> busLineList = new ArrayList<>();
    private boolean isTransitReady = false, isDriveReady = false, isWalkReady = false;
    /**
     * Supplies one finder per FinderType. Every request passes this activity as its
     * FinderCallBack, so the reply returns to onFindDataCallBack or onFailedCallBack under the
     * same type id.
     */
    @Bean
    FinderController fc;
    /**
     * Time of the last back press on the home tab. doBack compares the next press against it for
     * the two-press exit.
     */
    private long exittime = 0;
    @Pref
    Prefs_ prefs;
    /**
     * Static copy of the city preference, written in afterViews. It is passed to the transit and
     * bus-line searches, which are city-scoped; the driving and walking searches do not use it. It
     * stays empty until afterViews runs.
     */
    public static String city = "";
    @ViewById
    FrameLayout mainBody;
    /**
     * Collects the lines for a line or comment search from onGetPoiResult, either from the
     * database or from bus-line replies. The next screen opens once its size equals lineNum.
     * onResume clears it.
     */
    private List<DBLineModel> dbList = new ArrayList<>();
    @ViewById
    TextView locationName, distance, lines;
    @ViewById
    LinearLayout mapBtnLayout;
    @ViewById
    RelativeLayout titleLayout, stationDetailLayout, openLayout;
    @ViewById
    ImageView home, line, transfer, station, cancel;
    /**
     * Current tab: 0 home, 1 transfer, 2 line, 3 station. It is public and static, so it can be
     * read outside this class. It drives rightClick, onResume and doBack.
     */
    public static int tab = 0;
    @ViewById
    MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * True while the station markers are toggled on. openLayout flips it; doClickStation and the
     * station branch of onResume set it back to false after clearing the map.
     */
    private boolean isOpen = false;
    private List<LatLng> latLings = new ArrayList<LatLng>();
    public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
    public static final String RESET_END_NODE = "resetEndNode";
    private boolean isFirstLoc = true;
    /**
     * locationBtn sets this so that the next fix zooms to 18 instead of the usual 16; the location
     * listener resets it after using it.
     */
    private boolean isRequestLoc = false;
    @ViewById
    VerticalSeekBar verticalSeekbar;
    @ViewById
    ImageButton typeBtn;
    /**
     * Remembered map-layer choices. exceptStation resets the map itself to the normal layer
     * without traffic but leaves these flags alone, so doClickStation can reapply them when the
     * station tab opens again.
     */
    private boolean isTrafficEnabled = false, isNormal = true;
    /**
     * Name of the last tapped station marker. It becomes the title of the station detail screen.
     */
    private String markerName = "";
    /**
     * Line names of the last tapped marker, from that station's lineNames split on ';'.
     */
    private String lineArray[];
    /**
     * Counters for the clickMarker flow: size is the number of line names and index counts POI
     * replies. doUi(true) runs when they become equal in a successful reply.
     */
    private int size = 0, index = 0;
    /**
     * Both maps are keyed by line title. Distinct direction descriptions are joined with newlines
     * here, and the matching uids are joined with ';' in lineUidMap. doUi turns each entry into a
     * LineModel, and onResume clears both maps.
     */
    private Map<String, String> lineDetailMap = new HashMap<>();
    private Map<String, String> lineUidMap = new HashMap<>();
    /**
     * Built once by startProgressDialog and reused for every later message; stopProgressDialog
     * cancels it.
     */
    protected Dialog progressDialog;
    @Bean(LineDaoImpl.class)
    LineDao lineDao;
    @Bean(NewsDaoImpl.class)
    NewsDao newsDao;
    /**
     * Scratch holder for the line most recently read from the database or converted from a
     * bus-line reply.
     */
    private DBLineModel model;
    /**
     * LineModel entries for the station detail screen, published through
     * DataMemoryInstance.lineList. Both doUi and the SEARCH_LINES_BYNAMES reply append to it.
     */
    private List<LineModel> list = new ArrayList<>();
    /**
     * Number of matching lines found by onGetPoiResult. The line screens open once dbList reaches
     * this count.
     */
    private int lineNum;
    /**
     * Folder created under the external storage root by initDirs and handed to the navigation
     * SDK's init.
     */
    private static final String APP_FOLDER_NAME = "ZhidaBus";
    /**
     * Text describing the navigation key check; it is only written to the log.
     */
    String authinfo = null;
    private String mSDCardPath = null;
    /**
     * Z-index of the tapped marker, which is also the station's index in the list. itemId % 5
     * gives a styleId from 0 to 4; for example, marker 7 gives style 2.
     */
    private int itemId;
    /**
     * False between onPause and onResume. Fixes that arrive while another screen is in front still
     * update the stored data but do not animate the map.
     */
    private boolean isMainActivity = true;

    /**
     * Static list of live instances: afterViews adds this activity and onDestroy removes it.
     * DemoRoutePlanListener scans it for a class name ending in GuideActivity.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();

    /**
     * Runs once the injected views are bound. postLineStations starts the background fetch of
     * every line's stations, whose reply onFindDataCallBack stores on the application with
     * setLines. initMap has to come before doClickHome, because doClickHome and exceptStation use
     * mBaiduMap. The update listener shows a dialog only for status 0 and ignores every other
     * status.
     */
    @AfterViews
    void afterViews() {
        initTextSize();
        ActivityController.putActivity(this.getClass().getName(), MainActivity.this);
        postLineStations();
        initUpdate();
        initMap();
        // 引用城市信息
        prefs.city().put("黄冈市");
        city = prefs.city().get();
        mainBody.setClickable(true);
        doClickHome();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // 友盟自动更新
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                if (updateStatus == 0) {
                    UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateResponse);
                }
            }
        });
        activityList.add(this);
        BNOuterLogUtil.setLogSwitcher(true);
        // sd卡设置回调
        if (initDirs()) {
            initNavi();
        }

    }

    /**
     * A separate update check through UpdateManager, with its toast flag turned off, run in
     * addition to the Umeng check in afterViews.
     */
    private void initUpdate() {
        UpdateManager mUpdateManager = new UpdateManager(this);
        mUpdateManager.setToastFlag(false);
        mUpdateManager.checkUpdate();

    }

    // 改变字体大小
    public void initTextSize() {
        // 修改控件字体大小
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),
                locationName, 18);
        // Applies the stored system text size to the three detail-panel labels, with base sizes
        // 18, 16 and 14. onResume calls this again, so it also hides the map controls; the station
        // branch of onResume then shows them again.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),
                distance, 16);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),
                lines, 14);
        verticalSeekbar.setVisibility(View.GONE);
        mapBtnLayout.setVisibility(View.GONE);
        openLayout.setVisibility(View.GONE);
    }

    /**
     * Centres the map on the last stored position at zoom 16, registers the location listener and
     * starts updates, creates the POI search, and links the vertical seek bar to the zoom level.
     * The bar's maximum is the map's maximum zoom truncated to an int.
     */
    void initMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        mBaiduMap = mapView.getMap();
        // Coordinates are stored as the raw long bits of the double and decoded here.
        // getNearbyStation, locationBtn and getAround treat a decoded value of Double.MIN_VALUE as
        // meaning no location has been stored yet.
        currentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude()
                .get()), Double.longBitsToDouble(prefs.lonitude().get()));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                currentLocation, 16));
        final float maxZoom = mBaiduMap.getMaxZoomLevel();

        // 声明LocationClient类
        mLocationClient = new LocationClient(this);
        // 注册监听函数
        mLocationClient.registerLocationListener(new BDLocationListener() {

            // Runs for every fix, periodically through getLocation's 15000 ms scan span or when
            // locationBtn requests one. The map recentres at zoom 16 only if the position changed
            // and this activity is in front. The listener also checks the arrival alarm, stores
            // the fix and address, and feeds the my-location layer.
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    boolean isChange = true;
                    // Exact double comparison: any difference in either coordinate, however small,
                    // counts as a move and triggers a recentre.
                    if (currentLocation.latitude == location.getLatitude() && currentLocation.longitude == location.getLongitude()) {
                        isChange = false;
                    }
                    currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    if (isChange && isMainActivity)
                        mBaiduMap
                                .animateMapStatus(MapStatusUpdateFactory
                                        .newLatLngZoom(currentLocation,
                                                16));
                    if (prefs.isAlarm().get()) {
                        checkAlarm(currentLocation);
                    }
                    // Stored with doubleToRawLongBits, so the long preference keeps the exact
                    // double; readers reverse it with longBitsToDouble.
                    prefs.latitude().put(
                            Double.doubleToRawLongBits(location.getLatitude()));
                    prefs.lonitude().put(
                            Double.doubleToRawLongBits(location.getLongitude()));
                    // A null or empty address from the fix does not overwrite the last stored
                    // address.
                    if (location.getAddrStr() != null && !location.getAddrStr().equals(""))
                        prefs.address().put(location.getAddrStr());


                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(100)
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();

                    mBaiduMap.setMyLocationData(locData);

                    if (isFirstLoc || isRequestLoc) {
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    }

                    // A fix requested by locationBtn zooms closer (18) than the automatic recentre
                    // (16). The flag is cleared so that later periodic fixes use the normal
                    // behaviour.
                    if (isRequestLoc) {
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                                .newLatLngZoom(currentLocation, 18));
                        isRequestLoc = false;
                    }
                    isFirstLoc = false;
                }
            }
        });
        // Makes onMapStatusChangeFinish keep the seek bar in step with zoom changes made by
        // gestures or animations.
        mBaiduMap.setOnMapStatusChangeListener(this);
        getLocation();

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // Progress starts at 16 to match the initial zoom. Because the listener is attached only
        // after this call, setting the starting value does not trigger a zoom.
        verticalSeekbar.setMax((int) maxZoom);
        verticalSeekbar.setProgress(16);

        verticalSeekbar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
    }

    // 后台获取全部线路站点
    @Background
    void postLineStations() {
        // Runs off the UI thread and asks the server for the stations of every line. On success
        // onFindDataCallBack stores the up and down lines on the application; on failure
        // onFailedCallBack calls this method again.
        PostLineStationModel model = new PostLineStationModel();
        String path = model.toUrl();
        fc.getZhidaBusFinder(FinderType.LINE_STATION_INFO).getLineStation(path, this);
        Logger.i("executeRequest " + path);
    }

    /**
     * Finishes the clickMarker flow on the UI thread. On success it walks lineArray in order,
     * keeps only names whose collected detail is non-empty, copies detail and uid into new
     * LineModel entries appended to list, and opens the station detail screen. On failure it only
     * closes the dialog and shows a not-found toast.
     */
    @UiThread
    void doUi(boolean success) {
        if (success) {
            for (String lineName : lineArray) {
                if(!TextUtils.isEmpty(lineDetailMap.get(lineName))){
                    LineModel model = new LineModel();
                    model.name = lineName;
                    model.detail = lineDetailMap.get(lineName);
                    model.uid = lineUidMap.get(lineName);
                    list.add(model);
                }
            }
            DataMemoryInstance.getInstance().lineList = list;
            stopProgressDialog();
            StationDetailActivity_.intent(this).title(markerName)
                    .styleId(itemId % 5).start();
        } else {
            stopProgressDialog();
            ToastUtil.showShort("抱歉，未找到结果");
        }
    }

    void getLocation() {
        // Asks for high-accuracy fixes with GPS on, bd09ll coordinates, full addresses and a 15000
        // ms interval between fixes, then starts the client. Fixes arrive at the listener
        // registered in initMap.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(15000);
        option.setLocationMode(LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * After a gesture or animation ends, moves the bar to the new zoom truncated to an int; for
     * example, 15.7 becomes 15. When the bar value changes, onProgressChanged then sets the map
     * zoom to that whole number. At zoom 3 or below the bar is forced to 0 with a minimum-zoom
     * toast; at 20 or above a maximum-zoom toast is shown.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        float mZoomLevel = mBaiduMap.getMapStatus().zoom;
        verticalSeekbar.setProgress((int) mZoomLevel);
        if (mZoomLevel <= 3) {
            verticalSeekbar.setProgress(0);
            ToastUtil.showShort("已缩小至最低级别");
        } else if (mZoomLevel >= 20) {
            ToastUtil.showShort("已放大至最高级别");
        }
    }

    /**
     * Sets the map zoom to the bar position on every change, whether it comes from the user or
     * from code. It toasts at the ends: 0 or below for the minimum and 20 or above for the
     * maximum.
     */
    private class OnSeekBarChangeListenerImp implements
            SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(progress));
            if (progress <= 0) {
                ToastUtil.showShort("已缩小至最低级别");
            } else if (progress >= 20) {
                ToastUtil.showShort("已放大至最高级别");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    @Click
    void cancel() {
        if (stationDetailLayout.getVisibility() == View.VISIBLE)
            stationDetailLayout.setVisibility(View.GONE);
    }

    /**
     * Sends one arrival notification when a fix comes within 300 m of the stored alarm station, as
     * measured by DistanceUtil. The notification uses id 1, so a repeat replaces the earlier one,
     * and it uses the default vibration. Afterwards every alarm preference is cleared, so each
     * alarm fires once. For example, a fix 250 m away triggers it and clears the alarm; a fix 320
     * m away leaves it armed for the next fix.
     */
    void checkAlarm(LatLng bdLatLng) {
        String address = prefs.alarmStation().get();
        Logger.i("address-----------------------" + address);
        LatLng alarmLatlng = new LatLng(Double.longBitsToDouble(prefs.alarmLatitude().get()), Double.longBitsToDouble(prefs.alarmLongitude().get()));
        if (DistanceUtil.getDistance(bdLatLng, alarmLatlng) < 300) {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(MainActivity.this.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    MainActivity.this);
            mBuilder.setContentTitle(getResources().getString(
                    R.string.app_name));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            mBuilder.setContentText("车辆即将到达" + address + "站，请做好下车准备");
            mBuilder.setTicker(getResources().getString(
                    R.string.app_name));
            mBuilder.setAutoCancel(true);
            Notification mNotification = mBuilder.build();
            mNotification.defaults = Notification.DEFAULT_VIBRATE;
            mNotification.icon = R.mipmap.ic_launcher;
            mNotifyMgr.notify(1, mNotification);
            prefs.isAlarm().put(false);
            prefs.alarmLine().put("");
            prefs.alarmStation().put("");
            prefs.alarmLatitude().put(0l);
            prefs.alarmLongitude().put(0l);
            prefs.alarmUuid().put("");
            prefs.alarmDir().put("");
            prefs.alarmBdid().put("");
        }
    }

    /**
     * Acts on the current tab. On the transfer tab it validates both endpoints and the network,
     * then starts the transit, driving and walking searches together, each on a new
     * RoutePlanSearch that reports to this activity; showTransferPlan gathers the three results.
     * On the station tab it opens the station list titled for nearby stations.
     */
    public void rightClick() {
        if (MainActivity.tab == 1) {
            LatLng start = ((TransferFragment) MainActivity.transferFragment)
                    .getStartLocation();
            LatLng end = ((TransferFragment) MainActivity.transferFragment)
                    .getEndLocation();
            String startStr = ((TransferFragment) MainActivity.transferFragment)
                    .getStartAddress();
            String endStr = ((TransferFragment) MainActivity.transferFragment)
                    .getEndAddress();
            if (start == null) {
                ToastUtil.showShort("请输入起点");
                return;
            } else if (end == null) {
                ToastUtil.showShort("请输入终点");
                return;
            } else if (start.latitude == end.latitude && start.longitude == end.longitude) {
                ToastUtil.showShort("起点和终点不能相同");
                return;
            } else if (!AndroidUtil.isNetworkConnected(this)) {
                ToastUtil.showShort("网络异常");
                return;
            }
            else {
                startProgressDialog("正在搜索...");
            }
            // All three flags are cleared before the searches start, so showTransferPlan waits for
            // the three answers to this request.
            isTransitReady = isDriveReady = isWalkReady = false;
            startNode = PlanNode.withLocation(start);
            endNode = PlanNode.withLocation(end);
            mRoutePlanSearch = RoutePlanSearch.newInstance();
            mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
            // Only the transit search is limited to city; the driving and walking searches use
            // just the two nodes.
            mRoutePlanSearch
                    .transitSearch((new TransitRoutePlanOption()).city(city).from(startNode).to(endNode));
            mRoutePlanSearch = RoutePlanSearch.newInstance();
            mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
            mRoutePlanSearch
                    .drivingSearch((new DrivingRoutePlanOption()).from(startNode)
                            .to(endNode));

            mRoutePlanSearch = RoutePlanSearch.newInstance();
            mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
            mRoutePlanSearch
                    .walkingSearch((new WalkingRoutePlanOption()).from(startNode)
                            .to(endNode));

            // The readable addresses go to DataMemoryInstance for the plan screen, next to the
            // route lines stored by the callbacks.
            DataMemoryInstance.getInstance().startAddress = startStr;
            DataMemoryInstance.getInstance().endAddress = endStr;


        } else if (MainActivity.tab == 3) {
            StationListActivity_.intent(MainActivity.this)
                    .title("附近站点").start();
        }
    }

    /**
     * Checks the network and that a location has been stored, then asks the server for stations
     * around currentLocation with distance 1000.0. The reply arrives in the
     * SEARCH_STATIONS_BYLATLNG case of onFindDataCallBack.
     */
    public void getNearbyStation() {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
        } else {
            startProgressDialog("正在加载...");
            searchType = "nearby";

            PostSearchStationsByLatlngModel model = new PostSearchStationsByLatlngModel();
            model.lat = currentLocation.latitude;
            model.lng = currentLocation.longitude;
            model.distance = 1000.0;
            String path = model.toUrl();
            fc.getZhidaBusFinder(FinderType.SEARCH_STATIONS_BYLATLNG).searchStationsByLatlng(path, this);

        }
    }

    /**
     * Saves the searched name in stationName as the title for the list screen. The
     * SEARCH_STATIONS_BYNAME reply does not read searchType; that tag matters only to
     * onGetPoiResult.
     */
    public void searchStation(String station) {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog("正在查询...");

            PostSearchStationModel model = new PostSearchStationModel();
            model.name = station;
            String path = model.toUrl();
            Logger.i(path);
            stationName = station;
            fc.getZhidaBusFinder(FinderType.SEARCH_STATIONS_BYNAME).searchStation(path, this);
            searchType = "station";
        }
    }

    /**
     * searchLine and commentLine send the same line-detail request and differ only in searchType.
     * onFindDataCallBack uses it to open the line detail screen for line or the evaluation screen
     * at index 0 for comment.
     */
    public void searchLine(String line) {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog("正在查询...");
            searchType = "line";

            PostLineDetailModel model = new PostLineDetailModel();
            model.name = line;
            String path = model.toUrl();
            fc.getZhidaBusFinder(FinderType.LINE_DETAIL_FIND).getLineDetail(path, this);
        }
    }
    public void commentLine(String line) {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog("正在查询...");
            searchType = "comment";

            PostLineDetailModel model = new PostLineDetailModel();
            model.name = line;
            String path = model.toUrl();
            fc.getZhidaBusFinder(FinderType.LINE_DETAIL_FIND).getLineDetail(path, this);

        }
    }
    @Click
    void home() {
        doClickHome();
    }

    /**
     * Every tab switch sets tab, builds that tab's fragment if needed and swaps it in through
     * replaceFragment. Each one except the station tab also turns off the my-location layer and
     * calls exceptStation to remove markers and hide the map controls.
     */
    public void doClickHome() {
        tab = 0;
        if (homeFragment == null) {
            homeFragment = HomeFragment_.builder().build();
        }
        replaceFragment(homeFragment);
        aroundBtn.setVisibility(View.GONE);
        mBaiduMap.setMyLocationEnabled(false);
        exceptStation();
    }

    @Click
    void transfer() {
        doClickTransfer();
    }

    /**
     * Same steps as doClickHome for tab 1, the transfer planner read by rightClick.
     */
    public void doClickTransfer() {
        tab = 1;
        mBaiduMap.setMyLocationEnabled(false);
        if (transferFragment == null) {
            transferFragment = TransferFragment_.builder().build();
        }
        replaceFragment(transferFragment);
        exceptStation();
        aroundBtn.setVisibility(View.GONE);
    }

    @Click
    void line() {
        doClickLine();
    }

    /**
     * Same steps as doClickHome for tab 2.
     */
    public void doClickLine() {
        tab = 2;
        mBaiduMap.setMyLocationEnabled(false);
        if (lineFragment == null) {
            lineFragment = LineFragment_.builder().build();
        }
        replaceFragment(lineFragment);
        exceptStation();
        aroundBtn.setVisibility(View.GONE);
    }

    /**
     * Returns the map to its plain state for the non-station tabs: overlays cleared, detail panel
     * and map controls hidden, traffic and satellite off, recentred on currentLocation at zoom 16.
     * isTrafficEnabled, isNormal and isOpen keep their values, so doClickStation can act on them
     * later.
     */
    void exceptStation() {
        mBaiduMap.clear();
        stationDetailLayout.setVisibility(View.GONE);
        verticalSeekbar.setVisibility(View.GONE);
        mapBtnLayout.setVisibility(View.GONE);
        openLayout.setVisibility(View.GONE);
        mBaiduMap.setTrafficEnabled(false);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                currentLocation, 16));
    }

    @Click
    void station() {
        doClickStation();
    }

    /**
     * Shows the map controls and the my-location layer, and reapplies the remembered satellite and
     * traffic choices. Since the map was reset to normal when the tab was left, only non-default
     * choices need restoring. If markers were toggled on, it clears them and resets the toggle
     * icons, so markers come back only with a new openLayout tap.
     */
    public void doClickStation() {
        tab = 3;
        mBaiduMap.setMyLocationEnabled(true);
        if (stationFragment == null) {
            stationFragment = StationFragment_.builder().build();
        }
        replaceFragment(stationFragment);
        stationDetailLayout.setVisibility(View.GONE);
        verticalSeekbar.setVisibility(View.VISIBLE);
        mapBtnLayout.setVisibility(View.VISIBLE);
        openLayout.setVisibility(View.VISIBLE);
        if (!isNormal) {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_normal);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
        if (isTrafficEnabled) {
            mBaiduMap.setTrafficEnabled(true);
        }
        if (isOpen) {
            isOpen = false;
            mBaiduMap.clear();
            lefthide.setVisibility(View.VISIBLE);
            righthide.setVisibility(View.GONE);
        }
        aroundBtn.setVisibility(View.GONE);

    }

    /**
     * Toggles the station markers. Closing clears the map and the detail panel. Opening uses
     * DataMemoryInstance.searchStationList if it has entries, and otherwise calls
     * getNearbyStation. Its reply draws markers only if isOpen is still true, so closing before
     * the reply arrives keeps the map empty.
     */
    @Click
    void openLayout() {
        if (isOpen) {
            isOpen = false;
            mBaiduMap.clear();
            lefthide.setVisibility(View.VISIBLE);
            righthide.setVisibility(View.GONE);
            stationDetailLayout.setVisibility(View.GONE);
        } else {
            isOpen = true;
            if (DataMemoryInstance.getInstance().searchStationList == null
                    || DataMemoryInstance.getInstance().searchStationList
                    .isEmpty()) {
                getNearbyStation();
            } else {
                lefthide.setVisibility(View.GONE);
                righthide.setVisibility(View.VISIBLE);
                addStationOverlay();
            }
        }
    }

    /**
     * Looks up every line of the tapped station in one request. lineArray is joined with a
     * trailing comma, so ["1", "2"] becomes "1,2,". size and index are reset for the clickMarker
     * counters. The reply reaches the SEARCH_LINES_BYNAMES case, which fills list and opens the
     * station detail screen.
     */
    @Click
    void stationDetailLayout() {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        }
        else {
            startProgressDialog("正在加载...");
            size = lineArray.length;
            index = 0;
            searchType = "clickMarker";
            String names = "";
            for (String lineName : lineArray) {
                names += lineName + ",";
            }
            PostSearchLineByNamesModel model = new PostSearchLineByNamesModel();
            model.names = names;
            String path = model.toUrl();
            fc.getZhidaBusFinder(FinderType.SEARCH_LINES_BYNAMES).searchLines(path, this);
        }
    }

    /**
     * Draws one marker per station in the shared station list and makes the overlay the map's
     * marker-click listener. datas is captured once, so replacing the shared list later does not
     * change what clicks look up.
     */
    void addStationOverlay() {

        final List<DBStationModel> datas = DataMemoryInstance.getInstance().searchStationList;
        OverlayManager pointOverlay = new OverlayManager(mBaiduMap) {

            @SuppressLint("DefaultLocale")
            @Override
            public boolean onMarkerClick(final Marker marker) {
                stationDetailLayout.setVisibility(View.VISIBLE);
                itemId = marker.getZIndex();
                markerName = datas.get(itemId).name;
                final String line = datas.get(itemId).lineNames;
                lineArray = line.split(";");
                locationName.setText(markerName);
                lines.setText(line);
                LatLng myLocation = new LatLng(
                        Double.longBitsToDouble(prefs.latitude().get()),
                        Double.longBitsToDouble(prefs.lonitude().get()));
                LatLng stationLatLng = new LatLng(datas.get(marker.getZIndex()).latitude, datas.get(marker.getZIndex()).longitude);
                double dis = DistanceUtil.getDistance(myLocation, stationLatLng);
                String distance;
                if (dis < 1000) {
                    distance = ((int) (dis)) + "m";
                } else {
                    distance = String.format("%.1f", (dis / 1000)) + "km";
                }
                MainActivity.this.distance.setText(distance);
                return false;
            }

            @Override
            public List<OverlayOptions> getOverlayOptions() {
                List<OverlayOptions> ops = new ArrayList<OverlayOptions>();
                BitmapDescriptor bitmapDescriptor;
                // The "r" theme gets the blue marker icon; every other theme gets the green one.
                switch (prefs.currentTheme().get()) {
                    case "r":
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.mipmap.loc_blue);
                        break;
                    default:
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.mipmap.loc_green);
                }
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        LatLng location = new LatLng(datas.get(i).latitude, datas.get(i).longitude);
                        latLings.add(location);
                        OverlayOptions option = new MarkerOptions()
                                .position(location)
                                .icon(bitmapDescriptor);

                        ops.add(option);
                        // Each marker's z-index is set to its position in datas, which is how
                        // onMarkerClick maps a tapped marker back to its station.
                        mBaiduMap.addOverlay(option).setZIndex(i);
                    }
                }
                return ops;
            }
        };

        pointOverlay.addToMap();
        pointOverlay.zoomToSpan();
        mBaiduMap.setOnMarkerClickListener(pointOverlay);
    }

    @Click
    void locationBtn() {
        // Syncs the bar to the current zoom first. Then, if there is a network and a stored
        // position, it requests one fix and sets isRequestLoc so the listener zooms to 18 for that
        // fix.
        verticalSeekbar.setProgress((int) mBaiduMap.getMapStatus().zoom);
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");

        } else if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
        } else {
            isRequestLoc = true;
            mLocationClient.requestLocation();
        }
    }

    @Click
    void trafficBtn() {
        // The choice is kept in isTrafficEnabled, so the layer comes back when the station tab is
        // reopened after exceptStation turned it off.
        isTrafficEnabled = !isTrafficEnabled;
        if (isTrafficEnabled)
            ToastUtil.showShort("开启实时路况");
        else
            ToastUtil.showShort("关闭实时路况");
        mBaiduMap.setTrafficEnabled(isTrafficEnabled);
    }

    @Click
    void typeBtn() {
        // The button icon is swapped together with the map type; doClickStation uses the same icon
        // for satellite mode when it restores it.
        isNormal = !isNormal;
        if (isNormal) {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_satellite);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        } else {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_normal);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);

        }
    }

    @Click
    void aroundBtn() {
        getAround();
    }

    /**
     * Same network and stored-position checks as getNearbyStation before the surroundings screen
     * opens.
     */
    public void getAround() {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
        } else {
            AroundActivity_.intent(this).start();
        }
    }

    /**
     * Replaces mainBody with slide animations and adds every switch to the back stack, so the
     * stack grows by one entry per tab change, including repeated switches to the same tab. doBack
     * pops back to the first entry.
     */
    public void replaceFragment(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().setCustomAnimations(
                R.anim.slide_right_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_right_out);
        ft.addToBackStack(null);
        ft.replace(R.id.mainBody, f);
        ft.commit();
    }

    /**
     * ST_EN_TOO_NEAR is counted as a finished transit search with no plans, so the driving and
     * walking results can still open the plan screen. Any other error closes the dialog with a
     * not-found toast and leaves isTransitReady false, so this request's plan screen never opens.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
                DataMemoryInstance.getInstance().transitRouteLines = null;
                isTransitReady = true;
                showTransferPlan();
            } else {
                stopProgressDialog();
                ToastUtil.showShort("抱歉，未找到结果");
            }
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().transitRouteLines = result
                    .getRouteLines();
            isTransitReady = true;
            showTransferPlan();
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Driving plans go to DataMemoryInstance for the plan screen, and the readiness flag is
        // set whether or not the search succeeded.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().driveRouteLines = result
                    .getRouteLines();
        } else {
            // A failed driving search counts as finished with no driving plans, so the plan
            // screen still opens with the other modes.
            DataMemoryInstance.getInstance().driveRouteLines = new ArrayList<>();
        }
        isDriveReady = true;
        showTransferPlan();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // As with driving, a failed walking search stores an empty list rather than showing a
        // toast, so the other modes can still be shown.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().walkRouteLines = result
                    .getRouteLines();
        } else {
            DataMemoryInstance.getInstance().walkRouteLines = new ArrayList<>();
        }
        isWalkReady = true;
        showTransferPlan();

    }

    void showTransferPlan() {
        // All three route searches report to the same listener. The plan screen opens only after
        // transit, driving and walking have all returned. The flags are reset in onResume and by
        // each search in rightClick.
        if (isTransitReady && isDriveReady && isWalkReady) {
            // The dialog is closed by whichever of the three callbacks arrives last, just before
            // the plan screen opens.
            stopProgressDialog();
            TransferPlanActivity_.intent(this).start();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    /**
     * Handles POI replies in two modes chosen by searchType. In the clickMarker mode each reply
     * counts towards size; a not-found reply only advances index. Line POIs are merged into
     * lineDetailMap and lineUidMap, and doUi(true) runs once index reaches size. In every other
     * mode, station and line POIs are filtered through the application and collected, and
     * searchType then decides what opens.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        if(searchType.equals("clickMarker")){
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                index++;
            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                index++;
                for (PoiInfo poi : result.getAllPoi()) {
                    if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                        // A name such as "12(North-South)" gives the title "12" and the
                        // description "North-South". A second direction with a new description is
                        // appended after a newline, and its uid after ';'. A description already
                        // contained in the stored text is skipped.
                        String[] parts = poi.name.split("\\(");
                        String title = parts[0];
                        String desc = parts[1].replaceAll("\\)", "");
                        if(lineDetailMap.get(title)!=null){
                            if(!lineDetailMap.get(title).contains(desc)){
                                lineDetailMap.put(title,lineDetailMap.get(title)+"\n"+desc);
                                lineUidMap.put(title,lineUidMap.get(title)+";"+poi.uid);
                            }
                        }else{
                            lineDetailMap.put(title,desc);
                            lineUidMap.put(title,poi.uid);
                        }

                    }
                }
                if (index == size) {
                    doUi(true);
                }
            }
        }
        else if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            stopProgressDialog();
            if(searchType.equals("line")||searchType.equals("comment"))
                ToastUtil.showShort("查询不到相关线路");
            else
                ToastUtil.showShort("查询不到相关站点");
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<DBStationModel> stationList = new ArrayList<>();
            int stationNum=0;
            int lineFilter=0;
            for (PoiInfo poi : result.getAllPoi()) {
                if (poi.type == PoiInfo.POITYPE.BUS_STATION || poi.type == PoiInfo.POITYPE.SUBWAY_STATION) {
                    // A station counts only if the application recognises its name and checkLines
                    // returns non-null line names for its address; stationNum counts these
                    // stations.
                    if (((ZhidaApplication) getApplication()).checkStation(poi.name)) {
                        String names = ((ZhidaApplication) getApplication()).checkLines(poi.address);
                        if (names != null){
                            stationNum++;
                            DBStationModel stationModel = new DBStationModel();
                            stationModel.name = poi.name;
                            stationModel.lineNames = names;
                            stationModel.latitude = poi.location.latitude;
                            stationModel.longitude = poi.location.longitude;
                            stationList.add(stationModel);
                        }
                    }
                }
                // Line POIs that the application recognises are counted in lineFilter. A line
                // already stored under that Baidu uid is taken from the database immediately. Any
                // other line is fetched with a bus-line search, whose reply onGetBusLineResult
                // adds to dbList.
                if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                    if (((ZhidaApplication) getApplication()).checkLine(poi.name)) {
                        lineFilter++;
                        model = lineDao.queryByBdid(poi.uid);
                        if (model != null) {
                            dbList.add(model);
                        } else {
                            mBusLineSearch = BusLineSearch.newInstance();
                            mBusLineSearch.setOnGetBusLineSearchResultListener(this);
                            mBusLineSearch.searchBusLine(new BusLineSearchOption().city(city).uid(poi.uid));
                        }
                    }
                }
            }
            lineNum=lineFilter;
            // The list is replaced even when it is empty, so openLayout will run a nearby search
            // again after such a result.
            DataMemoryInstance.getInstance().searchStationList = stationList;
            System.out.println("searchType====" + searchType);
            switch (searchType) {
                case "nearby":
                    stopProgressDialog();
                    if (stationNum == 0) {
                        ToastUtil.showShort("查询不到相关站点");
                    } else {
                        stopProgressDialog();
                        if (isOpen) {
                            lefthide.setVisibility(View.GONE);
                            righthide.setVisibility(View.VISIBLE);
                            addStationOverlay();
                        }
                    }
                    break;
                case "line":
                    System.out.println("searchType====line");
                    if (lineNum == 0) {
                        stopProgressDialog();
                        ToastUtil.showShort("查询不到相关线路");
                    } else if (dbList.size() == lineNum) {
                        stopProgressDialog();
                        DataMemoryInstance.getInstance().searchLineList = dbList;

                        LineDetailActivity_.intent(this).start();

                    }
                    break;
                case "comment":
                    System.out.println("searchType====comment");
                    if (lineNum == 0) {
                        stopProgressDialog();
                        ToastUtil.showShort("查询不到相关线路");
                    } else if (dbList.size() == lineNum) {
                        stopProgressDialog();
                        DataMemoryInstance.getInstance().searchLineList = dbList;

                        EvaluateActivity_.intent(this).index(0).start();

                    }
                    break;
                case "station":
                    System.out.println("searchType====station");
                    if (stationNum == 0) {
                        stopProgressDialog();
                        ToastUtil.showShort("查询不到相关站点");
                    } else {
                        stopProgressDialog();
                        StationListActivity_.intent(this).title(stationName).start();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Converts each successful bus-line reply to a DBLineModel, saves it to the database if its
     * bdid is new, and adds it to dbList. The reply that brings dbList to lineNum opens the
     * evaluation or line detail screen according to searchType. A not-found reply closes the
     * dialog with a toast; replies with other errors, or a null conversion, are ignored.
     */
    @Override
    public void onGetBusLineResult(BusLineResult result) {
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            stopProgressDialog();
            ToastUtil.showShort("抱歉，未找到结果");
        }
        else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            model = ModelUtil.BDLineToDBLine(result);
            if (model != null) {
                if (lineDao.queryByBdid(model.bdid) == null) {
                    lineDao.addLine(model);
                }
                dbList.add(model);
                if (dbList.size() == lineNum) {
                    stopProgressDialog();
                    DataMemoryInstance.getInstance().searchLineList = dbList;
                    if (searchType.equals("comment")) {

                        EvaluateActivity_.intent(this).index(0).start();
                    } else if (searchType.equals("line")) {

                        LineDetailActivity_.intent(this).start();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While another screen is in front, location fixes keep updating the stored data but stop
        // animating the map; the map view is paused along with the activity.
        isMainActivity = false;
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        // Each return to this activity resets the transient search state: route flags, transfer
        // data, collected lines, shared search lists and the line maps. On the home tab it reruns
        // doClickHome, which adds another back-stack entry. On the station tab it clears the
        // markers and shows the controls with isOpen false, matching openLayout's closed state.
        super.onResume();
        isMainActivity = true;
        initTextSize();
        MobclickAgent.onResume(this);
        if (tab == 0)
            doClickHome();
        isTransitReady = false;
        isDriveReady = false;
        isWalkReady = false;
        DataMemoryInstance.getInstance().clearTransferData();
        busLineList.clear();
        dbList.clear();
        DataMemoryInstance.getInstance().searchLineList = null;
        DataMemoryInstance.getInstance().searchStationList = null;
        if (tab == 3) {
            mBaiduMap.clear();
            stationDetailLayout.setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
            lefthide.setVisibility(View.VISIBLE);
            righthide.setVisibility(View.GONE);
            verticalSeekbar.setVisibility(View.VISIBLE);
            mapBtnLayout.setVisibility(View.VISIBLE);
            isOpen=false;
        }
        mapView.onResume();
        lineDetailMap.clear();
        lineUidMap.clear();

        // A new list rather than clear(), so the list already given to DataMemoryInstance.lineList
        // stays intact for the screen that uses it.
        list = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        // Releases what this activity started: its ActivityController and activityList entries,
        // location updates, whichever SDK search objects the fields currently hold, and the map
        // view.
        super.onDestroy();
        ActivityController.removeActivity(this.getClass().getName());
        activityList.remove(this);
        mLocationClient.stop();
        if (mRoutePlanSearch != null)
            mRoutePlanSearch.destroy();
        if (mPoiSearch != null)
            mPoiSearch.destroy();
        if (mBusLineSearch != null)
            mBusLineSearch.destroy();
        mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return doBack(keyCode, event);
    }

    /**
     * On the home tab, back presses less than 2000 ms apart finish the activity and end the
     * process with System.exit(0). For example, presses at 10000 and 11500 ms exit. Presses at
     * 10000 and 12500 ms only show the toast again and move exittime to 12500.
     */
    public boolean doBack(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (tab) {
                case 0:
                    if ((System.currentTimeMillis() - exittime) < 2000) {
                        finish();
                        System.exit(0);
                        if (event != null) {
                            return super.onKeyDown(keyCode, event);
                        }
                    } else {
                        ToastUtil.showShort("再点击一次退出");
                        exittime = System.currentTimeMillis();
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    // Sub tabs return to home by popping every entry above the first one, the home
                    // fragment added by afterViews, then resetting the map as doClickHome does.
                    getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(0).getId(), 0);
                    tab = 0;
                    aroundBtn.setVisibility(View.GONE);
                    mBaiduMap.setMyLocationEnabled(false);
                    exceptStation();
                    break;
                default:
                    break;
            }

        }
        // Back is consumed here; every other key, such as volume, gets the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the dialog once from dialog_progress. A touch outside does not close it, but the back
     * key does. Each call only updates the message and shows the dialog if hidden, so successive
     * searches share one dialog.
     */
    protected final void startProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_progress, null);
            progressDialog.setContentView(view);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        TextView tvMsg = (TextView) progressDialog
                .findViewById(R.id.tv_dlg_msg);
        tvMsg.setText(msg);
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected final void stopProgressDialog() {
        // Does nothing until the first startProgressDialog has built the dialog.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Returns false when external storage is not mounted or when creating the folder throws an
     * exception; otherwise it returns true and mSDCardPath holds the storage root.
     */
    private boolean initDirs() {
        boolean result = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Starts the navigation SDK with the storage path and folder prepared by initDirs. The
     * key-check result is only logged through authinfo; after a successful init, initSetting
     * applies the navigation settings.
     */
    private void initNavi() {

        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
                new BaiduNaviManager.NaviInitListener() {
                    public void onAuthResult(int status, String msg) {
                        if (0 == status) {
                            authinfo = "key校验成功!";
                            Logger.i("authinfo-------------------------" + authinfo);
                        } else {
                            authinfo = "key校验失败, " + msg;
                            Logger.i("authinfo-------------------------" + authinfo);
                        }
                    }

                    public void initSuccess() {
                        initSetting();
                    }

                    public void initStart() {
                    }

                    public void initFailed() {
                    }

                }, null, ttsHandler, null);

    }

    private Handler ttsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    /**
     * 内部TTS播报状态回传handler
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {
        }

        @Override
        public void playStart() {
        }
    };

    private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {

        @Override
        public void stopTTS() {
            Log.e("test_TTS", "stopTTS");
        }

        @Override
        public void resumeTTS() {
            Log.e("test_TTS", "resumeTTS");
        }

        @Override
        public void releaseTTSPlayer() {
            Log.e("test_TTS", "releaseTTSPlayer");
        }

        @Override
        public int playTTSText(String speech, int bPreempt) {
            Log.e("test_TTS", "playTTSText_" + speech + "_" + bPreempt);
            return 1;
        }

        @Override
        public void phoneHangUp() {
            Log.e("test_TTS", "phoneHangUp");
        }

        @Override
        public void phoneCalling() {
            Log.e("test_TTS", "phoneCalling");
        }

        @Override
        public void pauseTTS() {
            Log.e("test_TTS", "pauseTTS");
        }

        @Override
        public void initTTSPlayer() {
            Log.e("test_TTS", "initTTSPlayer");
        }

        @Override
        public int getTTSState() {
            Log.e("test_TTS", "getTTSState");
            return 1;
        }
    };

    /**
     * Returns the external storage root only when the state is mounted, compared
     * case-insensitively. Any other state, including read-only, gives null, and navigation setup
     * is then skipped.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Receives the navigation SDK's route-plan outcome for one start node. On success it opens
     * GuideActivity with the node in the extras under ROUTE_PLAN_NODE, unless activityList already
     * holds an activity whose class name ends with GuideActivity. On failure it closes the dialog
     * and shows a toast.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            for (Activity ac : activityList) {

                if (ac.getClass().getName().endsWith("GuideActivity")) {

                    return;
                }
            }


            stopProgressDialog();
            Intent intent = new Intent(MainActivity.this, GuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {
            stopProgressDialog();
            Toast.makeText(MainActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds BD09LL nodes, whose constructor takes longitude before latitude, from the two points
     * and their labels. It then opens the progress dialog and launches route planning; the
     * listener keeps the start node for the guide screen.
     */
    public void routeplanToNavi(LatLng start, LatLng end, String startStr, String endStr) {
        BNRoutePlanNode sNode = new BNRoutePlanNode(start.longitude, start.latitude, startStr, null, BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode eNode = new BNRoutePlanNode(end.longitude, end.latitude, endStr, null, BNRoutePlanNode.CoordinateType.BD09LL);
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            startProgressDialog("正在搜索...");
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    private void initSetting() {
        BNaviSettingManager
                .setDayNightMode(2);
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager
                .setVoiceMode(1);
        BNaviSettingManager
                .setPowerSaveMode(2);
        BNaviSettingManager
                .setRealRoadCondition(1);
    }

    /**
     * Name from the last searchStation call, used as the station list title when that reply
     * arrives.
     */
    private String stationName;
    /**
     * Dispatches the app server's replies by FinderType, treating the result code "00" as success
     * in every case. Each search case stores its data on DataMemoryInstance, closes the dialog and
     * opens the next screen, or shows a toast on failure.
     */
    @Override
    public void onFindDataCallBack(int id, Object obj) {
        Logger.i("onFindDataCallBack " + obj);
        // Callback ids match the FinderType passed to getZhidaBusFinder.
        switch (id) {
            case FinderType.LINE_STATION_INFO:
                JsonLineStationResult model = (JsonLineStationResult) obj;
                // Up and down lines are merged into one list for the application. A reply without
                // "00" leaves the application's earlier lines in place, and only onFailedCallBack
                // repeats the request.
                if (model.result.equals("00")) {
                    List<JsonLineInfo> lines = new ArrayList<JsonLineInfo>();
                    lines.addAll(model.responseBody.linesUp);
                    lines.addAll(model.responseBody.linesDown);
                    ((ZhidaApplication) getApplication()).setLines(lines);
                }
                break;
            case FinderType.SEARCH_STATIONS_BYNAME:
                JsonStationResult stationResult = (JsonStationResult) obj;
                if (stationResult.result.equals("00")) {
                    List<DBStationModel> stationList = new ArrayList<DBStationModel>();
                    for (JsonStationData station : stationResult.responseBody.stations) {
                        DBStationModel stationModel = new DBStationModel();
                        stationModel.name = station.name;
                        stationModel.lineNames = station.lineNames;
                        stationModel.latitude = station.latitude;
                        stationModel.longitude = station.longitude;
                        stationList.add(stationModel);
                    }
                    DataMemoryInstance.getInstance().searchStationList = stationList;
                    stopProgressDialog();
                    StationListActivity_.intent(this).title(stationName).start();
                } else {
                    stopProgressDialog();
                    ToastUtil.showShort("查询站点失败");
                }
                break;
            // Acts only on a success reply that carries a line list. Its entries are appended to
            // list, and the station detail screen opens with the tapped marker's name and style
            // itemId % 5.
            case FinderType.SEARCH_LINES_BYNAMES:
                JsonLinesResult result = (JsonLinesResult) obj;
                if (result.result.equals("00") && result.responseBody != null && result.responseBody.lines != null) {
                    for (JsonLinesData jsonLinesData : result.responseBody.lines) {
                        LineModel lineModel = new LineModel();
                        lineModel.name = jsonLinesData.name;
                        lineModel.detail = jsonLinesData.detail;
                        lineModel.uid = jsonLinesData.uid;
                        list.add(lineModel);
                    }
                    DataMemoryInstance.getInstance().lineList = list;
                    stopProgressDialog();
                    StationDetailActivity_.intent(this).title(markerName)
                            .styleId(itemId % 5).start();
                }
                break;
            // Keeps only the stations the application recognises by name. searchStationList is
            // replaced even when none of them pass, and markers are drawn only if the user still
            // has them toggled on.
            case FinderType.SEARCH_STATIONS_BYLATLNG:
                stopProgressDialog();
                JsonStationResult nearbyResult = (JsonStationResult) obj;
                int stationNum = 0;
                List<DBStationModel> nearbyList = new ArrayList<DBStationModel>();
                for (JsonStationData jsonStationData : nearbyResult.responseBody.stations) {
                    if (((ZhidaApplication) getApplication()).checkStation(jsonStationData.name)) {
                        stationNum++;
                        DBStationModel stationModel = new DBStationModel();
                        stationModel.name = jsonStationData.name;
                        stationModel.lineNames = jsonStationData.lineNames;
                        stationModel.latitude = jsonStationData.latitude;
                        stationModel.longitude = jsonStationData.longitude;
                        nearbyList.add(stationModel);
                    }
                }
                DataMemoryInstance.getInstance().searchStationList = nearbyList;
                if (stationNum == 0) {
                    ToastUtil.showShort("查询不到相关站点");
                } else {
                    stopProgressDialog();
                    if (isOpen) {
                        lefthide.setVisibility(View.GONE);
                        righthide.setVisibility(View.VISIBLE);
                        addStationOverlay();
                    }
                }
                break;
            // Converts each returned line into a DBLineModel and opens the screen that matches
            // searchType: line detail for line, evaluation at index 0 for comment. The local
            // dbList shadows the field of the same name, so the field is left unchanged.
            case FinderType.LINE_DETAIL_FIND:
                stopProgressDialog();
                JsonLineStationResult lineResult = (JsonLineStationResult) obj;
                if (lineResult.result.equals("00")) {
                    if(lineResult.responseBody.lines==null||lineResult.responseBody.lines.isEmpty()){
                        ToastUtil.showShort("查询不到相关线路");
                    }else{
                        List<DBLineModel> dbList = new ArrayList<DBLineModel>();
                        for (JsonLineInfo line : lineResult.responseBody.lines)
                            dbList.add(ModelUtil.JsonLineToDBLine(line));
                        DataMemoryInstance.getInstance().searchLineList = dbList;
                        switch (searchType) {
                            case "line":
                                LineDetailActivity_.intent(this).start();
                                break;
                            case "comment":
                                EvaluateActivity_.intent(this).index(0).start();
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    ToastUtil.showShort("查询线路失败");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Handles failed requests. The line-station fetch is simply sent again. Station searches and
     * line searches close the dialog with their own error toast; SEARCH_LINES_BYNAMES and
     * LINE_DETAIL_FIND share one message.
     */
    @Override
    public void onFailedCallBack(int id, Object obj) {
        Logger.i("onFailedCallBack " + obj);
        switch (id) {
            case FinderType.LINE_STATION_INFO:
                postLineStations();
                break;
            case FinderType.SEARCH_STATIONS_BYNAME:
            case FinderType.SEARCH_STATIONS_BYLATLNG:
                stopProgressDialog();
                ToastUtil.showShort("查询站点异常");
                break;
            case FinderType.SEARCH_LINES_BYNAMES:
            case FinderType.LINE_DETAIL_FIND:
                stopProgressDialog();
                ToastUtil.showShort("查询线路异常");
                break;
            default:
                break;
        }
    }
}

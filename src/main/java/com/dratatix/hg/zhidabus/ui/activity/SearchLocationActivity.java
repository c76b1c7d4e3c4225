/*
 * Lets the user pick a destination point, either by typing or speaking a keyword, by choosing from
 * keyword history, or by tapping the map, and returns the choice to the calling activity. Typed,
 * spoken and history searches store the keyword through historyDao and run a city keyword search
 * whose answer arrives asynchronously in onGetPoiResult and fills the location list. Map taps run
 * a reverse geocode answered in onGetReverseGeoCodeResult. Both selection paths put the same three
 * extras (name, latitude, longitude) into the RESULT_OK intent. A vertical seek bar and the map's
 * zoom are kept in step through the map status and seek bar listeners.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.db.dao.HistoryDao;
import com.dratatix.hg.zhidabus.db.dao.impl.HistoryDaoImpl;
import com.dratatix.hg.zhidabus.model.db.DBHistoryModel;
import com.dratatix.hg.zhidabus.ui.adapter.HistoryListAdapter;
import com.dratatix.hg.zhidabus.ui.adapter.LocationListAdapter;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.JsonParser;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.changeskin.base.BaseSkinActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the listener for map events, geocoder and POI search results,
 * editor actions, list touches, and speech recognizer init and results, so most of its public
 * methods are callbacks invoked by those components rather than by its own code.
 */
@EActivity(R.layout.activity_location_search)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SearchLocationActivity extends BaseSkinActivity implements BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, TextView.OnEditorActionListener, OnGetPoiSearchResultListener, View.OnTouchListener, InitListener, RecognizerDialogListener {
    @ViewById
    Button clearBtn, zoomOutBtn, zoomInBtn;
    @ViewById
    EditText edit;
    @ViewById
    VerticalSeekBar verticalSeekbar;
    @ViewById
    ImageButton typeBtn;
    @ViewById
    ImageView sayBtn, cancelBtn;
    @ViewById
    MapView mapView;
    @ViewById
    RelativeLayout historyLayout, locationLayout;
    @ViewById
    View line2;
    @ViewById
    ListView historyList, locationList;
    /**
     * Obtained from mapView in initMap; every map call in the class goes through this instance, so
     * it must not be used before initMap runs.
     */
    private BaiduMap mBaiduMap;
    /**
     * Toggled by typeBtn; true means the normal map type is shown.
     */
    boolean isNormal = true;// 地图类型（普通、卫星）
    /**
     * Read by trafficBtn and again by onMapLoaded, so a toggle made before the map finished
     * loading is still applied.
     */
    private boolean isTrafficEnabled = false;// 实时路况
    // 当前地点
    private LatLng mCurrentLocation;
    /**
     * Taken from prefs in initData and passed as the city to every keyword search.
     */
    private String city = "";
    //地图放大缩小
    private float mZoomLevel, minZoomLevel, maxZoomLevel;
    /**
     * Stored preferences supply the text size, the last known coordinates (as raw long bits) and
     * the city.
     */
    @Pref
    Prefs_ prefs;
    //地图搜索，历史记录，地点搜索
    private GeoCoder mGeoCoder;
    /**
     * Shared by the typed, spoken and history searches; all of their results come back through
     * onGetPoiResult.
     */
    private PoiSearch mPoiSearch;
    private HistoryListAdapter historyAdapter;
    /**
     * Replaced wholesale after every history query and pushed into historyAdapter, so the list and
     * this field stay the same object.
     */
    private List<DBHistoryModel> datas = new ArrayList<DBHistoryModel>();
    /**
     * Created once in initData and cleared and refilled by each successful search; a fresh
     * LocationListAdapter wraps it every time.
     */
    private List<PoiInfo> poiList;
    @Bean(HistoryDaoImpl.class)
    HistoryDao historyDao;
    LinearLayout.LayoutParams params;
    /**
     * Partial speech results keyed by their sn field; LinkedHashMap keeps the insertion order, so
     * joining the values rebuilds the sentence in the order the pieces arrived.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Runs once the injected views exist; initData must come before initMap because initMap
     * centres the map on mCurrentLocation, and initViews must come last because it builds
     * historyAdapter from datas.
     */
    @AfterViews
    void afterViews() {
        // Applies the stored text-size preference to the clear button and the input field, with 15
        // as the last argument to the helper.
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), clearBtn, edit, 15);
        PushAgent.getInstance(this).onAppStart();
        initData();
        initMap();
        initViews();
    }

    //切换地图类型
    @Click
    void typeBtn() {
        // Flipping first and then branching on the new value means each click alternates the map
        // type and swaps the button background to match.
        isNormal = !isNormal;
        if (isNormal) {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_satellite);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_normal);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
    }

    //打开语音识别
    @Click
    void sayBtn(){
        // Emptied at the start of each recognition session so text from an earlier session is not
        // joined onto the new one.
        mIatResults.clear();
        // The activity is passed as the InitListener, so onInit receives the engine's init code;
        // setListener below routes results and errors back here as well.
        RecognizerDialog mDialog = new RecognizerDialog(this, this);
        mDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mDialog.setParameter(SpeechConstant.ACCENT, "mandarin");
        mDialog.setListener(this);
        mDialog.show();
    }

    //语音识别
    @Override
    public void onError(SpeechError speechError) {
        Log.i("Voice", "onError " + speechError.getErrorDescription());
        // Every error is logged; only this one error code also shows a toast to the user.
        if (speechError.getErrorCode() == 20006) {
            ToastUtil.showShort("请检查录音权限是否开启");
        }
    }

    /**
     * Called once for each partial result; isLast marks the final one, and only that call triggers
     * a search.
     */
    @Override
    public void onResult(com.iflytek.cloud.RecognizerResult recognizerResult, boolean isLast) {
        Log.i("Voice", "onResult " + recognizerResult.getResultString());
        // The spoken text is extracted by JsonParser, while the sn sequence field is read
        // separately below from the same JSON string.
        String text = JsonParser.parseIatResult(recognizerResult.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            // If parsing fails, sn stays null and the text is still stored under a null key, which
            // LinkedHashMap accepts.
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn overwrites its earlier text but keeps its original position, so a
        // corrected piece replaces the old one in place.
        mIatResults.put(sn, text);

        // Example: pieces stored as sn 1 then sn 2 with texts "A" and "B。" join to "AB。" here, and
        // become "AB" after the full-width stops are removed below.
        StringBuilder resultBuffer = new StringBuilder();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        Log.i("Voice", resultBuffer.toString());

        if (isLast) {
            Log.i("Voice", "last result " + resultBuffer.toString());
            // Every Chinese full stop the recognizer adds is stripped so the keyword carries no
            // punctuation.
            String queryStr = resultBuffer.toString().replace("。","");
            Log.i("Voice", "last result " + queryStr);
            // With no network, the recognized text is dropped, and neither the field nor the
            // history is touched.
            if (!AndroidUtil.isNetworkConnected(this)) {
                ToastUtil.showShort("网络异常");
            } else {
                edit.setText(queryStr);
                //把搜索的记录放进数据库，保证最新的记录在第一条,并获得所有记录
                DBHistoryModel old = historyDao.queryByKeyword(queryStr);
                // Only an existing keyword has its time refreshed, so a repeated search does not
                // add a second row for it.
                if (null != old) {
                    old.setCreateTime(System.currentTimeMillis());
                    historyDao.updateHistory(old);
                } else {
                    DBHistoryModel dbHistoryModel = new DBHistoryModel(queryStr, System.currentTimeMillis());
                    historyDao.addHistory(dbHistoryModel);
                }
                datas = historyDao.queryAll();
                //显示历史记录
                historyAdapter.setDatas(datas);
                // The history list height is recomputed because the number of entries may have
                // changed.
                setHeight();
                historyLayout.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                // The dialog stays up until onGetPoiResult calls stopProgressDialog.
                startProgressDialog("正在搜索...");
                //根据搜索内容获取相关的所有地点信息
                mPoiSearch.searchInCity((new PoiCitySearchOption())
                        .city(city)
                        .keyword(queryStr));
            }
        }
    }

    /**
     * Only logs the recognizer's init code; failures here are not reported to the user.
     */
    @Override
    public void onInit(int code) {
        Log.i("Voice", "onInit, code = " + code);
    }

    /**
     * 加载首页所有数据
     */
    void initData() {
        //加载历史数据
        datas = historyDao.queryAll();
        //初始化地点列表
        poiList = new ArrayList<>();
        //获取当前位置坐标
        mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));
        //获取现在城市
        city = prefs.city().get();

        // The network check only warns; loading continues either way.
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        }
    }

    /**
     * 初始化控件
     */
    void initViews() {
        // The adapter receives the same list object as datas; later refreshes go through setDatas.
        historyAdapter = new HistoryListAdapter(this, datas);
        historyList.setAdapter(historyAdapter);
        // setHeight measures the first row, so it is only called here when there is at least one
        // history entry.
        if (!datas.isEmpty()) {
            setHeight();
        }
        //输入框触摸监听器
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The cursor is hidden by cancelBtn and by list touches; touching the field shows
                // it again.
                edit.setCursorVisible(true);
                // The history panel opens on touch only if history exists and neither panel is
                // already showing, so an open result list is not replaced.
                if (datas.size() > 0&&historyLayout.getVisibility()==View.GONE&& locationLayout.getVisibility() ==View.GONE) {
                    historyLayout.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    historyLayout.setClickable(true);
                    locationLayout.setClickable(true);
                    }
                // Returning false lets the EditText still handle the touch normally, for focus and
                // the keyboard.
                return false;

            }
        });
        //输入框回车监听器
        edit.setOnEditorActionListener(this);
        // Both lists share the activity's onTouch, which resolves scrolling conflicts with the
        // enclosing layout.
        locationList.setOnTouchListener(this);
        historyList.setOnTouchListener(this);
    }

    /**
     * 初始化地图
     */
    void initMap() {
        //隐藏缩放控件
        mapView.showZoomControls(false);
        //隐藏比例尺
        mapView.showScaleControl(false);

        // The map is centred on the stored location at zoom 16, matching the seek bar progress of
        // 16 set below.
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newLatLngZoom(mCurrentLocation, 16.0f));
        // Shows the location layer at the stored coordinates; the layer is enabled further down
        // and disabled again in onDestroy.
        MyLocationData locData = new MyLocationData.Builder()
                .direction(100)
                .latitude(mCurrentLocation.latitude)
                .longitude(mCurrentLocation.longitude).build();
        mBaiduMap.setMyLocationData(locData);
        //设置缩放的最大最小级别
        minZoomLevel = mBaiduMap.getMinZoomLevel();
        maxZoomLevel = mBaiduMap.getMaxZoomLevel();
        //设置地图加载监听器
        mBaiduMap.setOnMapLoadedCallback(this);
        //设置地图点击监听器
        mBaiduMap.setOnMapClickListener(this);
        //设置地图状态更改监听器
        mBaiduMap.setOnMapStatusChangeListener(this);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //地图编码实例化
        mGeoCoder = GeoCoder.newInstance();
        //地图编码监听
        mGeoCoder.setOnGetGeoCodeResultListener(this);
        //地点搜索实例化
        mPoiSearch = PoiSearch.newInstance();
        //地点搜索监听
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // 设置缩放进度
        verticalSeekbar.setMax(20);
        // A maximum of 20 lets seek bar progress map directly onto zoom levels, and 16 matches the
        // initial zoom above.
        verticalSeekbar.setProgress(16);
        verticalSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
    }

    /**
     * 后退
     */
    @Click
    void backBtn() {
        // Ends without data; the caller gets RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        finish();

    }

    /**
     * 取消，隐藏列表，清空搜索
     */
    @Click
    void cancelBtn() {
        // Returns the screen to its plain map state: keyboard hidden, both panels and the cancel
        // button gone, and the query cleared.
        AndroidUtil.softInputStateHidden(this);
        edit.setCursorVisible(false);
        historyLayout.setVisibility(View.GONE);
        locationLayout.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        edit.setText("");
        // Clickability is removed along with visibility; the edit touch listener restores it when
        // the history panel is shown again.
        historyLayout.setClickable(false);
        locationLayout.setClickable(false);
    }

    /**
     * 清空搜索历史
     */
    @Click
    void clearBtn() {
        // The list is re-read from the database after deletion rather than cleared in memory, so
        // the adapter reflects what is actually stored.
        historyDao.deleteAll();
        datas = historyDao.queryAll();
        historyAdapter.setDatas(datas);
        historyLayout.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
    }

    /**
     * 定位
     */
    @Click
    void locationBtn() {

        // The seek bar is first synced to the current zoom, truncated to an int; after the
        // animation below, onMapStatusChangeFinish syncs it again to 18.
        verticalSeekbar.setProgress ((int) mBaiduMap.getMapStatus().zoom);
        // A stored latitude equal to Double.MIN_VALUE is treated as meaning no location is
        // available, and a toast asks the user to allow location access.
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else if(Double.longBitsToDouble(prefs.latitude().get())== Double.MIN_VALUE){
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
        } else {
            // Coordinates are kept in preferences as long bit patterns; Double.longBitsToDouble
            // restores the exact double that was stored.
            mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation, 18.0f));
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(83.12476f)
                    .direction(100)
                    .latitude(mCurrentLocation.latitude)
                    .longitude(mCurrentLocation.longitude).build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    /**
     * 切换实时路况
     */
    @Click
    void trafficBtn() {
        // The toast names the new state, and the map is updated from the same flag below.
        isTrafficEnabled = !isTrafficEnabled;
        if (isTrafficEnabled) {
            ToastUtil.showShort("开启实时路况");
        } else {
            ToastUtil.showShort("关闭实时路况");
        }
        mBaiduMap.setTrafficEnabled(isTrafficEnabled);
    }


    /**
     * Forwards lifecycle events to the analytics agent and to MapView, which the map SDK needs to
     * resume and pause its rendering.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 恢复百度地图
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending toasts are cancelled so none stay visible over another screen.
        MobclickAgent.onPause(this);
        // 清除所有吐司
        ToastUtil.cancelAll();
        // 暂停百度地图
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location layer is switched off before the MapView is destroyed.
        super.onDestroy();
        //地图定位取消
        mBaiduMap.setMyLocationEnabled(false);
        //销毁地图
        mapView.onDestroy();
    }

    /**
     * 监听方法
     */

    @Override
    public void onMapLoaded() {
        // Traffic is applied once the map is ready, using whatever trafficBtn has set so far.
        mBaiduMap.setTrafficEnabled(isTrafficEnabled);
    }


    /**
     * 地图点击监听
     *
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Map taps follow the same network and location checks as locationBtn.
        if (!AndroidUtil.isNetworkConnected(SearchLocationActivity.this)) {
            ToastUtil.showShort("网络异常");
        } else if(Double.longBitsToDouble(prefs.latitude().get())== Double.MIN_VALUE){
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
        } else {
            // The dialog is closed in onGetReverseGeoCodeResult, which runs on both success and
            // failure.
            startProgressDialog("正在查找...");
            // Clearing removes all overlays first, so only the marker for the latest tap is shown.
            mBaiduMap.clear();
            mBaiduMap.addOverlay((new MarkerOptions())
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ico_location_big)));

            // Moves the centre to the tapped point without changing the zoom.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory
                    .newLatLng(latLng));

            // The lookup is asynchronous; the address and the confirmation dialog come from
            // onGetReverseGeoCodeResult.
            mGeoCoder.reverseGeoCode(
                    new ReverseGeoCodeOption().location(latLng));
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves POI taps to the map's default handling.
        return false;
    }

    /**
     * 地图状态改变监听
     * 放大、缩小，拖动到新位置的时候监听
     *
     * @param mapStatus
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Reads the zoom from mBaiduMap rather than the parameter; the int cast truncates, so zoom
     * 16.7 sets progress 16, and that change reaches OnSeekBarChangeListenerImp, which zooms to
     * 16.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        mZoomLevel = mBaiduMap.getMapStatus().zoom;
        verticalSeekbar.setProgress ((int) mZoomLevel);
        // At zoom 3 or below, the bar is forced to 0 and the user is told the minimum has been
        // reached.
        if (mZoomLevel<=3.0f){
            verticalSeekbar.setProgress (0);
            ToastUtil.showShort("已缩小至最低级别");
        }else if(mZoomLevel>=20.0f){
            ToastUtil.showShort("已放大至最高级别");
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    /**
     * 地图搜索
     *
     * @param geoCodeResult
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * 地图编码搜索结果监听
     *
     * @param result
     */
    @Override
    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
        // Stopping the dialog first ensures a failed lookup does not leave the spinner showing;
        // failures then return silently.
        stopProgressDialog();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {// 搜索失败
            return;
        }

        // Confirming returns the address only if its city contains "黄冈"; otherwise a toast is
        // shown and the user can tap again, and the marker remains after cancelling.
        new AlertDialog.Builder(SearchLocationActivity.this)
                .setTitle("选择的地点")
                .setMessage(result.getAddress())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!result.getAddressDetail().city.contains("黄冈")) {
                            ToastUtil.showShort("请选择黄冈市内的地点");
                            dialog.dismiss();
                        } else {

                            // Latitude and longitude are put as doubles under the same keys that
                            // locationList uses, so the caller reads one format for both paths.
                            Intent intent = new Intent();
                            intent.putExtra("name", result.getAddress());
                            intent.putExtra("latitude", result.getLocation().latitude);
                            intent.putExtra("longitude", result.getLocation().longitude);
                            setResult(Activity.RESULT_OK, intent);
                            dialog.dismiss();
                            finish();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 获取地点详细信息监听
     *
     * @param poiDetailResult
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    /**
     * 获得地点集合监听
     *
     * @param poiResult
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // The dialog started by any of the three search paths is closed here, before the result is
        // checked.
        stopProgressDialog();
        if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {// 搜索失败
            ToastUtil.showShort("搜索不到相关内容");
            locationLayout.setVisibility(View.GONE);
        } else {
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // poiList is reused, so it is cleared before refilling to drop the previous
                // search's entries.
                poiList.clear();
                List<PoiInfo> poiLists = poiResult.getAllPoi();
                for (PoiInfo poiInfo : poiLists
                        ) {
                    // Only entries of type POINT are kept; other result types never reach the
                    // list.
                    if (poiInfo.type == PoiInfo.POITYPE.POINT) {
                        poiList.add(poiInfo);
                    }
                }
                // A new adapter is built every time instead of notifying the old one.
                LocationListAdapter adapter = new LocationListAdapter(SearchLocationActivity.this, poiList);
                locationList.setAdapter(adapter);
                locationLayout.setVisibility(View.VISIBLE);
                // The result list replaces the history panel, while the divider and cancel button
                // stay visible.
                historyLayout.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 键盘事件
     *
     * @param v
     * @param actionId
     * @param event
     * @return
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled and returns true to consume it; any other action
        // returns false so the default handling applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AndroidUtil.softInputStateHidden(SearchLocationActivity.this);
            String queryStr = edit.getText().toString();
            // An empty query shows a toast and does not search, but still consumes the action.
            if (TextUtils.isEmpty(queryStr) || TextUtils.equals(queryStr, "")) {
                ToastUtil.showShort("请输入搜索内容");
            } else {
                if (!AndroidUtil.isNetworkConnected(SearchLocationActivity.this)) {
                    ToastUtil.showShort("网络异常");
                } else {
                    //把搜索的记录放进数据库，保证最新的记录在第一条,并获得所有记录
                    DBHistoryModel old = historyDao.queryByKeyword(queryStr);
                    // Same history update as the voice path: refresh the time of a known keyword,
                    // otherwise add a new row.
                    if (null != old) {
                        old.setCreateTime(System.currentTimeMillis());
                        historyDao.updateHistory(old);
                    } else {
                        DBHistoryModel dbHistoryModel = new DBHistoryModel(queryStr, System.currentTimeMillis());
                        historyDao.addHistory(dbHistoryModel);
                    }
                    // The history panel is shown with the updated list while the search runs;
                    // onGetPoiResult then hides it in favour of the results.
                    datas = historyDao.queryAll();
                    //显示历史记录
                    historyAdapter.setDatas(datas);
                    setHeight();
                    historyLayout.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    startProgressDialog("正在搜索...");
                    //根据搜索内容获取相关的所有地点信息
                    mPoiSearch.searchInCity((new PoiCitySearchOption())
                            .city(city)
                            .keyword(queryStr));
                }
            }
            return true;
        }
        return false;
    }

    //地点点击事件
    @ItemClick
    void locationList(PoiInfo poiInfo) {
        // Picking a list entry outside the city containing "黄冈" only shows a toast; the activity
        // stays open.
        if (!poiInfo.city.contains("黄冈")) {
            ToastUtil.showShort("请选择黄冈市内的地点");
        } else {
            // The result carries the POI's name as name, not a full address as in the map-tap
            // path.
            Intent intent = new Intent();
            intent.putExtra("name", poiInfo.name);
            intent.putExtra("latitude", poiInfo.location.latitude);
            intent.putExtra("longitude", poiInfo.location.longitude);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    //搜索历史点击事件
    @ItemClick
    void historyList(DBHistoryModel model) {
        // Choosing a history entry re-runs its keyword; the time is refreshed first so the entry
        // is stored as the latest search.
        AndroidUtil.softInputStateHidden(SearchLocationActivity.this);
        if (!AndroidUtil.isNetworkConnected(SearchLocationActivity.this)) {
            ToastUtil.showShort("网络异常");
        } else {
            model.setCreateTime(System.currentTimeMillis());
            historyDao.updateHistory(model);
            datas = historyDao.queryAll();
            historyAdapter.setDatas(datas);
            edit.setText(model.getKeyword());
            // Moves the cursor to the end of the inserted keyword.
            edit.setSelection(model.getKeyword().length());
            startProgressDialog("正在搜索...");
            mPoiSearch.searchInCity((new PoiCitySearchOption())
                    .city(city)
                    .keyword(model.getKeyword()));
        }


    }


    /**
     * 开始对话框
     *
     * @param msg 在对话框显示的提示内容
     */
    protected final void startProgressDialog(String msg) {
        // The dialog is created once and reused; later calls only change its message.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.dialog);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(v);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The message is updated even when the dialog is already showing, so a second call just
        // relabels it.
        TextView tvMsg = (TextView) progressDialog.findViewById(R.id.tv_dlg_msg);
        tvMsg.setText(msg);
        // 设置是否可以按退回按键取消
        progressDialog.setCancelable(false);
        // show is skipped if the dialog is already visible, so nested calls do not stack dialogs.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 停止对话框
     */
    protected final void stopProgressDialog() {
        // Safe to call before any dialog exists; it does nothing in that case.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }


    /**
     * Created lazily by startProgressDialog and shared by every search and lookup in the activity.
     */
    protected Dialog progressDialog;

    /**
     * 进度条监听类
     */
    private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {

        /**
         * fromUser is not checked, so progress set in code (from locationBtn or
         * onMapStatusChangeFinish) also zooms the map.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 to 20 is passed directly as the zoom level; the toasts below fire at the
            // two ends of that range.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(progress));
            if (progress<=0){
                ToastUtil.showShort("已缩小至最低级别");
            }else if (progress>=20){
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

    /**
     * ListView嵌套ListView时触摸滚动冲突
     * @param view
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch on either list hides the keyboard and the input cursor.
        AndroidUtil.softInputStateHidden(SearchLocationActivity.this);
        edit.setCursorVisible(false);
        if (view.getId() == R.id.locationList || view.getId() == R.id.historyList) {
            // While a finger is down on a list, the parent is told not to intercept, so the list
            // scrolls instead of its container; the request is lifted on ACTION_UP.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false lets the list still process the touch for scrolling and item clicks.
        return false;
    }

    /**
     * Sizes historyList to show its rows directly, capped at 8 rows: with rows 40px high, 12
     * entries give 320px and 5 entries give 200px.
     */
    void setHeight() {
        int count = historyAdapter.getCount();
        if (count > 8) {
            View item = historyAdapter.getView(0, null, historyList);
            // measure(0, 0) passes unspecified specs, so the first row reports its natural height,
            // which serves as the height for every row.
            item.measure(0, 0);
            params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.FILL_PARENT, item.getMeasuredHeight() * 8);
            // The 5px top margin is set in both branches, so the list keeps the same gap from the
            // view above it.
            params.topMargin = 5;
            historyList.setLayoutParams(params);

        } else {
            View item = historyAdapter.getView(0, null, historyList);
            item.measure(0, 0);
            params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.FILL_PARENT, item.getMeasuredHeight() * count);
            params.topMargin = 5;
            historyList.setLayoutParams(params);

        }
    }

}

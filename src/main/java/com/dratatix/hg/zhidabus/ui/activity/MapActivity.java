/*
 * Shows a route or a set of stations on a Baidu map, picked by the type and lineIndex extras, and
 * adds map type, traffic, locate and zoom controls. After the views are bound, initMap creates the
 * map and registers this activity as its listener, then addOverlay draws the chosen data and
 * collects every plotted point into latLngs. When the map finishes loading, onMapLoaded fits the
 * view to those points and closes the loading dialog opened in afterViews. The vertical seek bar
 * and the map zoom update each other: a seek bar change zooms the map, and a finished map move
 * sets the seek bar.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.ui.view.overlay.DrivingRouteOverlay;
import com.dratatix.hg.zhidabus.ui.view.overlay.OverlayManager;
import com.dratatix.hg.zhidabus.ui.view.overlay.TransitRouteOverlay;
import com.dratatix.hg.zhidabus.ui.view.overlay.WalkingRouteOverlay;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.layout_map)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MapActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback,BaiduMap.OnMapClickListener,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    /**
     * Lifecycle calls are passed to this view in onResume, onPause and onDestroy.
     */
    @ViewById MapView mapView;

    @ViewById Button cancelBtn;
    @ViewById Button clearBtn;
    @ViewById VerticalSeekBar verticalSeekbar;
    @ViewById Button zoomInBtn;
    @ViewById Button zoomOutBtn;
    @ViewById ImageButton typeBtn;

    @Extra
    int lineIndex;
    @Extra
    String type;

    /**
     * True while the map shows the normal layer; typeBtn flips it.
     */
    boolean isNormal = true;

    @Pref
    Prefs_ prefs;
    private LatLng mCurrentLocation;

    private BaiduMap mBaiduMap;

    /**
     * Read once in initMap; maxZoomLevel sets the seek bar maximum.
     */
    private float minZoomLevel;
    private float maxZoomLevel;

    /**
     * Updated after each map move and used to position the seek bar.
     */
    private float mZoomLevel;
    private boolean isTrafficEnabled = false;

    /**
     * Every point drawn by the overlays; onMapLoaded builds the fitting bounds from it, so it must
     * be filled before the map finishes loading.
     */
    private List<LatLng> latLngs = new ArrayList<>();

    @AfterViews
    void afterViews() {
        setTitleText(R.string.map);

        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20.0f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14.0f);

        // The dialog stays up until onMapLoaded calls stopProgressDialog.
        startProgressDialog("正在加载...");
        // initMap must run before addOverlay, because every overlay method uses mBaiduMap.
        initMap();

        addOverlay();

    }

    @Click
    void typeBtn() {

        // The button shows the icon of the layer it will switch to, so normal mode shows the
        // satellite icon.
        isNormal = !isNormal;
        if(isNormal){
            typeBtn.setBackgroundResource(R.mipmap.ico_type_satellite);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }else {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_normal);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }

    }
    /**
     * Picks the overlay from the type extra; any other value draws nothing and leaves latLngs
     * empty.
     */
    void addOverlay() {

        if ("transit".equals(type)) {
            addTransitRouteOverlay();
        }else if("drive".equals(type)){
            addDrivingRouteOverlay();
        }else if("walk".equals(type)){
            addWalkingRouteOverlay();
        }else if("station".equals(type)){
            addStationOverlay();
        }
    }

    void addTransitRouteOverlay(){
        TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
        // This replaces the marker listener that initMap registered on the activity, so marker
        // taps go to the overlay.
        mBaiduMap.setOnMarkerClickListener(overlay);
        overlay.setLineColor(getResources().getColor(R.color.green));
        overlay.setWalkColor(getResources().getColor(R.color.bus_line));
        // lineIndex selects a route from the list held in memory by DataMemoryInstance; it must be
        // a valid index into that list.
        overlay.setData(DataMemoryInstance.getInstance().transitRouteLines.get(lineIndex));
        overlay.addToMap();
        overlay.zoomToSpan();

        TransitRouteLine line = DataMemoryInstance.getInstance().transitRouteLines.get(lineIndex);
        List<TransitRouteLine.TransitStep> steps = line.getAllStep();
        // Every step's way points are added, so the bounds fitted on load cover the whole route,
        // walking parts included.
        for (TransitRouteLine.TransitStep step: steps) {
            latLngs.addAll(step.getWayPoints());
        }
    }

    void addDrivingRouteOverlay(){
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
        mBaiduMap.setOnMarkerClickListener(overlay);
        overlay.setLineColor(getResources().getColor(R.color.green));
        overlay.setData(DataMemoryInstance.getInstance().driveRouteLines.get(lineIndex));
        overlay.addToMap();
        overlay.zoomToSpan();

        DrivingRouteLine line = DataMemoryInstance.getInstance().driveRouteLines.get(lineIndex);
        List<DrivingRouteLine.DrivingStep> steps = line.getAllStep();
        for (DrivingRouteLine.DrivingStep step: steps) {
            latLngs.addAll(step.getWayPoints());
        }
    }

    void addWalkingRouteOverlay(){
        WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
        mBaiduMap.setOnMarkerClickListener(overlay);
        overlay.setLineColor(getResources().getColor(R.color.green));
        overlay.setData(DataMemoryInstance.getInstance().walkRouteLines.get(lineIndex));
        overlay.addToMap();
        overlay.zoomToSpan();

        WalkingRouteLine line = DataMemoryInstance.getInstance().walkRouteLines.get(lineIndex);
        List<WalkingRouteLine.WalkingStep> steps = line.getAllStep();
        for (WalkingRouteLine.WalkingStep step: steps) {
            latLngs.addAll(step.getWayPoints());
        }
    }

    void addStationOverlay(){
        // The station list is shared in memory; marker z-index values are indexes into this same
        // list.
        final List<DBStationModel> datas = DataMemoryInstance.getInstance().searchStationList;


        OverlayManager overlay = new OverlayManager(mBaiduMap){

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Each station marker's z-index was set to its list position, so the index maps
                // the tapped marker back to its station name.
                ToastUtil.showShort(datas.get(marker.getZIndex()).name);
                return false;
            }

            @Override
            public List<OverlayOptions> getOverlayOptions() {

                List<OverlayOptions> ops = new ArrayList<>();
                //设置坐标点

                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ico_location_big);

                // For index i the marker is added straight to the map and given z-index i. That
                // z-index is what onMarkerClick uses to look up the station.
                for (int i = 0; i < datas.size(); i++){
                    LatLng latlng = new LatLng(datas.get(i).latitude, datas.get(i).longitude);
                    // Stations reach latLngs only when getOverlayOptions runs.
                    latLngs.add(latlng);
                    OverlayOptions op = new MarkerOptions().position(latlng).icon(bitmap);
                    ops.add(op);
                    Overlay m = mBaiduMap.addOverlay(op);
                    m.setZIndex(i);
                }
                return ops;
            }
        };
        overlay.addToMap();
        overlay.zoomToSpan();
        // Registered after addToMap, replacing the activity's own marker listener.
        mBaiduMap.setOnMarkerClickListener(overlay);
    }
    /**
     * 初始化定位地图
     */
    void initMap(){

        // The built-in zoom and scale controls are hidden because the seek bar and the zoom
        // buttons take their place.
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        mBaiduMap = mapView.getMap();

//     获取地图缩放级别
        minZoomLevel = mBaiduMap.getMinZoomLevel();
        maxZoomLevel = mBaiduMap.getMaxZoomLevel();
        mZoomLevel = mBaiduMap.getMapStatus().zoom;
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Overlay methods called later replace this marker listener.
        mBaiduMap.setOnMarkerClickListener(this);

        //地图定位图层显示
        mBaiduMap.setMyLocationEnabled(true);

        // The seek bar runs from 0 to the map's maximum zoom, cut to an int.
        verticalSeekbar.setMax((int)maxZoomLevel);
        verticalSeekbar.setProgress(16);
        // The listener is attached after the first setProgress, so that initial value of 16 does
        // not zoom the map.
        verticalSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
    }

    @Click
    void locationBtn(){
        // When the value changes, the listener fires and zooms the map to the cut zoom: for
        // example 15.7 becomes progress 15 and the map zooms to 15.
        verticalSeekbar.setProgress((int)mBaiduMap.getMapStatus().zoom);
        
        if(!AndroidUtil.isNetworkConnected(this)){
            ToastUtil.showShort("网络异常");
        } else if (Double.longBitsToDouble(prefs.latitude().get()) ==Double.MIN_VALUE){
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
        } else {
            mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()),Double.longBitsToDouble(prefs.lonitude().get()));
            // The map animates to the saved position at zoom 18, and the location layer enabled in
            // initMap draws the marker at the same point.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation,18));
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(83.12476f).direction(100)
                    .latitude(mCurrentLocation.latitude).longitude(mCurrentLocation.longitude).build();
            mBaiduMap.setMyLocationData(locationData);
        }
    }

    @Click
    void trafficBtn(){
        // The toast tells the user the new state before the map layer is switched.
        isTrafficEnabled = !isTrafficEnabled;
        if(isTrafficEnabled){
            ToastUtil.showShort("开启实时路况");
        }else {
            ToastUtil.showShort("关闭实时路况");
        }
        mBaiduMap.setTrafficEnabled(isTrafficEnabled);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {

        stopProgressDialog();
        // The bounds include every point the overlay step collected.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng: latLngs) {
            builder.include(latLng);
        }
        LatLngBounds bounds = builder.build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        // Zoom is then fixed at 15, so the view stays centred on the bounds but may not show all
        // of them.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
        // The current traffic flag is applied again once the map is ready.
        mBaiduMap.setTrafficEnabled(isTrafficEnabled);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        mZoomLevel = mBaiduMap.getMapStatus().zoom;
        // Setting progress fires the seek bar listener, which zooms the map to the whole level:
        // for example zoom 12.6 gives progress 12 and then zoomTo(12).
        verticalSeekbar.setProgress((int)mZoomLevel);
        // At zoom 3 or lower the seek bar is forced to 0 and the minimum toast shows; at 20 or
        // higher only the maximum toast shows.
        if(mZoomLevel<=3.0f){
            verticalSeekbar.setProgress(0);
            ToastUtil.showShort("已缩小至最低级别");
        }else if(mZoomLevel>=20.0f){
            ToastUtil.showShort("已放大至最高级别");
        }

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false handles no marker tap here; the overlays register their own marker
        // listeners.
        return false;
    }


    private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every progress change zooms the map, whether the user dragged the bar or the code
            // set it.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(progress));

            // The toast limits are 0 and 20 here and do not follow minZoomLevel or maxZoomLevel.
            if(progress<=0){
                ToastUtil.showShort("已缩小至最低级别");
            }else if(progress>=20){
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

}

/*
 * Shows one bus line's directions as a station list and a map, polls live bus data, and lets the
 * user collect the line, share a screenshot and set a station reminder. afterViews orders the
 * in-memory search result by direction, fills per-direction GPS and station maps, opens the list
 * and starts a five-second timer; the map is drawn once it reports loaded. Each timer tick sends a
 * request through FinderController only when the last one has answered, and the reply becomes
 * per-station countdown text for the adapter and bus markers for the map. Switching direction
 * updates index, dir, bdid and uuid, which later ticks and redraws read.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.controller.FinderController;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.CollectDao;
import com.dratatix.hg.zhidabus.db.dao.impl.CollectDaoImpl;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.db.CollectLineData;
import com.dratatix.hg.zhidabus.model.db.CollectLineModel;
import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.db.LineGpsData;
import com.dratatix.hg.zhidabus.model.db.LineStationData;
import com.dratatix.hg.zhidabus.model.json.JsonBusData;
import com.dratatix.hg.zhidabus.model.json.JsonBusStateData;
import com.dratatix.hg.zhidabus.model.json.JsonBusResult;
import com.dratatix.hg.zhidabus.model.json.JsonBusStateResult;
import com.dratatix.hg.zhidabus.model.post.PostBusModel;
import com.dratatix.hg.zhidabus.model.post.PostBusStateModel;
import com.dratatix.hg.zhidabus.ui.adapter.LineStationListAdapter;
import com.dratatix.hg.zhidabus.ui.itemview.LineStationItemView;
import com.dratatix.hg.zhidabus.ui.view.InfoWindowView;
import com.dratatix.hg.zhidabus.ui.view.InfoWindowView_;
import com.dratatix.hg.zhidabus.ui.view.LineTitleView;
import com.dratatix.hg.zhidabus.ui.view.MapStationView_;
import com.dratatix.hg.zhidabus.ui.view.swipemenulistview.SwipeMenu;
import com.dratatix.hg.zhidabus.ui.view.swipemenulistview.SwipeMenuCreator;
import com.dratatix.hg.zhidabus.ui.view.swipemenulistview.SwipeMenuItem;
import com.dratatix.hg.zhidabus.ui.view.swipemenulistview.SwipeMenuListView;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Constant;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_line_detail_new)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class LineDetailActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener,
        LineTitleView.ClickListener, LineStationItemView.AlarmListener,
        BaiduMap.OnMapClickListener, FinderCallBack, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.OnSwipeListener {
    // Row of the station named by selectedStation in the current direction, or -1 when no name
    // matched; setListView resets it for each direction shown.
    int selectedIndex = -1;
    // Each view here gets setStationBtn with the new list visibility in onClick.
    List<LineTitleView> titleViews = new ArrayList<>();

    @ViewById
    MapView mapView;
    @ViewById
    TextView start, end, busTime;
    @ViewById
    RelativeLayout upline, downline;
    @ViewById
    SwipeMenuListView listview;
    @ViewById
    ImageView collectImg, shareImg, changeImg, upImg, downImg;
    @ViewById
    TextView collectText, shareText, modelText, upStr, downStr;
    @ViewById
    ImageButton typeBtn;
    @ViewById
    ImageView map;

    @ViewById(R.id.zoomInBtn)
    Button zoomInBtn;
    @ViewById(R.id.zoomOutBtn)
    Button zoomOutBtn;

    @ViewById(R.id.verticalSeekbar)
    VerticalSeekBar verticalSeekbar;

    @ViewsById({R.id.start, R.id.end})
    List<TextView> textViews16;
    @ViewsById({R.id.upStr, R.id.downStr, R.id.collectText, R.id.shareText, R.id.modelText})
    List<TextView> textViews14;

    // The same views as textViews14 in another order; passed with the button-label preference to
    // AndroidUtil.changeBtnTxt.
    @ViewsById({R.id.collectText, R.id.shareText, R.id.modelText, R.id.upStr, R.id.downStr})
    List<TextView> btnTextviews;

    @Pref
    Prefs_ prefs;

    // Station to highlight and scroll to, matched by exact name in setListView; a tap on any row
    // clears it so later direction switches do not jump back to it.
    @Extra
    String selectedStation;

    // Overwritten in afterViews with the first direction's name, which then decides isUuid.
    @Extra
    String title;

    private BaiduMap mBaiduMap;
    // Zoom range and the last settled zoom; the seek bar mirrors mZoomLevel truncated to an int.
    private float mZoomLevel, minZoomLevel, maxZoomLevel;
    private LatLng mCurrentLocation;

    boolean collectState;
    // State shown on the collect button, flipped by collectBtn.
    boolean isCollect;

    private boolean isRequestLoc = false;
    private boolean isTrafficEnabled = false;

    // Line data per direction: index 0 is direction 0 (upline) and index 1 is direction 1
    // (downline), placed by each line's direction field in afterViews.
    private List<DBLineModel> list = new ArrayList<>();
    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;
    // Collect payload holding every direction; built in afterViews, named and stored only from
    // onDestroy.
    private CollectLineModel lineModel = new CollectLineModel();

    private boolean isDetailVisible = false;
    // True while the map is the visible mode and the station list is hidden.
    private boolean isMap = true;

    // Keyed by direction index, the same index used by list, drawPath and drawStation.
    Map<Integer, List<LineGpsData>> gpsMap = new HashMap<>();
    Map<Integer, List<LineStationData>> stationMap = new HashMap<>();

    // Latest live results: busIndex holds each bus's station seq with repeats kept, busDistanceMap
    // the smallest distance per seq, and busArriveMap whether that nearest bus counts as arrived.
    List<JsonBusData> busList = new ArrayList<>();
    List<Integer> busIndex = new ArrayList<>();
    Map<Integer, Integer> busDistanceMap = new HashMap<>();
    Map<Integer, Boolean> busArriveMap = new HashMap<>();
    //save station info
    Map<Integer, String> detailMap = new HashMap<>();
    // Station seq to its meter value, filled by setListView; entries from an earlier direction are
    // overwritten by seq, not cleared.
    Map<Integer, Integer> distanceMap = new HashMap<>();
    List<Marker> busMarkers = new ArrayList<>();
    // Filled in station order by drawStationUi, so a marker's index here is the station index used
    // as the detailMap key.
    List<Marker> stationMarkers = new ArrayList<>();

    @Bean
    FinderController fc;
    // Poll gate: cleared when a request is sent and set on every reply or failure, so a timer tick
    // that finds it false sends nothing and at most one request is outstanding.
    boolean isLastFinished = false;

    @AfterViews
    void afterViews() {
        // Closed in onMapLoaded, so the dialog stays up until the map is ready.
        startProgressDialog("正在加载...");
        // The location prefs hold the raw long bits of each double, hence the longBitsToDouble
        // decode.
        mCurrentLocation = new LatLng(
                Double.longBitsToDouble(prefs.latitude().get()),
                Double.longBitsToDouble(prefs.lonitude().get()));
        initView();
        initMap();
        // addAll sizes the list, then set places each line at its direction. Example: a search
        // result [dir 1, dir 0] becomes [dir 1, dir 0], then set(1, dir 1) and set(0, dir 0) give
        // [dir 0, dir 1].
        list.addAll(DataMemoryInstance.getInstance().searchLineList);
        //按方向放到对应位置
        for (DBLineModel line : DataMemoryInstance.getInstance().searchLineList) {
            list.set(line.direction, line);
        }

        // The header and list start on direction 0, matching isUpline = true.
        setHead(0);

        // One CollectLineData per direction in list order; gpsList and stationList are assigned by
        // reference, so the collect payload shares those objects with list.
        List<CollectLineData> collectLineDatas = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CollectLineData collectLineData = new CollectLineData();
            collectLineData.uuid = list.get(i).uuid;
            collectLineData.direction = list.get(i).direction;
            collectLineData.name = list.get(i).name;
            collectLineData.company = list.get(i).company;
            collectLineData.meter = list.get(i).meter;
            collectLineData.statnum = list.get(i).statnum;
            collectLineData.content = list.get(i).content;
            collectLineData.single = list.get(i).single;
            collectLineData.price = list.get(i).price;
            collectLineData.firstBus = list.get(i).firstBus;
            collectLineData.lastBus = list.get(i).lastBus;
            collectLineData.start = list.get(i).start;
            collectLineData.end = list.get(i).end;
            collectLineData.gpsList = list.get(i).gpsList;
            collectLineData.stationList = list.get(i).stationList;
            collectLineData.bdid = list.get(i).bdid;
            collectLineData.city = list.get(i).city;
            collectLineDatas.add(i, collectLineData);
        }

        lineModel.lineDatas = collectLineDatas;
        title = list.get(0).name;
        lineName = list.get(0).name;

        // Both markers are removed so lookup, title and saving use one name: "5上环" becomes "5" and
        // is titled "5路", while a name already containing "路" is shown as is.
        lineName = lineName.replace("上环", "");
        lineName = lineName.replace("下环", "");

        setTitleText(lineName.contains("路") ? lineName : lineName + "路");
        // Kept in the field because collectBtn deletes by its id when the user un-collects.
        model = collectDao.queryByLineName(lineName);

        // isCollect becomes true only for a found record that has line data and the line collect
        // type; any other record leaves it false.
        if (model == null) {
            isCollect = false;
        } else {
            if (model.getLineDatas() != null) {
                if (model.getCollectType() == Constant.COLLECT_TYPE_LINE) {
                    isCollect = true;
                }
            }
        }

        // collectState is the stored state: set at open time and cleared when collectBtn deletes.
        // onDestroy compares it with isCollect to decide whether to save. collectState is only
        // true when model was found, so model is non-null wherever it is read after a change.
        collectState = isCollect;
        setCollectBtn(isCollect);

        setRightBtnText(R.string.comment);
        setRightBtn(R.drawable.submit_selector);

        // Stores the first direction's full name, before the ring markers are stripped.
        prefs.alarmLine().put(list.get(0).name);

        // The direction count is read once; the GPS and station maps below get one entry per
        // direction, keyed 0 to size - 1.
        int size = list.size();
        initListView();

        for (int i = 0; i < size; i++) {
            List<LineGpsData> gpsList = list.get(i).gpsList.datas;
            gpsMap.put(i, gpsList);
            List<LineStationData> stationList = list.get(i).stationList.datas;
            stationMap.put(i, stationList);
        }
        // Compares the first direction's name; only "BRT" or "BRT1" switch polling to the uuid
        // position request in MyTask.
        if (title.equals("BRT") || title.equals("BRT1")) {
            isUuid = true;
        }
        // Polling starts now, but bus markers are only drawn after onMapLoaded sets isMapLoaded.
        getBusPosition();
    }

    // Creates the adapter with this activity as its alarm listener, shows direction 0, and
    // installs a swipe menu with one item titled from the row's view type: type 0 gets "设置提醒",
    // type 1 gets "取消提醒", any other type no title.
    private void initListView() {
        adapter = new LineStationListAdapter(this);
        adapter.setListener(this);

        listview.setAdapter(adapter);
        setListView(0);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem alarmItem = new SwipeMenuItem(
                        LineDetailActivity.this);
                // An unknown theme leaves the item's default background.
                switch (prefs.currentTheme().get()) {
                    case "d":
                        alarmItem.setBackground(R.color.sk_alert_bg);
                        break;
                    case "r":
                        alarmItem.setBackground(R.color.sk_alert_bg_red);
                        break;
                    case "b":
                        alarmItem.setBackground(R.color.sk_alert_bg_db);
                        break;
                    default:
                        break;
                }
                // The width is 90 dp converted to pixels for the device.
                alarmItem.setWidth(AndroidUtil.dp2px(getApplicationContext(), 90));
                alarmItem.setTitleSize(16);
                alarmItem.setTitleColor(getResources().getColor(R.color.white));

                //标题根据列表中viewType变化
                switch (menu.getViewType()) {
                    case 0:
                        alarmItem.setTitle("设置提醒");
                        break;
                    case 1:
                        alarmItem.setTitle("取消提醒");
                        break;
                    default:
                        break;
                }
                menu.addMenuItem(alarmItem);
            }
        };

        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(this);
        listview.setOnSwipeListener(this);

        // The list starts visible, so the activity opens in list mode and the mode button offers
        // "地图".
        listview.setVisibility(View.VISIBLE);
        isMap = false;
        modelText.setText(isMap ? "模拟图" : "地图");
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        final LineStationData data = adapter.getItem(position);

        // The action is chosen from the item's title, so it depends on the exact labels the menu
        // creator sets.
        String actionTxt = menu.getMenuItem(0).getTitle();
        if (actionTxt.equals("设置提醒")) {
            prefs.isAlarm().put(true);
            prefs.alarmStation().put(data.name);
            // Coordinates go into long prefs as raw double bits, the same encoding afterViews
            // decodes for the current location.
            prefs.alarmLatitude().put(Double.doubleToRawLongBits(data.latitude));
            prefs.alarmLongitude().put(Double.doubleToRawLongBits(data.longitude));
            // The reminder records the uuid, dir and bdid of the direction shown at the moment of
            // the swipe.
            prefs.alarmUuid().put(uuid);
            prefs.alarmDir().put(dir);
            prefs.alarmBdid().put(bdid);
        } else {
            // Cancelling resets every reminder pref to an empty string or 0.
            prefs.isAlarm().put(false);
            prefs.alarmStation().put("");
            prefs.alarmLatitude().put(0l);
            prefs.alarmLongitude().put(0l);
            prefs.alarmUuid().put("");
            prefs.alarmDir().put("");
            prefs.alarmBdid().put("");
        }

        // Same creator as in initListView; it is set again so the rebuilt rows get menus from
        // their new view types.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem alarmItem = new SwipeMenuItem(
                        LineDetailActivity.this);
                switch (prefs.currentTheme().get()) {
                    case "d":
                        alarmItem.setBackground(R.color.sk_alert_bg);
                        break;
                    case "r":
                        alarmItem.setBackground(R.color.sk_alert_bg_red);
                        break;
                    case "b":
                        alarmItem.setBackground(R.color.sk_alert_bg_db);
                        break;
                    default:
                        break;
                }
                alarmItem.setWidth(AndroidUtil.dp2px(getApplicationContext(), 90));
                alarmItem.setTitleSize(16);
                alarmItem.setTitleColor(getResources().getColor(R.color.white));

                //标题根据列表中viewType变化
                switch (menu.getViewType()) {
                    case 0:
                        alarmItem.setTitle("设置提醒");
                        break;
                    case 1:
                        alarmItem.setTitle("取消提醒");
                        break;
                    default:
                        break;
                }
                menu.addMenuItem(alarmItem);
            }
        };
        listview.setMenuCreator(creator);
        // setAdapter re-creates the rows and their menus; the scroll offsets read before it are
        // applied again with scrollBy.
        adapter.setSelected(position, true);
        int x = listview.getScrollX();
        int y = listview.getScrollY();
        listview.setAdapter(adapter);
        listview.scrollBy(x, y);
        return false;
    }

    private void initView() {
        // Each view's size is derived from the stored text-size preference and the base size given
        // here (20, 14, 12, 16 or 13).
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), busTime, 12f);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews16, 16f);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews14, 13f);

        AndroidUtil.changeBtnTxt(prefs.isOpenBtnTxt().get(), btnTextviews, null);

        // Theme images start with the upline icon selected, matching direction 0.
        refreshImg();
    }

    // Sets the five button images for the stored theme; any other theme keeps the layout's images.
    void refreshImg() {
        switch (prefs.currentTheme().get()) {
            case "d":
                setImg(R.mipmap.sk_collect, R.mipmap.share, R.mipmap.map,
                        R.mipmap.upline_sel, R.mipmap.downline_nor);
                break;
            case "r":
                setImg(R.mipmap.sk_collect_red, R.mipmap.share, R.mipmap.map_red,
                        R.mipmap.upline_sel_red, R.mipmap.downline_nor);
                break;
            case "b":
                setImg(R.mipmap.sk_collect_db, R.mipmap.share_db, R.mipmap.map_db,
                        R.mipmap.upline_db, R.mipmap.downline_nor);
                break;
            default:
                break;
        }
    }

    void setImg(int collectRes, int shareRes, int changeRes, int upRes, int downRes) {
        collectImg.setImageResource(collectRes);
        shareImg.setImageResource(shareRes);
        changeImg.setImageResource(changeRes);
        upImg.setImageResource(upRes);
        downImg.setImageResource(downRes);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The evaluation screen receives the current direction index.
        EvaluateActivity_.intent(this).index(index).start();
    }

    private LineStationListAdapter adapter;
    String lineName;

    // Fills the start, end and first/last bus labels from the given direction.
    void setHead(int index) {
        start.setText("起点：" + list.get(index).start);
        end.setText("终点：" + list.get(index).end);
        busTime.setText(
                "首车：" + list.get(index).firstBus + "\t\t末车:" + list.get(index).lastBus);
    }

    // Makes the given direction current: sets index, bdid, uuid, dir and stationNum, feeds the
    // adapter, and highlights selectedStation if that direction has it.
    void setListView(int index) {
        selectedIndex = -1;
        this.index = index;

        bdid = list.get(index).bdid;
        uuid = list.get(index).uuid;
        // dir is the direction number as text, e.g. direction 1 gives "1"; MyTask sends it on the
        // next tick.
        dir = String.valueOf(list.get(index).direction);

        stationNum = list.get(index).statnum;

        List<LineStationData> stations = list.get(index).stationList.datas;

        for (LineStationData data : stations) {
            distanceMap.put(data.seq, data.meter);
            //计算选中站点的index
            if (!TextUtils.isEmpty(selectedStation) && selectedStation.equals(data.name)) {
                selectedIndex = stations.indexOf(data);
            }
        }

        adapter.setDatas(list.get(index), stations);
        //滚动到选中站点
        if (selectedIndex > -1) {
            adapter.setSelected(selectedIndex, true);
            if (selectedIndex > 3) {
                listview.setSelection(selectedIndex - 2);
            }
        } else {
            // No match clears the highlight and returns to the top.
            adapter.setSelected(-1, true);
            listview.setSelection(0);
        }
    }

    @Click
    void changeBtn() {
        isMap = !isMap;

        listview.setVisibility(isMap ? View.GONE : View.VISIBLE);

        modelText.setText(isMap ? "模拟图" : "地图");
        switch (prefs.currentTheme().get()) {
            case "d":
                changeImg.setImageResource(!isMap ? R.mipmap.map : R.mipmap.module);
                break;
            case "r":
                changeImg.setImageResource(!isMap ? R.mipmap.map_red : R.mipmap.module_red);
                break;
            case "b":
                changeImg.setImageResource(!isMap ? R.mipmap.map_db : R.mipmap.module_db);
                break;
        }
    }

    // True while direction 0 is shown; upline and downline use it to act only on a real switch.
    boolean isUpline = true;

    @Click
    void upline() {
        if (!isUpline) {
            setHead(0);
            setListView(0);
            drawMap(0);
            isUpline = true;
            switch (prefs.currentTheme().get()) {
                case "d":
                    upStr.setTextColor(getResources().getColor(R.color.sk_line_detail_tc));
                    upImg.setImageResource(R.mipmap.upline_sel);
                    break;
                case "r":
                    upStr.setTextColor(getResources().getColor(R.color.sk_line_detail_tc_red));
                    upImg.setImageResource(R.mipmap.upline_sel_red);
                    break;
                case "b":
                    upStr.setTextColor(getResources().getColor(R.color.sk_line_detail_tc_db));
                    upImg.setImageResource(R.mipmap.upline_db);
                    break;
                default:
                    break;
            }
            downImg.setImageResource(R.mipmap.downline_nor);
            downStr.setTextColor(getResources().getColor(R.color.white));

        }
    }

    @Click
    void downline() {
        // A one-direction line has no index 1, so the tap is ignored.
        if (list.size() == 1) {
            return;
        }

        if (isUpline) {
            setHead(1);
            setListView(1);
            drawMap(1);
            isUpline = false;
            switch (prefs.currentTheme().get()) {
                case "d":
                    downStr.setTextColor(getResources().getColor(R.color.sk_line_detail_tc));
                    downImg.setImageResource(R.mipmap.downline_sel);
                    break;
                case "r":
                    downStr.setTextColor(getResources().getColor(R.color.sk_line_detail_tc_red));
                    downImg.setImageResource(R.mipmap.downline_sel_red);
                    break;
                case "b":
                    downStr.setTextColor(getResources().getColor(R.color.sk_line_detail_tc_db));
                    downImg.setImageResource(R.mipmap.downline_db);
                    break;
                default:
                    break;
            }
            upImg.setImageResource(R.mipmap.upline_nor);
            upStr.setTextColor(getResources().getColor(R.color.white));
        }
    }

    // True for the normal map type; the button shows the icon of the other type.
    boolean isNormal = true;

    @Click
    void typeBtn() {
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
    void collectBtn() {
        isCollect = !isCollect;
        setCollectBtn(isCollect);
        if (isCollect) {
            ToastUtil.showShort("已收藏");
        } else {
            ToastUtil.showShort("已取消");
            // Deletion happens at once only when the line was stored; collectState is cleared so a
            // later re-collect is saved as a new record on destroy.
            if (collectState != isCollect) {
                collectDao.deleteById(model.getId());
                collectState = false;
            }
        }
    }

    // Picks the filled or empty collect image for the stored theme; an unknown theme leaves the
    // image unchanged.
    public void setCollectBtn(boolean isCollect) {
        if (isCollect) {
            switch (prefs.currentTheme().get()) {
                case "d":
                    collectImg.setImageResource(R.mipmap.collect_sel);
                    break;
                case "r":
                    collectImg.setImageResource(R.mipmap.sk_collect_sel_red);
                    break;
                case "b":
                    collectImg.setImageResource(R.mipmap.sk_collect_sel);
                    break;
                default:
                    break;
            }
        } else {
            switch (prefs.currentTheme().get()) {
                case "d":
                    collectImg.setImageResource(R.mipmap.sk_collect);
                    break;
                case "r":
                    collectImg.setImageResource(R.mipmap.sk_collect_red);
                    break;
                case "b":
                    collectImg.setImageResource(R.mipmap.sk_collect_db);
                    break;
                default:
                    break;
            }
        }
    }

    // clear removes every overlay, bus markers included; path and station markers are rebuilt off
    // the main thread, and buses come back with the next poll reply.
    void drawMap(int index) {
        mBaiduMap.clear();
        drawPath(index);
        drawStation(index);
    }

    @Background
    void drawPath(int index) {
        List<LatLng> pathLatlngs = new ArrayList<>();
        List<LineGpsData> gpsList = gpsMap.get(index);
        for (LineGpsData data : gpsList) {
            pathLatlngs.add(new LatLng(data.latitude, data.longitude));
        }

        // No GPS points means no line is drawn.
        if (!pathLatlngs.isEmpty()) {
            PolylineOptions option = new PolylineOptions();
            option.points(pathLatlngs);
            option.color(getResources().getColor(R.color.line_green));
            option.width(10);

            drawPathUi(option);
        }
    }

    @UiThread
    void drawPathUi(PolylineOptions option) {
        mBaiduMap.addOverlay(option);
    }

    // Builds one numbered marker per station off the main thread; each is added on the main
    // thread, keeping station order in stationMarkers.
    @Background
    void drawStation(int index) {
        List<LineStationData> stationList = stationMap.get(index);
        // Emptied before posting, so the list holds only this direction's markers once they are
        // added.
        stationMarkers.clear();
        for (LineStationData station : stationList) {
            LatLng latLng = new LatLng(station.latitude, station.longitude);
            MarkerOptions marker = new MarkerOptions();
            marker.position(latLng);

            // The number is the station's 1-based position: the first station is labelled 1, the
            // fifth 5.
            marker.icon(BitmapDescriptorFactory
                    .fromView(MapStationView_.build(this)
                            .bind(stationList.indexOf(station) + 1)));

            marker.perspective(true);
            marker.title(station.name);
            // Anchoring at the centre puts the marker's middle on the station coordinate.
            marker.anchor(0.5f, 0.5f);

            drawStationUi(marker);
        }
    }

    @UiThread
    void drawStationUi(MarkerOptions marker) {
        Marker stationMarker = (Marker) mBaiduMap.addOverlay(marker);
        stationMarkers.add(stationMarker);
    }

    @Override
    public void onSwipeStart(int position) {
        // A swipe starting on a row calls setSelected for that position with false.
        adapter.setSelected(position, false);
    }

    @Override
    public void onSwipeEnd(int position) {
    }

    // Hides the built-in zoom and scale controls in favour of the buttons and seek bar, records
    // the zoom range and registers this activity for map events.
    void initMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        mBaiduMap = mapView.getMap();

        minZoomLevel = mBaiduMap.getMinZoomLevel();
        maxZoomLevel = mBaiduMap.getMaxZoomLevel();

        mZoomLevel = mBaiduMap.getMapStatus().zoom;
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setMyLocationEnabled(true);

        // The seek bar runs from 0 to the maximum zoom truncated to an int.
        verticalSeekbar.setMax((int) maxZoomLevel);
        verticalSeekbar.setProgress((int) mZoomLevel);
        verticalSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
    }

    @Click
    void locationBtn() {
        boolean isConnect = AndroidUtil.isNetworkConnected(this);
        if (!isConnect) {
            ToastUtil.showShort("网络异常");
            return;
        }
        // Double.MIN_VALUE in the stored latitude is treated as no location available.
        if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
            return;
        }

        // Reflects the zoom before the animation; onMapStatusChangeFinish updates the bar again
        // once it settles.
        verticalSeekbar.setProgress((int) mBaiduMap.getMapStatus().zoom);
        mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation, 18));
        // Fixed accuracy and heading values for the drawn location marker.
        float mCurrentAccracy = 83.12476f;
        float mCurrentDirection = 100;
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(mCurrentAccracy)
                .direction(mCurrentDirection)
                .latitude(mCurrentLocation.latitude)
                .longitude(mCurrentLocation.longitude)
                .build();
        mBaiduMap.setMyLocationData(locationData);
    }

    @Click
    void trafficBtn() {
        isTrafficEnabled = !isTrafficEnabled;

        if (isTrafficEnabled) {
            ToastUtil.showShort("开启实时路况");
        } else {
            ToastUtil.showShort("关闭实时路况");
        }

        // The state is reapplied in onMapLoaded, so it also holds after the map finishes loading.
        mBaiduMap.setTrafficEnabled(isTrafficEnabled);
    }

    @Click
    void zoomInBtn() {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    @Click
    void zoomOutBtn() {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    // Set once the map has loaded; until then showBusPositionOnMap draws no bus markers.
    boolean isMapLoaded = false;

    @Override
    public void onMapLoaded() {
        stopProgressDialog();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        List<LineStationData> stationList = stationMap.get(0);
        for (LineStationData station : stationList) {
            LatLng latLng = new LatLng(station.latitude, station.longitude);
            builder.include(latLng);
        }

        LatLngBounds bounds = builder.build();

        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        isMapLoaded = true;
        drawMap(0);

        mBaiduMap.setTrafficEnabled(isTrafficEnabled);
    }

    private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // setProgress from code also lands here; only a drag zooms the map, so setting the bar
            // from map changes does not zoom it again to a whole level.
            if (fromUser)
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(progress));

            // Thresholds apply to any progress change, whether from a drag or from setProgress.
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

    @Override
    public void onMapClick(LatLng latLng) {
        mBaiduMap.hideInfoWindow();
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
        verticalSeekbar.setProgress((int) mZoomLevel);
        if (mZoomLevel <= 3) {
            verticalSeekbar.setProgress(0);
            ToastUtil.showShort("已缩小至最低级别");
        } else if (mZoomLevel >= 20) {
            ToastUtil.showShort("已放大至最高级别");
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (stationMarkers.contains(marker)) {
            InfoWindowView view = InfoWindowView_.build(this).bind(marker.getTitle(), detailMap.get(stationMarkers.indexOf(marker)));
            InfoWindow mInfoWindow = new InfoWindow(view, marker.getPosition(), -50);

            mBaiduMap.showInfoWindow(mInfoWindow);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
        }
        return false;
    }

    // Passed into the collect record that onDestroy creates.
    String endTime = "9999";

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs these lifecycle calls forwarded to pause and resume its rendering.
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
        // Saves only when the line was collected during this visit; deletion already happened in
        // collectBtn.
        if (collectState != isCollect) {
            if (isCollect) {
                lineName = lineName.replace("上环", "");
                lineName = lineName.replace("下环", "");
                lineModel.lineName = lineName;
                // The record gets no id, endTime, the current time and the payload holding every
                // direction.
                model = new DBCollectModel(null, endTime,
                        System.currentTimeMillis(), lineModel, 22);

                collectDao.addCollect(model);
            }
        }
        // Stopping the timer ends polling so no more requests are started after the activity goes.
        if (liveBusTimer != null) {
            liveBusTimer.purge();
            liveBusTimer.cancel();
            liveBusTimer = null;
        }
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mapView.onDestroy();
    }

    @Override
    public void onClick() {
        isDetailVisible = !isDetailVisible;
        if (isDetailVisible) {
            listview.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.GONE);
        }

        for (LineTitleView view : titleViews) {
            view.setStationBtn(isDetailVisible);
        }
    }

    // Station count of the current direction; the countdown loops cover stations 0 to stationNum -
    // 1.
    private int stationNum;

    @ItemClick
    void listview(int position) {
        selectedStation = "";
        selectedIndex = -1;
        adapter.setSelected(position, true);
    }

    @Background
    void showBusPosition(List<JsonBusData> busList) {
        this.busList = busList;
        busIndex.clear();
        busDistanceMap.clear();
        busArriveMap.clear();
        detailMap.clear();
        for (JsonBusData busData : busList) {
            int i = busData.stationSeq;
            int meter = busData.busDistance;
            // A bus less than 20 m from its station counts as arrived.
            boolean isArrive = busData.busDistance < 20 ? true : false;
            busIndex.add(i);

            // The first bus at a seq sets its entry; a later bus there replaces it only when
            // nearer. Example: buses at seq 4 with 300 m and 120 m keep 120.
            if (busDistanceMap.get(i) == null) {
                busDistanceMap.put(i, busData.busDistance);
                busArriveMap.put(i, isArrive);
                continue;
            }
            //获取最小值
            if (busDistanceMap.get(i) > meter) {
                busDistanceMap.put(i, meter);
                busArriveMap.put(i, isArrive);
            }
        }
        // For station i, the countdown is the smallest i - seq over buses at or before i. Example:
        // buses at seq 2 and 5 give station 6 min(4, 1) = 1, shown as "1站后到站"; station 5 gives 0,
        // shown as "即将到站"; station 1 has no bus at or before it, so it shows "". stationsAway starts at
        // stationNum because i - seq is always smaller than that.
        for (int i = 0; i < stationNum; i++) {
            int stationsAway = stationNum;
            boolean isGoing = false;
            for (int num : busIndex) {
                if (num <= i) {
                    isGoing = true;
                    stationsAway = stationsAway >= (i - num) ? (i - num) : stationsAway;
                }
            }
            if (isGoing) {
                if (stationsAway == 0) {
                    String meter = "约" + String.valueOf(busDistanceMap.get(i)) + "m";
                    detailMap.put(i, " | 即将到站");
                } else {
                    detailMap.put(i, " | " + stationsAway + "站后到站");
                }
            } else {
                detailMap.put(i, "");
            }
        }
        // The list shows the new countdowns and the map replaces its bus markers.
        showBusPositionOnStationList(busIndex, busArriveMap, detailMap);
        showBusPositionOnMap(busList);
    }

    @Background
    void showBusState(List<JsonBusStateData> busList) {
        if (busList == null || busList.isEmpty()) {
            Log.w("LineDetailActivity", "showBusState isEmpty busList" + busList);
            return;
        }
        // These locals hide the fields of the same names; only detailMap is the shared field,
        // which onMarkerClick later reads.
        List<Integer> busIndex = new ArrayList<>();
        Map<Integer, Integer> busDistanceMap = new HashMap<>();
        Map<Integer, Boolean> busArriveMap = new HashMap<>();
        Map<Integer, JsonBusStateData> busStateMap = new HashMap<>();
        List<JsonBusStateData> busStates = new ArrayList<>();
        busIndex.clear();
        busDistanceMap.clear();
        busArriveMap.clear();
        detailMap.clear();

        // The first bus with state 3 is kept apart and used only for the next-departure text.
        JsonBusStateData busReady = null;
        for (JsonBusStateData busData : busList) {
            if (busData.state == 3) {
                busReady = busData;
                break;
            }
        }
        // Removing null when no such bus exists leaves the list unchanged; this changes the list
        // the reply carried.
        busList.remove(busReady);
        for (JsonBusStateData busData : busList) {
            int stationSeq = busData.stationSeq;
            int meter = busData.busDistance;
            // Here a bus less than 100 m away counts as arrived.
            boolean isArrive = busData.busDistance < 100 ? true : false;
            if (isArrive) {
                Log.i("LineDetailActivity", "showBusState isArrived stationSeq: " + stationSeq + ",busDistance:" + meter);
            }
            Log.i("LineDetailActivity", "showBusState busId:" + busData.busId + "  stationSeq: " + stationSeq + ",busDistance:" + meter);
            busIndex.add(stationSeq);

            if (busDistanceMap.get(stationSeq) == null) {
                busDistanceMap.put(stationSeq, busData.busDistance);
                busArriveMap.put(stationSeq, isArrive);
                busStateMap.put(stationSeq, busData);
                continue;
            }
            //获取最小值
            if (busDistanceMap.get(stationSeq) > meter) {
                busDistanceMap.put(stationSeq, meter);
                busArriveMap.put(stationSeq, isArrive);
                busStateMap.put(stationSeq, busData);
            }

        }
        for (int i = 0; i < stationNum; i++) {

            int stationsAway = stationNum;
            boolean isGoing = false;
            for (int num : busIndex) {
                if (num <= i) {
                    isGoing = true;
                    stationsAway = stationsAway >= (i - num) ? (i - num) : stationsAway;
                }
            }

            if (isGoing) {
                if (stationsAway == 0) {
                    String meter = "约" + String.valueOf(busDistanceMap.get(i)) + "m";
                    detailMap.put(i, "  即将到站");
                } else {
                    detailMap.put(i, "  " + stationsAway + "站后到站");
                }
            } else {
                // Stations with no bus at or before them show the waiting bus's start time when
                // there is one.
                if (busReady != null) {
                    detailMap.put(i, "  下一班" + busReady.startTime + "发车");
                } else {
                    detailMap.put(i, "");
                }
            }
            // Collects the nearest bus at each station seq, in station order, for the
            // passing-times pass below.
            if (busStateMap.get(i) != null) {
                busStates.add(busStateMap.get(i));
            }
        }
        // index carries over from bus to bus, so each station takes its passing time from the
        // first bus at or after it. Example: buses at seq 3 and 7 give stations 0 to 2 times from
        // the first bus and 3 to 6 from the second; stations from 7 on get none.
        int index = 0;
        for (JsonBusStateData busState : busStates) {
            while (index < stationNum && index < busState.stationSeq) {
                if (busState.viaStationTimes != null
                        && busState.viaStationTimes.size() > index
                        && !busState.viaStationTimes.get(index).isEmpty()) {
                    detailMap.put(index, detailMap.get(index) + "\n  上一班过去" + busState.viaStationTimes.get(index));
                }
                index++;
            }
        }
        // The map gets the remaining buses, state-3 bus excluded; they go in as JsonBusData, the
        // type JsonBusStateData must extend for this addAll to compile.
        showBusPositionOnStationList(busIndex, busArriveMap, detailMap);
        List<JsonBusData> buses = new ArrayList<>();
        buses.addAll(busList);
        showBusPositionOnMap(buses);
    }

    @UiThread
    void showBusPositionOnStationList(List<Integer> index, Map<Integer, Boolean> map, Map<Integer, String> detail) {
        adapter.setBusPositions(index, map, detail);
    }

    @UiThread
    void showBusPositionOnMap(List<JsonBusData> list) {
        // Before the map loads, replies only update the list; markers start with the first reply
        // after load.
        if (isMapLoaded) {
            for (Marker marker : busMarkers) {
                marker.remove();
            }
            busMarkers.clear();
            drawBus(list);
        }
    }

    @Background
    void drawBus(List<JsonBusData> list) {
        for (JsonBusData bus : list) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(bus.busLatitude, bus.busLongitude));
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ico_bus));
            markerOption.perspective(true);
            markerOption.anchor(0.5f, 0.5f);
            drawBusUi(markerOption);
        }
    }

    @UiThread
    void drawBusUi(MarkerOptions markerOption) {
        Marker marker = (Marker) mBaiduMap.addOverlay(markerOption);
        busMarkers.add(marker);
    }

    @Background
    void getBusPositionByBdid(String bdid) {
        isLastFinished = false;
        PostBusModel model = new PostBusModel();
        model.v_line_uuid = "";
        model.v_line_dir = dir;
        model.v_line_bdid = bdid;
        String path = model.toUrl();
        Logger.i(path);
        fc.getZhidaBusFinder(FinderType.BUS_POSITION_FIND).getOneBusStation(path, this);
    }

    @Background
    void getBusPositionByUuid(String uuid, String dir) {
        isLastFinished = false;
        PostBusModel model = new PostBusModel();
        model.v_line_uuid = uuid;
        model.v_line_dir = dir;
        model.v_line_bdid = "0";
        String path = model.toUrl();
        Logger.i("path-----------------------------------" + path);
        fc.getZhidaBusFinder(FinderType.BUS_POSITION_FIND).getOneBusStation(path, this);
    }

    @Background
    void getBusStateByLineName(String name, String dir) {
        isLastFinished = false;
        PostBusStateModel model = new PostBusStateModel();
        model.line_name = name;
        model.direction = dir;
        model.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String path = model.toUrl();
        Logger.i("path-----------------------------------" + path);
        fc.getZhidaBusFinder(FinderType.BUS_STATE_FIND).getBusState(path, this);
    }

    private Timer liveBusTimer;

    // Replaces any running timer and opens the gate so the first tick sends a request.
    void getBusPosition() {
        if (liveBusTimer != null) {
            liveBusTimer.purge();
            liveBusTimer.cancel();
            liveBusTimer = null;
        }
        isLastFinished = true;
        // A daemon timer thread does not keep the process alive.
        liveBusTimer = new Timer(true);
        // First tick after 5 ms, then one every 5000 ms.
        liveBusTimer.schedule(new MyTask(), 5, 5 * 1000);
    }

    @Override
    public void onAlarm() {
    }

    @Click
    void shareBtn() {
        if (!isMap) {
            map.setVisibility(View.GONE);
            takeScreenshot();
            showShare();
        } else {
            mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    map.setVisibility(View.VISIBLE);
                    map.setImageBitmap(bitmap);
                    takeScreenshot();
                    showShare();
                }
            });
        }
    }

    /**
     * 保存屏幕截图
     */
    private void getScreen() {
        View cv = findViewById(R.id.layoutroot);
        Bitmap bitmap = cv.getDrawingCache();

        File file = new File(Environment.getExternalStorageDirectory()
                + "/线路详情.png");
        try {
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Runs one second after it is posted: draws the root view into an ARGB_8888 bitmap of its size
    // and writes it as a PNG at quality 100 to the external storage path that showShare reads.
    @UiThread(delay = 1000)
    public void takeScreenshot() {
        View rootView = findViewById(R.id.layoutroot);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(),
                rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rootView.draw(canvas);

        File file = new File(Environment.getExternalStorageDirectory()
                + "/线路详情.png");
        try {
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The snapshot image stays shown for another 500 ms before it is hidden.
        hide();
    }

    @UiThread(delay = 500)
    void hide() {
        map.setVisibility(View.GONE);
    }

    /**
     * 分享功能
     */
    public void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(Environment.getExternalStorageDirectory()
                + "/线路详情.png");
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtil.showShort(R.string.ssdk_oks_share_failed);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                String name = platform.getName();
                if ("Wechat".equals(name) || "WechatMoments".equals(name) || "WechatFavorite".equals(name)
                        || "SinaWeibo".equals(name) || "QQ".equals(name)) {
                    ToastUtil.showShort(R.string.ssdk_oks_share_completed);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtil.showShort(R.string.ssdk_oks_share_canceled);
            }
        });
        oks.show(this);

    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        // Any reply re-opens polling, success or not. A BUS_POSITION_FIND reply (oneBusStation, the
        // uuid mode) is a JsonBusResult; every other is a JsonBusStateResult. "00" is the success code.
        isLastFinished = true;
        if (type == FinderType.BUS_POSITION_FIND) {
            JsonBusResult busResult = (JsonBusResult) obj;
            // Any result code other than "00" shows nothing new; the next tick tries again.
            if (busResult.result.equals("00")) {
                showBusPosition(busResult.responseBody.busList);
            }
            return;
        }
        JsonBusStateResult res = (JsonBusStateResult) obj;
        if (res.result.equals("00")) {
            showBusState(res.responseBody.busList);
        } else {
            isLastFinished = true;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        isLastFinished = true;
    }

    // True when the first direction is named "BRT" or "BRT1"; MyTask then sends the uuid position
    // request instead of the line-name request.
    boolean isUuid = false;

    // Runs on the timer thread and reads lineName and dir on each tick, so a direction switch
    // takes effect on the next request.
    class MyTask extends TimerTask {
        @Override
        public void run() {
            if (isLastFinished) {
                if (isUuid) {
                    // In uuid mode the uuid field is set to "BRT1" before every request.
                    uuid = "BRT1";
                    getBusPositionByUuid(uuid, dir);
                } else {
                    // The name is cut before its first "路": "12路" becomes "12", while a name
                    // without it is sent unchanged.
                    int pos = 0;
                    String mName = lineName;
                    if (mName.contains("路")) {
                        pos = mName.indexOf("路");
                        mName = mName.substring(0, pos);
                    }
                    getBusStateByLineName(mName, dir);
                }
            }
        }

    }

    // Set by setListView for the shown direction and read by reminders and poll requests.
    private String dir;
    private String bdid;
    private String uuid;

    public boolean include(LatLngBounds.Builder b, LatLng l) {
        boolean flag = false;
        if (l != null) {
            if (l.latitude == 0 || l.longitude == 0) {
            } else {
                b.include(l);
                flag = true;
            }
        }
        return flag;
    }

    // Current direction index, passed to the evaluation screen.
    private int index = 0;
    // Stored collect record found in afterViews or created in onDestroy; collectBtn deletes it by
    // its id.
    DBCollectModel model;
}

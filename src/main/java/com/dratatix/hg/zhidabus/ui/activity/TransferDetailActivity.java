/*
 * Shows the step-by-step detail of one route plan, taken by the lineIndex extra from the transit,
 * drive or walk route list in DataMemoryInstance, and lets the user bookmark and share it.
 * afterViews builds the rows of steps. For each bus leg it also starts a bus line search, and the
 * callback fills in that leg's intermediate stations and tracks the earliest line end time.
 * Bookmark taps only flip isCollect in memory; onDestroy compares it with the state at start and
 * then adds or deletes the stored record. Sharing first renders the scroll view to a PNG on
 * external storage, then hands that same path to the share dialog.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.CollectDao;
import com.dratatix.hg.zhidabus.db.dao.impl.CollectDaoImpl;
import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.model.db.RouteLineData;
import com.dratatix.hg.zhidabus.model.db.RouteStepData;
import com.dratatix.hg.zhidabus.ui.itemview.TransferPlanItemView;
import com.dratatix.hg.zhidabus.ui.view.IconLineView_;
import com.dratatix.hg.zhidabus.ui.view.IconTextView_;
import com.dratatix.hg.zhidabus.ui.view.TransitStationView;
import com.dratatix.hg.zhidabus.ui.view.TransitStationView_;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Constant;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_transfer_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TransferDetailActivity extends BaseActivity implements OnGetBusLineSearchResultListener, TransferPlanItemView.ClickListener {

    private static final String TAG = "TransferDetailActivity";

    @ViewById
    LinearLayout detailLayout;
    @ViewById
    TransferPlanItemView lineTitle;
    @ViewById
    ScrollView scrollview;
    /**
     * Selects the branch in afterViews and is stored with the record; only "transit", "drive" and
     * "walk" produce step rows.
     */
    @Extra
    String type;
    @Extra
    int lineIndex;
    @Extra
    String name;
    @Extra
    String desc;
    @Pref
    Prefs_ prefs;
    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;

    /**
     * Holds every search started in afterViews so onDestroy can destroy each one.
     */
    private List<BusLineSearch> mBusLineSearches = new ArrayList<>();

    String start;
    String end;
    DBCollectModel model;
    /**
     * isCollect is the current bookmark state toggled by onClick; collectState keeps the state
     * read at start, so onDestroy writes to the database only when they differ.
     */
    boolean isCollect;
    boolean collectState;
    //数据库数据
    RouteStepData data;

    TransitRouteLine transitRouteLine = null;
    DrivingRouteLine drivingRouteLine = null;
    WalkingRouteLine walkingRouteLine = null;

    //交通方案
    Map<String, String> entranceMap = new HashMap<>();
    /**
     * These three maps and entranceMap below are keyed by vehicle uid; a second bus leg with the
     * same uid overwrites the first leg's entries.
     */
    Map<String, Integer> passNumMap = new HashMap<>();
    /**
     * Filled only by onGetBusLineResult, so a leg whose search fails or never returns has no entry
     * and is saved with null stations.
     */
    Map<String, List<String>> passStationsMap = new HashMap<>();
    Map<String, TransitStationView> viewMap = new HashMap<>();
    //驾车,步行
    List<String> instructions = new ArrayList<>();
    //数据库
    List<RouteStepData> datas = new ArrayList<>();

    /**
     * Starts above any "HHmm" string, so the first successful line result always replaces it;
     * afterwards it keeps the earliest end time among all bus legs.
     */
    String endTime = "9999";

    @AfterViews
    void afterViews() {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);

        setTitleText(R.string.transfer_detail);
        setRightBtnText(R.string.map);
        setRightBtn(R.drawable.submit_selector);

        findViewById(R.id.layoutroot).setDrawingCacheEnabled(true);

        // The title row shows the plan's index, name and description and reports bookmark taps to
        // onClick.
        lineTitle.bind(lineIndex, name, desc);
        lineTitle.setListener(this);

        //查询方案是否被收藏
        start = DataMemoryInstance.getInstance().startAddress;
        end = DataMemoryInstance.getInstance().endAddress;
        // Looks up an existing record by start, end, plan type and name to decide the initial
        // bookmark state.
        model = collectDao.queryByAddress(start, end, type, name);
        if (model == null) {
            isCollect = false;
        } else {
            // isCollect starts true only for a stored row with data and COLLECT_TYPE_TRANSFER. In every
            // other case it keeps its default false.
            if (model.getData() != null && model.getCollectType() == Constant.COLLECT_TYPE_TRANSFER) {
                isCollect = true;
            }
        }
        lineTitle.setCollectBtn(isCollect);
        collectState = isCollect;

        String str = "起点(" + start + ")";
        if ("transit".equals(type)) {
            detailLayout.addView(IconTextView_.build(this).bind(R.mipmap.ico_start, str));
            transitRouteLine = DataMemoryInstance.getInstance().transitRouteLines.get(lineIndex);
            List<TransitRouteLine.TransitStep> steps = transitRouteLine.getAllStep();
            for (TransitRouteLine.TransitStep step : steps) {
                // Each transit step yields one RouteStepData: type 0 for walking with its
                // instruction text, type 1 for a bus leg with uid, entrance, exit and pass count.
                data = new RouteStepData();
                detailLayout.addView(IconLineView_.build(this));
                if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                    //步行
                    data.type = 0;
                    // Only the text before the first comma is kept and shown, for example "walk
                    // 200m,turn left" becomes "walk 200m".
                    data.instruction = step.getInstructions().split(",")[0];
                    detailLayout.addView(IconTextView_.build(this).bind(R.mipmap.ico_transfer_walk, step.getInstructions().split(",")[0]));
                } else {
                    //公交
                    data.type = 1;
                    data.uid = step.getVehicleInfo().getUid();
                    data.entrance = step.getEntrance().getTitle();
                    data.exit = step.getExit().getTitle();
                    data.num = step.getVehicleInfo().getPassStationNum();
                    TransitStationView view = TransitStationView_.build(this)
                            .bind(step.getEntrance().getTitle(), step.getExit().getTitle(), step.getVehicleInfo().getPassStationNum());
                    String uid = step.getVehicleInfo().getUid();
                    // The station view, entrance uid and pass count are registered under the
                    // vehicle uid before the search starts, because the result callback looks them
                    // up by that uid.
                    viewMap.put(uid, view);
                    entranceMap.put(uid, step.getEntrance().getUid());
                    passNumMap.put(uid, step.getVehicleInfo().getPassStationNum());
                    detailLayout.addView(view);
                    //查询交通方案的结束时间
                    BusLineSearch mBusLineSearch = BusLineSearch.newInstance();
                    mBusLineSearches.add(mBusLineSearch);
                    mBusLineSearch.setOnGetBusLineSearchResultListener(this);
                    // The search is asynchronous; its result arrives later in onGetBusLineResult,
                    // once per bus leg whose search succeeds.
                    mBusLineSearch.searchBusLine(new BusLineSearchOption().city(prefs.city().get()).uid(step.getVehicleInfo().getUid()));
                }
                datas.add(data);
            }
            // Closes the transit steps with a final connector line before the end row.
            detailLayout.addView(IconLineView_.build(this));
        } else if ("drive".equals(type)) {
            detailLayout.addView(IconTextView_.build(this).bind(R.mipmap.ico_start, str));
            detailLayout.addView(IconLineView_.build(this).bind());
            drivingRouteLine = DataMemoryInstance.getInstance().driveRouteLines.get(lineIndex);
            List<DrivingRouteLine.DrivingStep> steps = drivingRouteLine.getAllStep();
            for (DrivingRouteLine.DrivingStep step : steps) {
                // Driving and walking steps get no icon; each instruction row is followed by a
                // connector line and its text is collected for saving.
                detailLayout.addView(IconTextView_.build(this).bind(0, step.getInstructions()));
                detailLayout.addView(IconLineView_.build(this).bind());
                instructions.add(step.getInstructions());
            }
        } else if ("walk".equals(type)) {
            detailLayout.addView(IconTextView_.build(this).bind(R.mipmap.ico_start, str));
            detailLayout.addView(IconLineView_.build(this).bind());
            walkingRouteLine = DataMemoryInstance.getInstance().walkRouteLines.get(lineIndex);
            List<WalkingRouteLine.WalkingStep> steps = walkingRouteLine.getAllStep();
            for (WalkingRouteLine.WalkingStep step : steps) {
                detailLayout.addView(IconTextView_.build(this).bind(0, step.getInstructions()));
                detailLayout.addView(IconLineView_.build(this).bind());
                instructions.add(step.getInstructions());
            }
        }
        str = "终点(" + end + ")";
        detailLayout.addView(IconTextView_.build(this).bind(0, str).setEndView());
    }

    @Click
    void rightBtn() {
        // Opens the map view for the same plan type and index.
        MapActivity_.intent(this).type(type).lineIndex(lineIndex).start();
    }

    @Override
    public void onGetBusLineResult(BusLineResult busLineResult) {
        // Results are matched to their leg by vehicle uid. A leg whose search never returns or
        // fails keeps no stations in passStationsMap and no end time.
        if (busLineResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        String uid = busLineResult.getUid();
        List<BusLineResult.BusStation> stations = busLineResult.getStations();
        // If the entrance uid is not found, start stays 0 and stations are taken from the head of
        // the line; if it matches more than once, the last match wins.
        int start = 0;
        for (BusLineResult.BusStation station : stations) {
            if (station.getUid().equals(entranceMap.get(uid))) {
                start = stations.indexOf(station);
            }
        }
        // Keeps the stations strictly after the entrance, up to the pass count. Example: entrance
        // at index 3 with a pass count of 4 gives subList(4, 7), indexes 4, 5 and 6.
        List<BusLineResult.BusStation> list = stations.subList(start + 1, passNumMap.get(uid) + start);
        viewMap.get(uid).setData(list);
        List<String> passStationsList = new ArrayList<>();
        for (BusLineResult.BusStation station : list) {
            passStationsList.add(station.getTitle());
        }
        passStationsMap.put(uid, passStationsList);

        // "HHmm" strings have a fixed width, so comparing them as text orders them as times of day
        // within one day.
        SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
        Date end = busLineResult.getEndTime();
        String time = formatter.format(end);
        // Example: legs ending at 2300 and 2230 leave endTime at 2230 whichever result arrives
        // first.
        if (time.compareTo(endTime) < 0) {
            endTime = time;
        }

        Date date = Calendar.getInstance().getTime();
        String now = formatter.format(date);
        // Example: at 2245 with endTime 2230, "2245" is greater, so the title is flagged as
        // stopped; the check repeats after each result, against the end time known so far.
        if (now.compareTo(endTime) > 0) {
            lineTitle.setStopFlag();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Searches are destroyed before the save reads passStationsMap and endTime.
        for (BusLineSearch mBusLineSearch : mBusLineSearches) {
            mBusLineSearch.destroy();
        }

        if (collectState != isCollect) {
            if (isCollect) {
                // Copies the stations collected for each bus step into its step data before
                // saving; walking steps keep no stations.
                for (RouteStepData step : datas) {
                    if (step.type == 1) {
                        step.stations = passStationsMap.get(step.uid);
                    }
                }
                RouteLineData data = new RouteLineData();
                data.start = start;
                data.end = end;
                data.city = prefs.city().get();
                data.title = name;
                data.description = desc;
                data.type = type;
                data.instructions = instructions;
                data.steps = datas;
                // The record stores the route data, the earliest end time, the current time in
                // milliseconds, null and the literal 11.
                model = new DBCollectModel(data, endTime, System.currentTimeMillis(), null, 11);
                collectDao.addCollect(model);
            } else {
                // Uses the model found in afterViews; this branch runs only when the plan was
                // bookmarked at start and then unbookmarked.
                collectDao.deleteById(model.getId());
            }
        }
    }

    @Override
    public void onClick() {
        // Only toggles the in-memory state and the button; nothing is stored until onDestroy.
        isCollect = !isCollect;
        lineTitle.setCollectBtn(isCollect);
        if (isCollect) {
            ToastUtil.showShort("已收藏");
        } else {
            ToastUtil.showShort("已取消");
        }
    }

    @Click
    void shareBtn() {
        // Must run before showShare because the share dialog reads the PNG at the same external
        // storage path.
        getBitmapByView(scrollview);
        showShare();
    }

    /**
     * 将View转成为Bitmap
     *
     * @param scrollView 需要转换成图片的View
     * @return view转成的Bitmap
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;

        // 获取scrollview实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundResource(R.drawable.bg_grey);
        }

        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);
        // Drawing the scroll view into this canvas renders its whole content into the bitmap.
        scrollView.draw(canvas);

        FileOutputStream out = null;
        try {
            // Always writes to the same file name, so each share overwrites the previous image; if
            // the file cannot be opened, the bitmap is still returned but nothing is saved.
            out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/换乘方案.png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out != null) {
            try {
                // The PNG format is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (IOException e) {
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }

    private void getScreen() {
        View content = findViewById(R.id.layoutroot);
        Bitmap bitmap = content.getDrawingCache();
        File file = new File(Environment.getExternalStorageDirectory() + "/换乘方案.png");
        try {
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showShare() {
        OnekeyShare oks = new OnekeyShare();
        // disableSSOWhenAuthorize is an OnekeyShare option that turns off single sign-on during
        // the platform authorization step.
        oks.disableSSOWhenAuthorize();

        // 设置分享的图片路径
        oks.setImagePath(Environment.getExternalStorageDirectory() + "/换乘方案.png");
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtil.showShort(R.string.ssdk_oks_share_failed);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                String name = platform.getName();
                // A success toast is shown only for these five platform names; completion on any
                // other platform shows nothing.
                if ("Wechat".equals(name)
                        || "WechatMoments".equals(name)
                        || "WechatFavorite".equals(name)
                        || "SinaWeibo".equals(name)
                        || "QQ".equals(name)) {
                    ToastUtil.showShort(R.string.ssdk_oks_share_completed);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtil.showShort(R.string.ssdk_oks_share_canceled);
            }
        });

        // 启动分享GUI
        oks.show(this);
    }
}

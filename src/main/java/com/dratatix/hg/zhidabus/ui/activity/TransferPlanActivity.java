/*
 * Shows the route plans already held in shared memory for three travel modes, public transit,
 * driving and walking, as one list that switches between modes. After the views are bound, the
 * plans are turned into name and description lines off the UI thread, and then the UI thread picks
 * the first tab and adapter. Each mode keeps its own adapter and its own name and description
 * lists, stored in maps keyed "transit", "drive" and "walk", so that a tapped row can be sent to
 * the detail screen with the same text it shows. The current tab decides which map key a tap uses.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.ui.adapter.TransferPlanListAdapter;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 换乘查询
 */
@EActivity(R.layout.activity_transfer_plan)
@WindowFeature(Window.FEATURE_NO_TITLE)//设置无标题
public class TransferPlanActivity extends BaseActivity {
    private static final String TAG = "TransferPlanActivity";

    /**
     * Current tab, which picks the map key in planList; null until afterViews sets it.
     */
    Select select;
    @ViewById
    ListView planList;

    @ViewById
    ImageView transitBtn, driveBtn, walkBtn;        //交通工具类型图标集合
    @ViewById
    TextView transitText, driveText, walkText;      //交通工具文本
    /**
     * Order here is transit, walk, drive, unlike the separate fields above; the helpers below get
     * the views in this order.
     */
    @ViewsById({R.id.transitText, R.id.walkText, R.id.driveText})   //所有交通类型View 集合
            List<TextView> btnTextViews;

    private TransferPlanListAdapter transitAdapter, driveAdapter, walkAdapter;

    private List<TransitRouteLine> transitLines;
    private List<DrivingRouteLine> driveLines;
    private List<WalkingRouteLine> walkLines;

    /**
     * Scratch lists reused by each mode in initData; each section assigns fresh lists before
     * filling them, so the lists stored in the maps stay separate.
     */
    private List<String> nameList, descList;
    private List<Integer> timeList, distanceList, numList;
    /**
     * Per-route accumulators, reset at the start of each transit route: walking metres, stations
     * passed and number of ride legs.
     */
    private int time, station, walk, num;
    private int distance;
    /**
     * Filled in initData and read in planList; the "transit" key is only present when transit
     * lines exist.
     */
    private Map<String, List<String>> nameListMap = new HashMap<String, List<String>>();
    private Map<String, List<String>> descListMap = new HashMap<String, List<String>>();

    @Pref
    Prefs_ prefs;

    /**
     * 初始化UI
     */
    @AfterViews
    void afterViews() {
        // Set before loading so that a tap before any tab click reads the transit case.
        select = Select.Transit;

        //设置文本大小
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20.0f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14.0f);
        //设置交通工具文本
        AndroidUtil.changeBtnTxt(prefs.isOpenBtnTxt().get(), btnTextViews, null);
        //设置交通工具文本大小
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), btnTextViews, 14.0f);

        setTitleText(R.string.transfer_plan);
        // Runs in the background; it hands off to initViews on the UI thread when it is done.
        initData();
    }

    /**
     * 初始化数据
     */
    @Background
    void initData() {
        //公交
        transitLines = DataMemoryInstance.getInstance().transitRouteLines;
        // With no transit lines, no transit adapter or map entry is made, and initViews shows
        // walking instead.
        if (transitLines == null) {
            nameList = null;
            descList = null;
        } else {
            nameList = new ArrayList<String>();
            descList = new ArrayList<String>();
            timeList = new ArrayList<Integer>();
            distanceList = new ArrayList<Integer>();
            numList = new ArrayList<Integer>();
            for (TransitRouteLine transitLine : transitLines) {
                time = 0;
                station = 0;
                walk = 0;
                num = 0;

                String name;
                StringBuffer stringBuffer = new StringBuffer();

                List<TransitRouteLine.TransitStep> allStep = transitLine.getAllStep();

                for (TransitRouteLine.TransitStep transitStep : allStep) {
                    // Walking legs only add distance; every other leg counts as a ride, adds its
                    // stations and adds a name to the route title.
                    if (transitStep.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                        walk += transitStep.getDistance();
                    } else {
                        station += transitStep.getVehicleInfo().getPassStationNum();
                        num++;
                        try {
                            // Keeps the text before ",经过", drops "乘坐" and the parentheses, and
                            // turns "或" and commas into "/". For example, "乘坐A路或B路,经过3站" becomes
                            // "A路/B路". If any step throws, the vehicle title is used instead.
                            name = transitStep.getInstructions().split(",经过")[0].replaceAll("乘坐", "").replaceAll("\\(", "").replaceAll("或", "/").replaceAll(",", "/").replaceAll("\\)", "");
                        } catch (Exception e) {
                            name = transitStep.getVehicleInfo().getTitle();
                        }
                        // The first ride name is written as is, and each later one is prefixed
                        // with an arrow, giving "A→B→C".
                        if (num == 1) {
                            stringBuffer.append(name);
                        } else {
                            stringBuffer.append("→" + name);
                        }
                    }
                }
                nameList.add(stringBuffer.toString());

                stringBuffer = new StringBuffer();
                // Duration is read as seconds. For 3725, 3725/3600 = 1 and 3725%3600/60 = 2,
                // giving "1时2分钟". Under one hour only minutes are shown, so 900 gives "15分钟".
                time = transitLine.getDuration();

                String s;
                //换乘耗时
                if (time / 3600 == 0)
                    s = time % 3600 / 60 + "分钟";
                else
                    s = time / 3600 + "时" + time % 3600 / 60 + "分钟";

                stringBuffer.append(s).append(" | ").append(station).append("站 | 步行").append(walk).append("米");

                descList.add(stringBuffer.toString());
                // These three lists share the row order of nameList, so an index found in them is
                // also a row index for the adapter.
                timeList.add(time);
                distanceList.add(walk);
                numList.add(num);
            }
            //判断哪种路线耗时最短
            int tp = 0;
            // Finds the index of the smallest time. Only a strictly smaller value moves tp, and
            // indexOf returns the first match, so ties go to the earliest row. For times [1800,
            // 1200, 1200], tp ends at 1.
            for (int timeTemp : timeList) {
                if (timeTemp < timeList.get(tp)) {
                    tp = timeList.indexOf(timeTemp);
                }
            }

            //判断哪种路线步行最短
            int dp = 0;
            // Same search over walking metres, giving the row with the least walking.
            for (int distanceTemp : distanceList) {
                if (distanceTemp < distanceList.get(dp)) {
                    dp = distanceList.indexOf(distanceTemp);
                }
            }
            //判断哪种路线换乘站数最少
            int np = 0;
            // Same search over ride-leg counts, giving the row with the fewest transfers.
            for (int numTemp : numList) {
                if (numTemp < numList.get(np)) {
                    np = numList.indexOf(numTemp);
                }
            }

            // The three indices are passed to the adapter along with the rows; only the transit
            // adapter gets them.
            transitAdapter = new TransferPlanListAdapter(this, nameList, descList, tp, dp, np);
            nameListMap.put("transit", nameList);
            descListMap.put("transit", descList);
        }

        //驾车
        driveLines = DataMemoryInstance.getInstance().driveRouteLines;
        nameList = new ArrayList<String>();
        descList = new ArrayList<String>();
        // Drive rows are named by position: indexOf gives the zero-based index, so the first plan
        // is "方案 1".
        for (DrivingRouteLine driveLine : driveLines) {
            time = 0;
            distance = 0;
            nameList.add("方案 " + (driveLines.indexOf(driveLine) + 1));

            StringBuffer stringBuffer = new StringBuffer();
            time = driveLine.getDuration();
            distance = driveLine.getDistance();


            String s;
            //换乘耗时
            if (time / 3600 == 0)
                s = time % 3600 / 60 + "分钟";
            else
                s = time / 3600 + "时" + time % 3600 / 60 + "分钟";

            // Metres are shown as kilometres with one decimal, so 12345 gives "12.3公里".
            stringBuffer.append(s).append(" | ")
                    .append(String.format("%.1f", distance / 1000.0)).append("公里");
            descList.add(stringBuffer.toString());
        }
        driveAdapter = new TransferPlanListAdapter(this, nameList, descList);
        nameListMap.put("drive", nameList);
        descListMap.put("drive", descList);

        //步行
        walkLines = DataMemoryInstance.getInstance().walkRouteLines;
        nameList = new ArrayList<String>();
        descList = new ArrayList<String>();
        for (WalkingRouteLine walkLine : walkLines) {
            time = 0;
            distance = 0;
            // Every walking row gets the same label, "方案 1".
            nameList.add("方案 " + 1);

            StringBuffer stringBuffer = new StringBuffer();
            time = walkLine.getDuration();
            distance = walkLine.getDistance();

            String s;
            //换乘耗时
            if (time / 3600 == 0)
                s = time % 3600 / 60 + "分钟";
            else
                s = time / 3600 + "时" + time % 3600 / 60 + "分钟";

            stringBuffer.append(s).append(" | ").append(String.format("%.1f", distance / 1000.0)).append("公里");
            descList.add(stringBuffer.toString());
        }
        walkAdapter = new TransferPlanListAdapter(this, nameList, descList);
        nameListMap.put("walk", nameList);
        descListMap.put("walk", descList);

        // Hands off to the UI thread, because adapters can only be attached there.
        initViews();
    }

    @UiThread
    void initViews() {
        // Same choice as transitLayout: with no transit data the transit tab shows the walking
        // list and a toast.
        if (transitLines == null) {
            ToastUtil.showShort("起点终点太近，请参考步行方案");
            refreshWalk();
            planList.setAdapter(walkAdapter);
        } else {
            refreshTransit();
            planList.setAdapter(transitAdapter);
        }
    }

    /**
     * The position indexes the same list that the shown adapter was built from, so the map key
     * must match the adapter now on screen.
     */
    @ItemClick
    void planList(int position) {
        String type = "";
        switch (select.index) {
            case 0:
                //没有公交方案时列表显示的是步行方案
                type = transitLines == null ? "walk" : "transit";
                break;
            case 1:
                type = "drive";
                break;
            case 2:
                type = "walk";
                break;
        }
        // If the key has no entry in the map, get returns null here.
        String name = nameListMap.get(type).get(position);
        String desc = descListMap.get(type).get(position);
        // Opens the detail screen with the mode key and the row index, plus the row's own text.
        TransferDetailActivity_.intent(this).type(type).lineIndex(position).name(name).desc(desc).start();
    }

    @Click
    void transitLayout() {
        select = Select.Transit;
        if (transitLines == null) {
            ToastUtil.showShort("起点终点太近，请参考步行方案");
            refreshWalk();
            planList.setAdapter(walkAdapter);
        } else {
            refreshTransit();
            planList.setAdapter(transitAdapter);
        }
    }

    /**
     * Highlights the transit icon and text in the current theme. A theme value other than "d", "r"
     * or "b" leaves the icons and colours as they were.
     */
    void refreshTransit() {
        switch (prefs.currentTheme().get()) {
            case "d":
                setThemeChange(R.mipmap.bus_sel, R.mipmap.car_nor, R.mipmap.walk_nor, R.color.around_sel_tc, R.color.around_tc, R.color.around_tc);
                break;
            case "r":
                setThemeChange(R.mipmap.bus_sel_red, R.mipmap.car_nor_red, R.mipmap.walk_nor_red, R.color.around_sel_tc, R.color.around_tc_red, R.color.around_tc_red);
                break;
            case "b":
                setThemeChange(R.mipmap.bus_sel_db, R.mipmap.car_nor_db, R.mipmap.walk_nor_db, R.color.around_sel_tc, R.color.around_tc_db, R.color.around_tc_db);
                break;
        }
    }

    /**
     * 设置主题变化
     *
     * @param transitIcon 交通类型图标：公交
     * @param driveIcon 交通类型图标：驾车
     * @param walkIcon 交通类型图标：步行
     * @param transitColor 文本颜色：公交
     * @param driveColor 文本颜色：驾车
     * @param walkColor 文本颜色：步行
     */
    void setThemeChange(int transitIcon, int driveIcon, int walkIcon, int transitColor, int driveColor, int walkColor) {
        transitBtn.setImageResource(transitIcon);
        driveBtn.setImageResource(driveIcon);
        walkBtn.setImageResource(walkIcon);
        transitText.setTextColor(getResources().getColor(transitColor));
        driveText.setTextColor(getResources().getColor(driveColor));
        walkText.setTextColor(getResources().getColor(walkColor));
    }

    /**
     * Unlike the transit tab, there is no null check here; it uses whatever driveAdapter initData
     * built.
     */
    @Click
    void driveLayout() {
        select = Select.Drive;
        refreshDrive();
        planList.setAdapter(driveAdapter);
    }

    /**
     * Same theme switch as refreshTransit, but with the car icon and drive text shown as selected.
     */
    void refreshDrive() {
        switch (prefs.currentTheme().get()) {
            case "d":
                setThemeChange(R.mipmap.bus_nor, R.mipmap.car_sel, R.mipmap.walk_nor, R.color.around_tc, R.color.around_sel_tc, R.color.around_tc);
                break;
            case "r":
                setThemeChange(R.mipmap.bus_nor_red, R.mipmap.car_sel_red, R.mipmap.walk_nor_red, R.color.around_tc_red, R.color.around_sel_tc, R.color.around_tc_red);
                break;
            case "b":
                setThemeChange(R.mipmap.bus_nor_db, R.mipmap.car_sel_db, R.mipmap.walk_nor_db, R.color.around_tc_db, R.color.around_sel_tc, R.color.around_tc_db);
                break;
        }
    }


    @Click
    void walkLayout() {
        select = Select.Walking;
        refreshWalk();
        planList.setAdapter(walkAdapter);
    }

    /**
     * Used both by the walking tab and by the transit fallback, so in the fallback the walk icon
     * is shown as selected.
     */
    void refreshWalk() {
        switch (prefs.currentTheme().get()) {
            case "d":
                setThemeChange(R.mipmap.bus_nor, R.mipmap.car_nor, R.mipmap.walk_sel, R.color.around_tc, R.color.around_tc, R.color.around_sel_tc);
                break;
            case "r":
                setThemeChange(R.mipmap.bus_nor_red, R.mipmap.car_nor_red, R.mipmap.walk_sel_red, R.color.around_tc_red, R.color.around_tc_red, R.color.around_sel_tc);
                break;
            case "b":
                setThemeChange(R.mipmap.bus_nor_db, R.mipmap.car_nor_db, R.mipmap.walk_sel_db, R.color.around_tc_db, R.color.around_tc_db, R.color.around_sel_tc);
                break;
        }
    }

    /**
     * The index values are the case labels used in planList's switch: 0 transit, 1 drive, 2
     * walking.
     */
    public enum Select {
        Transit(0), Drive(1), Walking(2);
        public int index;

        Select(int index) {
            this.index = index;
        }
    }


}

/*
 * Row view for the nearby-station list. bind records the shown station, sizes and fills the texts,
 * and works out the distance from the saved location. It then colours the row with one of five
 * plans, chosen from the position modulo 5 and the theme code. When the station has no stored line
 * names, getNames looks each line up by uuid off the UI thread and hands the joined names to doUi
 * on the UI thread. doUi writes them only if the row still shows that same station object, so a
 * reused row never gets an older station's names.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.db.dao.UuidDao;
import com.dratatix.hg.zhidabus.db.dao.impl.UuidDaoImpl;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 附近站点列表
 */
@EViewGroup(R.layout.item_station)
public class StationItemView extends FrameLayout {

    @ViewById
    RelativeLayout item;
    @ViewById
    RelativeLayout layout1;
    @ViewById
    RelativeLayout layout2;
    @ViewById
    TextView busStation;
    @ViewById
    TextView stationDistance;
    @ViewById
    TextView stationLine;
    @ViewById
    TextView stationName;
    @ViewById
    View line;
    @ViewById
    ImageView img1;
    @ViewById
    ImageView img2;

    /**
     * These three labels are sized together with 16 passed in, and the station name is sized on
     * its own with 20.
     */
    @ViewsById({R.id.busStation,R.id.stationDistance,R.id.stationLine})
    List<TextView> textViews16;

    /**
     * The divider and the four border views all receive the plan's border colour through
     * setViewColor.
     */
    @ViewsById({R.id.line,R.id.upBorder,R.id.bottomBorder,R.id.leftBorder,R.id.rightBorder})
    List<View> views;
    /**
     * The DAO that getNames uses to turn each line uuid into a line name.
     */
    @Bean(UuidDaoImpl.class)
    UuidDao uuidDao;

    @Pref
    Prefs_ prefs;

    @ViewById
    View upBorder;
    @ViewById
    View bottomBorder;
    @ViewById
    View leftBorder;
    @ViewById
    View rightBorder;

    /** The station this row shows now; a name lookup for an earlier one is dropped. */
    DBStationModel shownStation;

    public StationItemView(Context context) {
        super(context);
    }

    public StationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(int position, DBStationModel saveStation) {
        // Set before getNames starts, so a lookup still running for the row's previous station is
        // recognised as stale in doUi.
        shownStation = saveStation;
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(),textViews16,16);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), stationName, 20);
        stationName.setText(saveStation.name);
        // isEmpty is true for both null and "", and either one triggers the lookup.
        if (!TextUtils.isEmpty(saveStation.lineNames)) {
            stationLine.setText(saveStation.lineNames);
        } else {
            // Returns before the lookup ends, and stationLine is not cleared, so until doUi runs
            // it may still show text from the row's previous use.
            getNames(saveStation);
        }
        // The saved coordinates are kept as the raw long bits of doubles and are turned back into
        // doubles here.
        LatLng sourceLatLng = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble
            (prefs.lonitude().get()));
        LatLng targetLatLng = new LatLng(saveStation.latitude, saveStation.longitude);
        // The code treats the result as metres.
        double distance=DistanceUtil.getDistance(sourceLatLng, targetLatLng);
        String str="";
        // Under 1000 the value is truncated, for example 742.9 gives "742m". Otherwise it is shown
        // in km with one decimal, for example 1530 gives "1.5km". The format uses the default
        // locale, so the decimal separator can be a comma.
        if(distance<1000){
            str= (int) distance +"m";
        } else{
            distance/=1000;
            str= String.format("%.1f",distance)+"km";
        }
        stationDistance.setText(str);
        // As in the news row, only the theme codes "d", "r" and "b" recolour the row; any other
        // code keeps its earlier look.
        if (prefs.currentTheme().get().equals("d")){
            // Five plans cycle by row, for example position 12 gives 2 and so plan 3's colours and
            // icons. A negative position falls through to default.
            switch (position % 5) {
                case 0:
                    setBg(R.color.sk_plan1_top, R.color.sk_plan1_bottom, R.color.sk_plan1_tc,
R.color.sk_plan1_detail,
                        R.drawable.sk_distance1);
                    setViewColor(views, R.color.sk_plan1_border);
                    img1.setBackgroundResource(R.mipmap.bus1);
                    img2.setBackgroundResource(R.mipmap.sub1);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_top, R.color.sk_plan2_bottom, R.color.sk_plan2_tc,
                        R.color.sk_plan2_detail,R.drawable.sk_distance2);
                    setViewColor(views, R.color.sk_plan2_border);
                    img1.setBackgroundResource(R.mipmap.bus2);
                    img2.setBackgroundResource(R.mipmap.sub2);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_top, R.color.sk_plan3_bottom, R.color.sk_plan3_tc,
                        R.color.sk_plan3_detail,R.drawable.sk_distance3);
                    setViewColor(views, R.color.sk_plan3_border);
                    img1.setBackgroundResource(R.mipmap.bus3);
                    img2.setBackgroundResource(R.mipmap.sub4);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_top, R.color.sk_plan4_bottom, R.color.sk_plan4_tc,
                        R.color.sk_plan4_detail,R.drawable.sk_distance4);
                    setViewColor(views, R.color.sk_plan4_border);
                    img1.setBackgroundResource(R.mipmap.db_bus3);
                    img2.setBackgroundResource(R.mipmap.sub3);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_top, R.color.sk_plan5_bottom, R.color.sk_plan5_tc,
R.color.sk_plan5_detail,
                        R.drawable.sk_distance5);
                    setViewColor(views, R.color.sk_plan5_border);
                    img1.setBackgroundResource(R.mipmap.bus2);
                    img2.setBackgroundResource(R.mipmap.sub5);
                    break;
                default:
                    break;
            }
        } else if (prefs.currentTheme().get().equals("r")) {
            // Same cycle, using the red set of colours, distance backgrounds and icons.
            switch (position % 5) {
                case 0:
                    setBg(R.color.sk_plan1_top_red, R.color.sk_plan1_bottom_red, R.color.sk_plan1_tc_red,
                        R.color.sk_plan1_detail_red, R.drawable.sk_distance1_red);
                    setViewColor(views, R.color.sk_plan1_border_red);
                    img1.setBackgroundResource(R.mipmap.red_bus1);
                    img2.setBackgroundResource(R.mipmap.red_sub1);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_top_red, R.color.sk_plan2_bottom_red, R.color.sk_plan2_tc_red,
                        R.color.sk_plan2_detail_red, R.drawable.sk_distance2_red);
                    setViewColor(views, R.color.sk_plan2_border_red);
                    img1.setBackgroundResource(R.mipmap.red_bus2);
                    img2.setBackgroundResource(R.mipmap.red_sub2);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_top_red, R.color.sk_plan3_bottom_red, R.color.sk_plan3_tc_red,
                        R.color.sk_plan3_detail_red, R.drawable.sk_distance3_red);
                    setViewColor(views, R.color.sk_plan3_border_red);
                    img1.setBackgroundResource(R.mipmap.red_bus3);
                    img2.setBackgroundResource(R.mipmap.red_sub3);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_top_red, R.color.sk_plan4_bottom_red, R.color.sk_plan4_tc_red,
                        R.color.sk_plan4_detail_red, R.drawable.sk_distance4_red);
                    setViewColor(views, R.color.sk_plan4_border_red);
                    img1.setBackgroundResource(R.mipmap.red_bus4);
                    img2.setBackgroundResource(R.mipmap.red_sub4);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_top_red, R.color.sk_plan5_bottom_red, R.color.sk_plan5_tc_red,
                        R.color.sk_plan5_detail_red, R.drawable.sk_distance5_red);
                    setViewColor(views, R.color.sk_plan5_border_red);
                    img1.setBackgroundResource(R.mipmap.red_bus5);
                    img2.setBackgroundResource(R.mipmap.red_sub5);
                    break;
                default:
                    break;
            }
        } else if (prefs.currentTheme().get().equals("b")) {
            // Same cycle, using the db set of colours, distance backgrounds and icons.
            switch (position % 5) {
                case 0:
                    setBg(R.color.sk_plan1_top_db, R.color.sk_plan1_bottom_db, R.color.sk_plan1_tc_db,
                        R.color.sk_plan1_detail_db, R.drawable.sk_distance1_db);
                    setViewColor(views, R.color.sk_plan1_border_db);
                    img1.setBackgroundResource(R.mipmap.db_bus1);
                    img2.setBackgroundResource(R.mipmap.db_sub1);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_top_db, R.color.sk_plan2_bottom_db, R.color.sk_plan2_tc_db,
                        R.color.sk_plan2_detail_db, R.drawable.sk_distance2_db);
                    setViewColor(views, R.color.sk_plan2_border_db);
                    img1.setBackgroundResource(R.mipmap.db_bus2);
                    img2.setBackgroundResource(R.mipmap.db_sub2);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_top_db, R.color.sk_plan3_bottom_db, R.color.sk_plan3_tc_db,
                        R.color.sk_plan3_detail_db, R.drawable.sk_distance3_db);
                    setViewColor(views, R.color.sk_plan3_border_db);
                    img1.setBackgroundResource(R.mipmap.db_bus3);
                    img2.setBackgroundResource(R.mipmap.db_sub3);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_top_db, R.color.sk_plan4_bottom_db, R.color.sk_plan4_tc_db,
                        R.color.sk_plan4_detail_db, R.drawable.sk_distance4_db);
                    setViewColor(views, R.color.sk_plan4_border_db);
                    img1.setBackgroundResource(R.mipmap.db_bus4);
                    img2.setBackgroundResource(R.mipmap.db_sub4);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_top_db, R.color.sk_plan5_bottom_db, R.color.sk_plan5_tc_db,
                        R.color.sk_plan5_detail_db, R.drawable.sk_distance5_db);
                    setViewColor(views, R.color.sk_plan5_border_db);
                    img1.setBackgroundResource(R.mipmap.db_bus5);
                    img2.setBackgroundResource(R.mipmap.db_sub5);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * top and bottom are backgrounds for layout1 and layout2. tc is the text colour for
     * stationName and busStation, and lineTc the one for stationLine. distanceBg is the background
     * of the distance label. Colour ids are resolved to values, the others are used as resources.
     */
    public void setBg(int top, int bottom, int tc,int lineTc,int distanceBg){
        layout1.setBackgroundResource(top);
        layout2.setBackgroundResource(bottom);
        this.stationName.setTextColor(getResources().getColor(tc));
        this.busStation.setTextColor(getResources().getColor(tc));
        this.stationDistance.setBackgroundResource(distanceBg);
        this.stationLine.setTextColor(getResources().getColor(lineTc));
    }

    /**
     * Gives each view in the list the same background resource; bind passes the border views here.
     */
    public void setViewColor(List<View> views,int res){
        for(View v:views){
            v.setBackgroundResource(res);
        }
    }

    @Background
    void getNames(DBStationModel station) {
        // Each ';'-separated uuid is looked up once, so "a;b" makes two DAO queries. Java's split
        // drops trailing empty pieces, so a trailing ';' adds no query.
        String[] uuids = station.lineUuids.split(";");
        StringBuffer sb = new StringBuffer();
        for (String uuid : uuids) {
            // One DAO query per uuid, run on the background thread that this method executes on.
            String name = uuidDao.queryOneById(uuid).getLineName();
            sb.append(name);
            sb.append(";");
        }
        String stationLineName = sb.toString();
        // Drops the final separator, for example "L1;L2;" becomes "L1;L2". split always yields at
        // least one piece, so at least one ';' was appended and the cut never goes below zero.
        stationLineName = stationLineName.substring(0, stationLineName.length() - 1);
        // The text view must be updated on the UI thread, so the result is handed to doUi instead
        // of being set here.
        doUi(station, stationLineName);
    }

    @UiThread
    void doUi(DBStationModel forStation, String stationLineName) {
        // Compares by identity, not equals, so only the exact station object last passed to bind
        // gets the names.
        if (forStation == shownStation)
            stationLine.setText(stationLineName);
    }
}

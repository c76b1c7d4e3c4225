/*
 * Fills one row of nearby places from a map search result. bind sets the font sizes from the
 * stored size setting, then picks one of five colour schemes by row position within the current
 * theme. It then writes the name, phone and address, and the straight-line distance from the
 * stored location. setBg applies the chosen scheme to backgrounds and text colours, and
 * setViewColor applies it to the divider and border views. The view fields and both lists are
 * filled by the subclass only after the layout is inflated, so bind must not run before that.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressWarnings("unused")
@EViewGroup(R.layout.item_around)
public class AroundItemView extends FrameLayout{

    /**
     * Each is matched to the layout id of the same name; distance also takes the scheme's
     * background drawable.
     */
    @ViewById
    TextView name,address,distance,phone;
    /**
     * layout1 and layout2 take the top and bottom colours of the chosen scheme.
     */
    @ViewById
    RelativeLayout layout1,layout2,item;
    /**
     * Holds the divider and four border views, all painted with the same border colour. Ids
     * missing from the layout are left out, so the list can hold fewer than five.
     */
    @ViewsById({R.id.line,R.id.upBorder,R.id.bottomBorder,R.id.leftBorder,R.id.rightBorder})
    List<View> views;
    /**
     * Holds phone and address, which are resized together with base size 14.
     */
    @ViewsById({R.id.phone,R.id.address})
    List<TextView> textViews14;

    /**
     * Source of the text size, the theme code and the last saved location, all read on each bind.
     */
    @Pref
    Prefs_ prefs;

    public AroundItemView(Context context) {
        super(context);
    }

    public AroundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AroundItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every preference is read afresh on each call, so a change to size or theme shows on the next
     * bind. The colour scheme cycles every five rows: position 7 gives 7 % 5 = 2 and the third
     * scheme. A negative position gives a negative remainder, falls to default and leaves the
     * colours unchanged.
     */
    public void bind(int position,PoiInfo model){
        // Each call passes the stored size setting with the base size for that text: 18 for
        // distance, 20 for the name.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),distance,18);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),name,20);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(),textViews14,14);

        //皮肤
        if(prefs.currentTheme().get().equals("d")){
            switch (position%5){
                case 0:
                    setBg(R.color.sk_plan1_top,R.color.sk_plan1_bottom,R.drawable.sk_distance1,R.color.sk_plan1_tc,R.color.sk_plan1_detail);
                    setViewColor(views,R.color.sk_plan1_border);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_top,R.color.sk_plan2_bottom,R.drawable.sk_distance2,R.color.sk_plan2_tc,R.color.sk_plan2_detail);
                    setViewColor(views,R.color.sk_plan2_border);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_top,R.color.sk_plan3_bottom,R.drawable.sk_distance3,R.color.sk_plan3_tc,R.color.sk_plan3_detail);
                    setViewColor(views,R.color.sk_plan3_border);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_top,R.color.sk_plan4_bottom,R.drawable.sk_distance4,R.color.sk_plan4_tc,R.color.sk_plan4_detail);
                    setViewColor(views,R.color.sk_plan4_border);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_top,R.color.sk_plan5_bottom,R.drawable.sk_distance5,R.color.sk_plan5_tc,R.color.sk_plan5_detail);
                    setViewColor(views,R.color.sk_plan5_border);
                    break;
                default: break;
            }
        }else if(prefs.currentTheme().get().equals("r")){
            switch (position%5){
                case 0:
                    setBg(R.color.sk_plan1_top_red,R.color.sk_plan1_bottom_red,R.drawable.sk_distance1_red,R.color.sk_plan1_tc_red,R.color.sk_plan1_detail_red);
                    setViewColor(views,R.color.sk_plan1_border_red);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_top_red,R.color.sk_plan2_bottom_red,R.drawable.sk_distance2_red,R.color.sk_plan2_tc_red,R.color.sk_plan2_detail_red);
                    setViewColor(views,R.color.sk_plan2_border_red);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_top_red,R.color.sk_plan3_bottom_red,R.drawable.sk_distance3_red,R.color.sk_plan3_tc_red,R.color.sk_plan3_detail_red);
                    setViewColor(views,R.color.sk_plan3_border_red);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_top_red,R.color.sk_plan4_bottom_red,R.drawable.sk_distance4_red,R.color.sk_plan4_tc_red,R.color.sk_plan4_detail_red);
                    setViewColor(views,R.color.sk_plan4_border_red);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_top_red,R.color.sk_plan5_bottom_red,R.drawable.sk_distance5_red,R.color.sk_plan5_tc_red,R.color.sk_plan5_detail_red);
                    setViewColor(views,R.color.sk_plan5_border_red);
                    break;
                default: break;
            }
        }else if(prefs.currentTheme().get().equals("b")){
            switch (position%5){
                case 0:
                    setBg(R.color.sk_plan1_top_db,R.color.sk_plan1_bottom_db,R.drawable.sk_distance1_db,R.color.sk_plan1_tc_db,R.color.sk_plan1_detail_db);
                    setViewColor(views,R.color.sk_plan1_border_db);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_top_db,R.color.sk_plan2_bottom_db,R.drawable.sk_distance2_db,R.color.sk_plan2_tc_db,R.color.sk_plan2_detail_db);
                    setViewColor(views,R.color.sk_plan2_border_db);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_top_db,R.color.sk_plan3_bottom_db,R.drawable.sk_distance3_db,R.color.sk_plan3_tc_db,R.color.sk_plan3_detail_db);
                    setViewColor(views,R.color.sk_plan3_border_db);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_top_db,R.color.sk_plan4_bottom_db,R.drawable.sk_distance4_db,R.color.sk_plan4_tc_db,R.color.sk_plan4_detail_db);
                    setViewColor(views,R.color.sk_plan4_border_db);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_top_db,R.color.sk_plan5_bottom_db,R.drawable.sk_distance5_db,R.color.sk_plan5_tc_db,R.color.sk_plan5_detail_db);
                    setViewColor(views,R.color.sk_plan5_border_db);
                    break;
                default: break;
            }
        }

        name.setText(model.name);
        // Null and empty phone numbers both take the fallback text.
        if(!TextUtils.isEmpty(model.phoneNum)){
            // Opening brackets are dropped and closing ones become hyphens, e.g. (010)12345678
            // becomes 010-12345678.
            String phoneNum=model.phoneNum.replaceAll("\\(", "").replaceAll("\\)", "-");
            phone.setText("电话："+phoneNum);
        }else{
            phone.setText("电话：未知");
        }
        address.setText("地址："+model.address);
        // The saved coordinates are kept as the raw bits of a double in long preferences, so
        // longBitsToDouble turns them back into degrees.
        LatLng pt1 = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));
        LatLng pt2 = new LatLng(model.location.latitude, model.location.longitude);
        // DistanceUtil gives the distance between the two points in metres.
        double meters=DistanceUtil.getDistance(pt1,pt2);
        String distanceStr;
        // Under 1000 the metres are truncated, not rounded: 999.9 shows as 999m. From 1000 up the
        // value is shown in kilometres to one decimal: 1234 m gives 1.234 and then 1.2km.
        if(meters<1000){
            distanceStr=(int)meters+"m";
        }else{
            // String.format uses the default locale, so some locales print a comma instead of a
            // point.
            distanceStr=String.format("%.1f", meters/1000d)+"km";
        }
        distance.setText(distanceStr);
    }

    /**
     * All arguments are resource ids, not colour values. top and bottom go to layout1 and layout2,
     * distanceBg goes behind the distance text, tc colours name and phone, and detailtc colours
     * address.
     */
    public void setBg(int top,int bottom,int distanceBg,int tc,int detailtc){
        layout1.setBackgroundResource(top);
        layout2.setBackgroundResource(bottom);
        distance.setBackgroundResource(distanceBg);
        // Text colours need a resolved colour value, so getColor looks up the resource id, unlike
        // the background setters above, which take the id directly.
        name.setTextColor(getResources().getColor(tc));
        phone.setTextColor(getResources().getColor(tc));
        address.setTextColor(getResources().getColor(detailtc));
    }
    /**
     * Applies one colour resource as the background of each view in the given list, and an empty
     * list does nothing. The parameter hides the field of the same name, so callers pass the list
     * explicitly.
     */
    public void setViewColor(List<View> views,int color){
        for(View v:views){
            v.setBackgroundResource(color);
        }
    }
}

/*
 * Renders one row of a bus-line list. bind sets the text sizes, copies the model's name and detail
 * into the two text views, and then applies one of five palettes for the current theme preference.
 * setBg and setViewColor paint the backgrounds, text colors and border views. Two more calls set
 * the bus and guide images, so a full palette takes four calls. The view fields are filled only
 * after LineItemView_ inflates R.layout.item_line, so bind needs that step to have run first.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.model.db.LineModel;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * LineItemView_ inflates this layout in onFinishInflate. A LineItemView made directly with new has
 * no code that assigns its view or prefs fields, so they stay null.
 */
@EViewGroup(R.layout.item_line)
public class LineItemView extends FrameLayout {

    @ViewById ImageView linePic;
    @ViewById RelativeLayout layout1;
    @ViewById ImageView guide;
    @ViewById TextView lineName;
    @ViewById RelativeLayout item;
    @ViewById TextView lineDetail;
    @ViewById RelativeLayout layout2;
    @ViewById ImageView img2;

    /**
     * Holds the line view and the four border views that exist in the inflated layout, in the
     * order listed. setViewColor gives all of them one background in a single loop. LineItemView_
     * skips any id it cannot find, so the list can hold fewer than five views.
     */
    @ViewsById({R.id.line, R.id.upBorder, R.id.bottomBorder, R.id.leftBorder, R.id.rightBorder})
    List<View> views;

    /**
     * Read on every bind for the text-size setting and the theme; LineItemView_.init_ creates it.
     */
    @Pref
    Prefs_ prefs;

    /**
     * The three constructors only pass their arguments to FrameLayout. Each LineItemView_
     * constructor calls one of them and then runs its own setup.
     */
    public LineItemView(Context context) {
        super(context);
    }

    public LineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Text sizes are set before the text, and the palette is applied last. Example: position 7
     * gives 7 % 5 = 2, so the third palette (the sk_plan3_* colors) is used. If the theme string
     * is none of "b", "r" or "d", no palette call runs. A reused row then keeps the colors from
     * its previous bind, or from the layout if it was never themed.
     */
    public void bind(int styleId, int position, LineModel model){
        // Passes the stored size setting with a base of 20 for the name and 16 for the detail. How
        // the setting changes those bases is decided in ChangeTxtSizeUtil.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),lineName,20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),lineDetail,16);

        lineName.setText(model.name);
        lineDetail.setText(model.detail);
        // the item style cycles through five palettes of the current theme
        if(prefs.currentTheme().get().equals("b")){
            // Rows 0, 5, 10 and so on share a palette, so neighbouring rows always differ within
            // each cycle of five.
            switch (position % 5) {
                case 0:
                    setBg(R.color.sk_plan1_top_db, R.color.sk_plan1_bottom_db, R.color.sk_plan1_tc_db, R.color.sk_plan1_detail_db,R.mipmap.db_sub1);
                    setViewColor(views,R.color.sk_plan1_border_db);
                    linePic.setBackgroundResource(R.mipmap.db_bus1);
                    guide.setBackgroundResource(R.mipmap.db_guide1);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_top_db, R.color.sk_plan2_bottom_db, R.color.sk_plan2_tc_db, R.color.sk_plan2_detail_db,R.mipmap.db_sub2);
                    setViewColor(views,R.color.sk_plan2_border_db);
                    linePic.setBackgroundResource(R.mipmap.db_bus2);
                    guide.setBackgroundResource(R.mipmap.db_guide2);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_top_db, R.color.sk_plan3_bottom_db, R.color.sk_plan3_tc_db, R.color.sk_plan3_detail_db,R.mipmap.db_sub3);
                    setViewColor(views,R.color.sk_plan3_border_db);
                    linePic.setBackgroundResource(R.mipmap.db_bus3);
                    guide.setBackgroundResource(R.mipmap.db_guide3);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_top_db, R.color.sk_plan4_bottom_db, R.color.sk_plan4_tc_db, R.color.sk_plan4_detail_db,R.mipmap.db_sub4);
                    setViewColor(views,R.color.sk_plan4_border_db);
                    linePic.setBackgroundResource(R.mipmap.db_bus4);
                    guide.setBackgroundResource(R.mipmap.db_guide4);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_top_db, R.color.sk_plan5_bottom_db, R.color.sk_plan5_tc_db, R.color.sk_plan5_detail_db,R.mipmap.db_sub5);
                    setViewColor(views,R.color.sk_plan5_border_db);
                    linePic.setBackgroundResource(R.mipmap.db_bus5);
                    guide.setBackgroundResource(R.mipmap.db_guide5);
                    break;
            }
        }else if(prefs.currentTheme().get().equals("r")){
            switch (position % 5) {
                case 0:
                    setBg(R.color.sk_plan1_top_red, R.color.sk_plan1_bottom_red, R.color.sk_plan1_tc_red, R.color.sk_plan1_detail_red,R.mipmap.red_sub1);
                    setViewColor(views, R.color.sk_plan1_border_red);
                    linePic.setBackgroundResource(R.mipmap.red_bus1);
                    guide.setBackgroundResource(R.mipmap.red_guide1);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_top_red, R.color.sk_plan2_bottom_red, R.color.sk_plan2_tc_red, R.color.sk_plan2_detail_red,R.mipmap.red_sub2);
                    setViewColor(views, R.color.sk_plan2_border_red);
                    linePic.setBackgroundResource(R.mipmap.red_bus2);
                    guide.setBackgroundResource(R.mipmap.red_guide2);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_top_red, R.color.sk_plan3_bottom_red, R.color.sk_plan3_tc_red, R.color.sk_plan3_detail_red,R.mipmap.red_sub3);
                    setViewColor(views, R.color.sk_plan3_border_red);
                    linePic.setBackgroundResource(R.mipmap.red_bus3);
                    guide.setBackgroundResource(R.mipmap.red_guide3);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_top_red, R.color.sk_plan4_bottom_red, R.color.sk_plan4_tc_red, R.color.sk_plan4_detail_red,R.mipmap.red_sub4);
                    setViewColor(views, R.color.sk_plan4_border_red);
                    linePic.setBackgroundResource(R.mipmap.red_bus4);
                    guide.setBackgroundResource(R.mipmap.red_guide4);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_top_red, R.color.sk_plan5_bottom_red, R.color.sk_plan5_tc_red, R.color.sk_plan5_detail_red,R.mipmap.red_sub5);
                    setViewColor(views, R.color.sk_plan5_border_red);
                    linePic.setBackgroundResource(R.mipmap.red_bus5);
                    guide.setBackgroundResource(R.mipmap.red_guide5);
                    break;
            }
        }else if(prefs.currentTheme().get().equals("d")){
            switch (position % 5) {
                case 0:
                    setBg(R.color.sk_plan1_top, R.color.sk_plan1_bottom, R.color.sk_plan1_tc, R.color.sk_plan1_detail,R.mipmap.sub1);
                    setViewColor(views, R.color.sk_plan1_border);
                    linePic.setBackgroundResource(R.mipmap.bus1);
                    guide.setBackgroundResource(R.mipmap.db_guide4);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_top, R.color.sk_plan2_bottom, R.color.sk_plan2_tc, R.color.sk_plan2_detail,R.mipmap.sub2);
                    setViewColor(views, R.color.sk_plan2_border);
                    linePic.setBackgroundResource(R.mipmap.bus2);
                    guide.setBackgroundResource(R.mipmap.db_guide1);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_top, R.color.sk_plan3_bottom, R.color.sk_plan3_tc, R.color.sk_plan3_detail,R.mipmap.sub4);
                    setViewColor(views, R.color.sk_plan3_border);
                    linePic.setBackgroundResource(R.mipmap.bus3);
                    guide.setBackgroundResource(R.mipmap.db_guide2);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_top, R.color.sk_plan4_bottom, R.color.sk_plan4_tc, R.color.sk_plan4_detail,R.mipmap.sub3);
                    setViewColor(views, R.color.sk_plan4_border);
                    linePic.setBackgroundResource(R.mipmap.db_bus3);
                    guide.setBackgroundResource(R.mipmap.db_guide1);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_top, R.color.sk_plan5_bottom, R.color.sk_plan5_tc, R.color.sk_plan5_detail,R.mipmap.sub5);
                    setViewColor(views, R.color.sk_plan5_border);
                    linePic.setBackgroundResource(R.mipmap.bus2);
                    guide.setBackgroundResource(R.mipmap.db_guide5);
                    break;
            }
        }
    }

    /**
     * top, bottom and mipmap go to setBackgroundResource, so they may be color or drawable
     * resource ids. tc and detail are resolved through getResources().getColor, so they must be
     * color resource ids.
     */
    public void setBg(int top, int bottom, int tc, int detail,int mipmap) {
        layout1.setBackgroundResource(top);
        layout2.setBackgroundResource(bottom);
        lineName.setTextColor(getResources().getColor(tc));
        lineDetail.setTextColor(getResources().getColor(detail));
        img2.setBackgroundResource(mipmap);
    }

    /**
     * color is passed to setBackgroundResource, so it is a resource id, not a packed ARGB value.
     * An empty list changes nothing.
     */
    public void setViewColor(List<View> list,int color){
        for(View view:list){
            view.setBackgroundResource(color);
        }
    }


}

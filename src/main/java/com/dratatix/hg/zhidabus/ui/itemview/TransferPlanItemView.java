/*
 * Shows one route plan as a card. bindTransit, bindDrive or bindWalk fill the plan name and a time
 * and distance summary from a Baidu route line, while bind styles the card from preferences and
 * sets ready-made text. bind scales text sizes, hides the tag row and picks one of five colour
 * sets by position within the current theme; the set*Tag methods and setCollectBtn then reveal
 * markers and the collect icon. View fields are filled only once TransferPlanItemView_ has
 * inflated the layout, and collect clicks go to the ClickListener given to setListener.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The layout named here is inflated into this FrameLayout, and the annotated fields are filled
 * from its ids once inflation is done.
 */
@EViewGroup(R.layout.item_transfer_new)
public class TransferPlanItemView extends FrameLayout{
    @ViewById
    RelativeLayout item;
    @ViewById
    RelativeLayout layout2;
    @ViewById
    LinearLayout layout1;
    @ViewById
    TextView planName;
    @ViewById
    TextView timeTag;
    @ViewById
    TextView stationTag;
    @ViewById
    TextView walkTag;
    @ViewById
    TextView stopFlag;
    @ViewById
    TextView planDesc;
    @ViewById
    ImageButton collectBtn;
    @ViewById
    TextView collectText;
    @ViewById
    LinearLayout tagLayout;
    @ViewById
    LinearLayout collectLayout;

    /*边框line*/
    @ViewById
    View line;
    @ViewById
    View upBorder;
    @ViewById
    View bottomBorder;
    @ViewById
    View leftBorder;
    @ViewById
    View rightBorder;

    /**
     * Base-size-12 group for bind's text scaling; the next two lists hold the size-14 group and
     * the five border views that bind colours per theme.
     */
    @ViewsById({R.id.timeTag,R.id.stationTag,R.id.walkTag})
    List<TextView> textViews12;
    @ViewsById({R.id.stopFlag,R.id.planDesc,R.id.collectText})
    List<TextView> textViews14;
    @ViewsById({R.id.line,R.id.upBorder,R.id.bottomBorder,R.id.leftBorder,R.id.rightBorder})
    List<View> views;

    int time=0; //总的时间
    int station=0; //总的站数
    int walk=0;//总的步行距离
    int num=0;//乘坐线路数
    /**
     * Route length in metres from the drive or walk line, shown divided by 1000 as kilometres with
     * one decimal.
     */
    int distance=0;
    boolean isCollect=false;//是否收藏
    /**
     * Vehicle names in ride order, one per non-walking step handled by bindTransit.
     */
    List<String> names=new ArrayList<String>();
    @Pref
    Prefs_ prefs;
    /**
     * Set through setListener; collectBtn calls it without a null check, so it must be set before
     * the button can be clicked.
     */
    ClickListener listener;
    public TransferPlanItemView(Context context) {
        super(context);
    }
    public TransferPlanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TransferPlanItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindTransit(
            final TransitRouteLine line
    ) {
        // Collects the ride names joined by arrows; for example, names 852 and 17 give 852-->17.
        StringBuffer sb=new StringBuffer();

        this.time=line.getDuration();

        List<TransitRouteLine.TransitStep> steps = line.getAllStep();
        // walk, station and num are added to and never reset here, so they sum over every
        // bindTransit call made on this instance.
        for (TransitRouteLine.TransitStep step : steps) {
            // Walking steps add only their distance; every other step counts as one ride and adds
            // the number of stops it passes.
            if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                walk += step.getDistance();

            }else{
                station += step.getVehicleInfo().getPassStationNum();

                num++;
                String name="";
                //step.getInstructions： 乘坐852,经过:····
             // 华天购物广场北,经过: 父知路,经过: 文华路,经过: 育才路,经过: 北大路,经过: 人民路,经过: 城南路,经过: 南河路,经过: 桂城苑,下车: 城南路,经过: 南河路,经过

                try {
                   // Keeps the instruction text before the first match of the split pattern, drops
                   // the ride prefix and the parentheses, and turns alternatives and commas into
                   // slashes; for example, 乘坐1路(东或西) with no match becomes 1路东/西.
                   name =step.getInstructions().split("\\,\u7ecf\u8fc7")[0].replaceAll("乘坐","").replaceAll("\\(","").replaceAll("或", "/").replaceAll(",","/").replaceAll("\\)","");

                }catch (Exception e){
                    // Reached when the instructions are null or any of the string operations
                    // throws; the vehicle title is used as the name instead.
                    name =step.getVehicleInfo().getTitle();
                }
                names.add(name);//乘车名称
                if (num==1){
                    sb.append(name);
                }else {
                    sb.append("-->"+name);
                }

            }
        }
        //显示信息
        planName.setText(sb.toString());


        StringBuffer desc=new StringBuffer();
        // Seconds become text: 1500 gives 0 hours, so 25分钟; 3725 gives 1 hour with 125 seconds
        // left, so 1时2分钟.
        String times = time/3600==0?time%3600/60+"分钟":time/3600+"时"+time%3600/60+"分钟";//时 分

        // For example, 25分钟 | 8站 | 步行300米.
        desc.append(times).append( " | ").append(station).append("站 | ").append("步行"+walk+"米");

        planDesc.setText(desc.toString());


    }

    public void bindDrive(
            final int position,
            final DrivingRouteLine line
    ) {

        //设置方案名称
        planName.setText("方案 "+(position+1));

        this.time=line.getDuration();

        distance =line.getDistance();
        String times = time/3600==0?time%3600/60+"分钟":time/3600+"时"+time%3600/60+"分钟";//时 分

        // For example, a distance of 12345 gives 12.3公里; the same text is also shown as a short
        // toast.
        planDesc.setText(times+" | "+String.format("%.1f", distance /1000.0)+"公里" );
        ToastUtil.showShort(times+" | "+String.format("%.1f", distance /1000.0)+"公里" );

    }

    public void bindWalk(
            final WalkingRouteLine line
    ) {

        // The label is fixed at 方案 1 regardless of the line passed in.
        planName.setText("方案 "+1 );
        time=line.getDuration();
        String times = time/3600==0?time%3600/60+"分钟":time/3600+"时"+time%3600/60+"分钟";//时 分
        distance =line.getDistance();

        planDesc.setText(times+" | "+String.format("%.1f", distance /1000.0)+"公里" );
        ToastUtil.showShort(times+" | "+String.format("%.1f", distance /1000.0)+"公里" );

    }



    public void setCollectBtn(boolean flag) {
        // Both the container and the button are made visible on every call, whatever the flag.
        collectLayout.setVisibility(View.VISIBLE);
        collectBtn.setVisibility(View.VISIBLE);

        if (flag) {
            // flag picks the selected icon, otherwise the plain one; a theme value other than r, d
            // or b leaves the background as it was.
            switch (prefs.currentTheme().get()) {
                case "r":
                    collectBtn.setBackgroundResource(R.mipmap.sk_collect_sel_red);
                    break;
                case "d":
                    collectBtn.setBackgroundResource(R.mipmap.collect_sel);
                    break;
                case "b":
                    collectBtn.setBackgroundResource(R.mipmap.sk_collect_sel);
                    break;

            }
        } else {
            switch (prefs.currentTheme().get()) {
                case "r":
                    collectBtn.setBackgroundResource(R.mipmap.sk_collect_red);

                    break;
                case "d":
                    collectBtn.setBackgroundResource(R.mipmap.sk_collect);
                    break;
                case "b":
                    collectBtn.setBackgroundResource(R.mipmap.sk_collect_db);

                    break;
            }
        }
    }
    @Click
    void collectBtn(){
        listener.onClick();
    }
    public   void setListener(ClickListener listener){
        this.listener = listener;
    }
    public interface ClickListener{
        void onClick();
    }
    public  void bind(int position,String planInfo,String desc){
        // Hides the tag row and each tag so a reused card does not keep tags from an earlier plan;
        // call the set*Tag methods after bind, or they are hidden again.
        tagLayout.setVisibility(GONE);
        timeTag.setVisibility(GONE);
        walkTag.setVisibility(GONE);
        stationTag.setVisibility(GONE);

        // Each group is scaled from its base size, 12 and 14 for the lists and 18 for the plan
        // name, using the stored text-size preference.
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(),textViews12,12.0F);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(),textViews14,14.0F);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),planName ,18.0F);


        AndroidUtil.changeBtnTxt(prefs.isOpenBtnTxt().get(),null,collectText);
        // Each theme has five colour sets chosen by position % 5, so position 7 uses the plan3
        // colours; a negative position or an unknown theme leaves the colours unchanged.
        if( prefs.currentTheme().get().equals("b") ) {
            switch (position % 5) {
            case 0:
                setBg(R.color.sk_plan1_top_db,R.color.sk_plan1_bottom_db,R.color.sk_plan1_tc_db,R.color.sk_plan1_detail_db);
                setViewColor(views,R.color.sk_plan1_border_db);
                break;
            case 1:
                setBg(R.color.sk_plan2_top_db,R.color.sk_plan2_bottom_db,R.color.sk_plan2_tc_db,R.color.sk_plan2_detail_db);
                setViewColor(views,R.color.sk_plan2_border_db);
                break;
            case 2:
                setBg(R.color.sk_plan3_top_db,R.color.sk_plan3_bottom_db,R.color.sk_plan3_tc_db,R.color.sk_plan3_detail_db);
                setViewColor(views,R.color.sk_plan3_border_db);
                break;
            case 3:
                setBg(R.color.sk_plan4_top_db,R.color.sk_plan4_bottom_db,R.color.sk_plan4_tc_db,R.color.sk_plan4_detail_db);
                setViewColor(views,R.color.sk_plan4_border_db);
                break;
            case 4:
                setBg(R.color.sk_plan5_top_db,R.color.sk_plan5_bottom_db,R.color.sk_plan5_tc_db,R.color.sk_plan5_detail_db);
                setViewColor(views,R.color.sk_plan5_border_db);
                break;
        }
    }else if( prefs.currentTheme().get().equals("r") ) {
            switch (position % 5) {
                case 0:
                    setBg(R.color.sk_plan1_top_red,R.color.sk_plan1_bottom_red,R.color.sk_plan1_tc_red,R.color.sk_plan1_detail_red);

                    setViewColor(views,R.color.sk_plan1_border_red);

                    break;
                case 1:
                    setBg(R.color.sk_plan2_top_red,R.color.sk_plan2_bottom_red,R.color.sk_plan2_tc_red,R.color.sk_plan2_detail_red);
                    setViewColor(views,R.color.sk_plan2_border_red);

                    break;
                case 2:
                    setBg(R.color.sk_plan3_top_red,R.color.sk_plan3_bottom_red,R.color.sk_plan3_tc_red,R.color.sk_plan3_detail_red);
                    setViewColor(views,R.color.sk_plan3_border_red);

                    break;
                case 3:
                    setBg(R.color.sk_plan4_top_red,R.color.sk_plan4_bottom_red,R.color.sk_plan4_tc_red,R.color.sk_plan4_detail_red);
                    setViewColor(views,R.color.sk_plan4_border_red);

                    break;
                case 4:
                    setBg(R.color.sk_plan5_top_red,R.color.sk_plan5_bottom_red,R.color.sk_plan5_tc_red,R.color.sk_plan5_detail_red);
                    setViewColor(views,R.color.sk_plan5_border_red);

                    break;
            }
        }else if( prefs.currentTheme().get().equals("d") ){
            switch (position % 5) {
                case 0:
                    setBg(R.color.sk_plan1_top,R.color.sk_plan1_bottom,R.color.sk_plan1_tc,R.color.sk_plan1_detail);

                    setViewColor(views,R.color.sk_plan1_border);


                    break;
                case 1:
                    setBg(R.color.sk_plan2_top,R.color.sk_plan2_bottom,R.color.sk_plan2_tc,R.color.sk_plan2_detail);

                    setViewColor(views,R.color.sk_plan2_border);

                    break;
                case 2:
                    setBg(R.color.sk_plan3_top,R.color.sk_plan3_bottom,R.color.sk_plan3_tc,R.color.sk_plan3_detail);
                    setViewColor(views,R.color.sk_plan3_border);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_top,R.color.sk_plan4_bottom,R.color.sk_plan4_tc,R.color.sk_plan4_detail);
                    setViewColor(views,R.color.sk_plan4_border);

                    break;
                case 4:
                    setBg(R.color.sk_plan5_top,R.color.sk_plan5_bottom,R.color.sk_plan5_tc,R.color.sk_plan5_detail);
                    setViewColor(views,R.color.sk_plan5_border);

                    break;
            }
        }

        planName.setText(planInfo+" ");
        planDesc.setText(desc);

    }
    /**
     * top and bottom are background resources for layout1 and layout2. nameColor and descColor are
     * colour ids for planName and planDesc.
     */
    public void setBg( int top, int bottom,int nameColor,int descColor){
        layout1.setBackgroundResource(top);
       layout2.setBackgroundResource(bottom);

         // getColor turns the colour resource id into a colour value, which is what setTextColor
         // takes.
         planName.setTextColor(getResources().getColor(nameColor));
        planDesc.setTextColor(getResources().getColor(descColor));


    }
    public void setViewColor(List<View> viewList, int res){
        for(View view:viewList){
            // With bind's views list, this gives the divider and all four borders the same
            // background.
            view.setBackgroundResource(res);
        }

    }
    public void setTimeTag() {
        // tagLayout is shown as well because bind hides it; tags already made visible stay
        // visible.
        tagLayout.setVisibility(VISIBLE);
        timeTag.setVisibility(VISIBLE);
    }

    public void setStationTag() {
        tagLayout.setVisibility(VISIBLE);
        stationTag.setVisibility(VISIBLE);
    }
    public void setWalkTag() {
        tagLayout.setVisibility(VISIBLE);
        walkTag.setVisibility(VISIBLE);
    }
    public void setStopFlag() {
        stopFlag.setVisibility(VISIBLE);
    }
    public  String ellipsizeString(String txt, TextView txtView) {
        // Below API 14 the text is returned unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return txt;
        }

        TextPaint txtpaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

        txtpaint.setTextSize(txtView.getTextSize());
        float txtWidth = txtpaint.measureText(txt);

        float PLpix = txtView.getPaddingLeft();
        float PRpix = txtView.getPaddingRight();
        float MLpix = 0;
        float MRpix = 0;

        // Available width is the full screen width less the view's horizontal padding, not the
        // view's own width; the margin terms are zero.
        float txtViewWidth = txtView.getResources().getDisplayMetrics().widthPixels - (MLpix + MRpix) - (PLpix + PRpix);
        // Also covers empty text, so the per-character division below is not reached with a zero
        // length.
        if (txtWidth <= txtViewWidth) {
            return txt;
        }

        // Treats every character as having the average width; the cut length is how many such
        // characters fit beside the ellipsis, rounded half up.
        float onetextwidth = txtWidth / txt.length();
        BigDecimal bd = new BigDecimal((txtViewWidth - txtpaint.measureText("...")) / onetextwidth)
                .setScale(0,BigDecimal.ROUND_HALF_UP);//new dec BigDecimal(float) 有一点误差 导致取值不精确
        // For example, 20 characters measuring 400px average 20px each; with 300px free and a 30px
        // ellipsis, (300 - 30) / 20 = 13.5 rounds to 14, so 14 characters plus ... are returned.
        return txt.substring(0, bd.intValue()) + "...";
    }
}

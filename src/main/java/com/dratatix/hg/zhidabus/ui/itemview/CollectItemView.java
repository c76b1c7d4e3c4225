/*
 * Fills one row of the saved-items list from a stored record that is either a bus line or a route
 * between two places. bind first sizes the texts and applies the button-text setting. It then
 * shows either the single line-name text or the name, city and line texts. The label, label colour
 * and icon are chosen from the record kind and the current theme. Each branch sets every
 * visibility it relies on, since one view can be rebound to records of either kind.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.Constant;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressWarnings("unused")
@EViewGroup(R.layout.item_my_collect)
public class CollectItemView extends FrameLayout {

    /**
     * Icon beside the label; its image depends on the record kind and the theme.
     */
    @ViewById
    ImageView leftImg;
    /**
     * imageText is the label next to the icon. lineName is used for line records; name, city and
     * line are used for routes.
     */
    @ViewById
    TextView name,city,line,imageText,lineName;

    /**
     * Read on every bind for the text size, the button-text setting and the theme.
     */
    @Pref
    Prefs_ prefs;

    public CollectItemView(Context context) {
        super(context);
    }

    public CollectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A record whose collect type matches neither constant, or a route whose type is not transit,
     * drive or walk, gets only the sizes and button-text setting applied. Its other views keep
     * what an earlier bind set.
     */
    public void bind(DBCollectModel model){
        // Names use base size 18 and the smaller details use 14, each passed with the stored size
        // setting.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),name,18);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),lineName,18);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),city,14);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),line,14);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),imageText,14);

        // Passes the button-text setting with no button and imageText as the text to change.
        AndroidUtil.changeBtnTxt(prefs.isOpenBtnTxt().get(),null,imageText);

        // For a saved line only lineName stays visible; name, city and line are hidden.
        if(model.getCollectType()==Constant.COLLECT_TYPE_LINE){
            name.setVisibility(GONE);
            city.setVisibility(GONE);
            line.setVisibility(GONE);
            lineName.setVisibility(VISIBLE);

            // Only the line name from the record's line data is shown, and the label is the fixed
            // line string.
            lineName.setText(model.getLineDatas().lineName);
            imageText.setText(R.string.line);
            //换色
            if(prefs.currentTheme().get().equals("d")){
                imageText.setTextColor(getResources().getColor(R.color.sk_collect_line_tc));
                leftImg.setImageResource(R.mipmap.sk_collect_line);
            }else if(prefs.currentTheme().get().equals("r")){
                imageText.setTextColor(getResources().getColor(R.color.sk_collect_line_tc_red));
                leftImg.setImageResource(R.mipmap.sk_collect_line_red);
            }else if(prefs.currentTheme().get().equals("b")){
                imageText.setTextColor(getResources().getColor(R.color.sk_collect_line_tc_db));
                leftImg.setImageResource(R.mipmap.sk_collect_line_db);
            }
        }else if(model.getCollectType()==Constant.COLLECT_TYPE_TRANSFER){
            // A reused row may have been a line row, which hid these three and showed lineName.
            name.setVisibility(VISIBLE);
            city.setVisibility(VISIBLE);
            line.setVisibility(VISIBLE);
            lineName.setVisibility(GONE);
            // Only bus routes set the line text, so another route's text is cleared first.
            line.setText("");

            // The name joins start and end with an arrow: start A and end B give A→B.
            name.setText(model.getData().start+"→"+model.getData().end);
            city.setText(model.getData().city);
            // The constants are compared on the left, so a null type matches no branch instead of
            // throwing.
            String type = model.getData().type;

            if ("transit".equals(type)) {
                //公交
                imageText.setText(R.string.bus);
                //换色
                if(prefs.currentTheme().get().equals("d")){
                    imageText.setTextColor(getResources().getColor(R.color.sk_collect_bus_tc));
                    leftImg.setImageResource(R.mipmap.sk_collect_bus);
                }else if(prefs.currentTheme().get().equals("r")){
                    imageText.setTextColor(getResources().getColor(R.color.sk_collect_bus_tc_red));
                    leftImg.setImageResource(R.mipmap.sk_collect_bus_red);
                }else if(prefs.currentTheme().get().equals("b")){
                    imageText.setTextColor(getResources().getColor(R.color.sk_collect_bus_tc_db));
                    leftImg.setImageResource(R.mipmap.sk_collect_bus_db);
                }

                // Arrows in the route title become spaced hyphens: A→B→C shows as A - B - C. Drive
                // and walk routes keep the empty line text from the reset above.
                line.setText(model.getData().title.replaceAll("→", " - "));

            }else if ("drive".equals(type)) {
                //驾车
                imageText.setText(R.string.drive);
                //换色
                if(prefs.currentTheme().get().equals("d")){
                    imageText.setTextColor(getResources().getColor(R.color.sk_collect_drive_tc));
                    leftImg.setImageResource(R.mipmap.sk_collect_drive);
                }else if(prefs.currentTheme().get().equals("r")){
                    imageText.setTextColor(getResources().getColor(R.color.sk_collect_drive_tc_red));
                    leftImg.setImageResource(R.mipmap.sk_collect_drive_red);
                }else if(prefs.currentTheme().get().equals("b")){
                    imageText.setTextColor(getResources().getColor(R.color.sk_collect_drive_tc_db));
                    leftImg.setImageResource(R.mipmap.sk_collect_drive_db);
                }
            }else if ("walk".equals(type)) {
                //步行
                imageText.setText(R.string.walk);
                //换色
                if(prefs.currentTheme().get().equals("d")){
                    imageText.setTextColor(getResources().getColor(R.color.sk_collect_walk_tc));
                    leftImg.setImageResource(R.mipmap.sk_collect_foot);
                }else if(prefs.currentTheme().get().equals("r")){
                    imageText.setTextColor(getResources().getColor(R.color.sk_collect_walk_tc_red));
                    leftImg.setImageResource(R.mipmap.sk_collect_foot_red);
                }else if(prefs.currentTheme().get().equals("b")){
                    imageText.setTextColor(getResources().getColor(R.color.sk_collect_walk_tc_db));
                    leftImg.setImageResource(R.mipmap.sk_collect_foot_db);
                }
            }
        }
    }

}

/*
 * Row view for the news list. bind sets the title's size and text, and it shows the flag only for
 * unread items. It then picks one of five colour plans from the position, in the palette of the
 * saved theme code "d", "r" or "b". setBg applies a plan: a text colour for the title, and
 * background resources for the title, the line and the bottom view. Any other theme code leaves
 * colours untouched, so a reused row keeps whatever plan it had before.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.model.db.DBNewsModel;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 新闻资讯列表
 */
@EViewGroup(R.layout.item_news)
public class NewsItemView extends FrameLayout {

    @ViewById
    TextView newsTitle;

    @ViewById
    ImageView flag;

    @ViewById
    TextView bottom;

    @ViewById
    View line;

    @Pref
    Prefs_ prefs;

    public NewsItemView(Context context) {
        super(context);
    }

    public NewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(DBNewsModel news, int position) {
        // Scales the title from the saved size setting, with 16 passed in for this view.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), newsTitle, 16);
        newsTitle.setText(news.getNewsTitle());
        // The flag is set both ways on each bind because rows are reused, and setting only one
        // case would leave a stale flag.
        if (news.isRead()) {
            flag.setVisibility(View.GONE);
        } else {
            flag.setVisibility(View.VISIBLE);
        }
        // Theme codes are compared exactly and in case; the same four plan roles are chosen in
        // each branch, and only the colour set differs.
        if (prefs.currentTheme().get().equals("d")){
            // The plans cycle every five rows, for example position 7 gives 7 % 5 = 2 and so plan
            // 3.
            switch (position % 5) {
                case 0:
                    setBg(R.color.sk_plan1_tc, R.color.sk_plan1_top, R.color.sk_plan1_border, R.color.sk_plan1_bottom);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_tc, R.color.sk_plan2_top, R.color.sk_plan2_border,
                        R.color.sk_plan2_bottom);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_tc, R.color.sk_plan3_top, R.color.sk_plan3_border,
                        R.color.sk_plan3_bottom);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_tc, R.color.sk_plan4_top, R.color.sk_plan4_border,
                        R.color.sk_plan4_bottom);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_tc, R.color.sk_plan5_top, R.color.sk_plan5_border,
                        R.color.sk_plan5_bottom);
                    break;
                // Reached only for a negative position, since Java's remainder keeps the sign, for
                // example -1 % 5 = -1, so no colours are changed.
                default:
                    break;
            }
        } else if (prefs.currentTheme().get().equals("r")) {
            // Same five-row cycle, using the colours with the _red suffix.
            switch (position % 5) {
                case 0:
                    setBg(R.color.sk_plan1_tc_red, R.color.sk_plan1_top_red, R.color.sk_plan1_border_red,
                        R.color.sk_plan1_bottom_red);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_tc_red, R.color.sk_plan2_top_red, R.color.sk_plan2_border_red,
                        R.color.sk_plan2_bottom_red);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_tc_red, R.color.sk_plan3_top_red, R.color.sk_plan3_border_red,
                        R.color.sk_plan3_bottom_red);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_tc_red, R.color.sk_plan4_top_red, R.color.sk_plan4_border_red,
                        R.color.sk_plan4_bottom_red);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_tc_red, R.color.sk_plan5_top_red, R.color.sk_plan5_border_red,
                        R.color.sk_plan5_bottom_red);
                    break;
                default:
                    break;
            }
        } else if (prefs.currentTheme().get().equals("b")) {
            // Same five-row cycle, using the colours with the _db suffix.
            switch (position % 5) {
                case 0:
                    setBg(R.color.sk_plan1_tc_db, R.color.sk_plan1_top_db, R.color.sk_plan1_border_db,
                        R.color.sk_plan1_bottom_db);
                    break;
                case 1:
                    setBg(R.color.sk_plan2_tc_db, R.color.sk_plan2_top_db, R.color.sk_plan2_border_db,
                        R.color.sk_plan2_bottom_db);
                    break;
                case 2:
                    setBg(R.color.sk_plan3_tc_db, R.color.sk_plan3_top_db, R.color.sk_plan3_border_db,
                        R.color.sk_plan3_bottom_db);
                    break;
                case 3:
                    setBg(R.color.sk_plan4_tc_db, R.color.sk_plan4_top_db, R.color.sk_plan4_border_db,R.color.sk_plan4_bottom_db);
                    break;
                case 4:
                    setBg(R.color.sk_plan5_tc_db, R.color.sk_plan5_top_db, R.color.sk_plan5_border_db,R.color.sk_plan5_bottom_db);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only tc is resolved to a colour value; top, border and bottomRes are applied as background
     * resources, so all four must be resource ids, not resolved colours.
     */
    public void setBg(int tc, int top, int border,int bottomRes){
        newsTitle.setTextColor(getResources().getColor(tc));
        // The title's own background takes the plan's top colour, the divider takes the border
        // colour, and the bottom view takes the bottom colour.
        newsTitle.setBackgroundResource(top);
        line.setBackgroundResource(border);
        bottom.setBackgroundResource(bottomRes);
    }

}

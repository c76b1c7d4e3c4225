/*
 * Shows one line name in a search result list. bind sets the name's text size from the stored
 * setting with a base of 20, then sets the text from DBUuidModel.getLineName(). The lineName and
 * prefs fields are filled by LineSearchItemView_ after it inflates R.layout.item_search_line, so
 * bind needs that setup first.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.model.db.DBUuidModel;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_search_line)
public class LineSearchItemView extends FrameLayout {
    @ViewById
    TextView lineName;
    @Pref
    Prefs_ prefs;

    public LineSearchItemView(Context context) {
        super(context);
    }

    public LineSearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineSearchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(DBUuidModel dbUuidModel){
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),lineName,20);
        lineName.setText(dbUuidModel.getLineName());
    }

}

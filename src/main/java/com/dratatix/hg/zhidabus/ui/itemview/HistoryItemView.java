/*
 * Shows one saved search keyword in a row whose layout and fields the generated subclass supplies.
 * bind first sizes the text from the saved system text-size setting, then sets the keyword, so
 * rows stay in step with that setting.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.model.db.DBHistoryModel;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * One searched keyword in the place search history. Use HistoryItemView_, which supplies history
 * and prefs.
 */
@EViewGroup(R.layout.item_history)
public class HistoryItemView extends FrameLayout {

    /**
     * Filled from the item_history layout by the generated subclass, so it is null until that
     * subclass has inflated the layout; bind must come after that.
     */
    @ViewById
    TextView history;

    @Pref
    Prefs_ prefs;

    public HistoryItemView(Context context) {
        super(context);
    }

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The text size follows sysTxtSize with 16 as the base.
     */
    public void bind(DBHistoryModel model) {
        // Sizing runs on every bind, so a reused row picks up the current setting rather than the
        // one it was first bound with.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), history, 16);
        history.setText(model.getKeyword());
    }
}

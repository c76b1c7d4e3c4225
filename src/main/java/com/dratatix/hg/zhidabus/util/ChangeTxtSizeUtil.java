/*
 * Scales the text of buttons, edit texts and text views by a size setting string compared with
 * Constant.M, Constant.L and Constant.XL. M keeps the base size, L adds 1 and XL adds 2. Any other
 * value leaves the views unchanged. simpleChange passes the chosen size to changeBtnEdit, while
 * the other methods set sizes directly. Only textViewsChange names the sp unit explicitly; the
 * rest use the one-argument setTextSize.
 */
package com.dratatix.hg.zhidabus.util;

import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class ChangeTxtSizeUtil {
    /**
     * Uses the given size, plus 1 for L and plus 2 for XL, so 14 becomes 16 for XL. Any other value
     * leaves both views unchanged. A null sysTxtSize throws NullPointerException, as a switch on a
     * null String does.
     */
    public static void simpleChange(String sysTxtSize, Button btn, EditText et, float size) {
        switch (sysTxtSize) {
            case Constant.M:
                changeBtnEdit(btn, et, size);
                break;
            case Constant.L:
                changeBtnEdit(btn, et, size + 1);
                break;
            case Constant.XL:
                changeBtnEdit(btn, et, size + 2);
                break;

        }
    }

    /**
     * Gives both views the same size. Either view may be null and is then skipped, so a caller can
     * pass only a button or only an edit text.
     */
    public static void changeBtnEdit(Button btn, EditText et, float size) {
        if (null != btn) {
            btn.setTextSize(size);
        }
        if (null != et) {
            et.setTextSize(size);
        }
    }

    /**
     * The null check on tv comes before the switch, so a null sysTxtSize throws only when tv is
     * non-null. With base 14 and L, the view gets 15.
     */
    public static void textviewChange(String sysTxtSize, TextView tv, float size) {
        if (tv != null) {
            switch (sysTxtSize) {
                case Constant.M:
                    tv.setTextSize(size);
                    break;
                case Constant.L:
                    tv.setTextSize(size + 1);
                    break;
                case Constant.XL:
                    tv.setTextSize(size + 2);
                    break;

            }
        }
    }

    /**
     * A null or empty list is skipped before sysTxtSize is read, so a null setting throws only
     * when the list has elements. With base 12 and XL, each view gets 14 sp.
     */
    public static void textViewsChange(String sysTxtSize, List<TextView> tvs, float size) {
        if (tvs != null && !tvs.isEmpty()) {
            for (TextView tv : tvs) {
                switch (sysTxtSize) {
                    case Constant.M:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                        break;
                    case Constant.L:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + 1);
                        break;
                    case Constant.XL:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + 2);
                        break;
                }
            }
        }
    }
    /**
     * Same rule as textViewsChange, but the size goes through setTextSize(float) without a unit
     * argument.
     */
    public static void editTextsChange(String sysTxtSize, List<EditText> ets, float size) {
        if (ets != null && !ets.isEmpty()) {
            for (EditText et : ets) {
                switch (sysTxtSize) {
                    case Constant.M:
                        et.setTextSize(size);
                        break;
                    case Constant.L:
                        et.setTextSize(size + 1);
                        break;
                    case Constant.XL:
                        et.setTextSize(size + 2);
                        break;
                }
            }
        }
    }

}

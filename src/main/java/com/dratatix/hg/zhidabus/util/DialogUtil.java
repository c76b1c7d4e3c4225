package com.dratatix.hg.zhidabus.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice dialogs.
 */
public class DialogUtil {

    /**
     * Receives the chosen entry: an Integer, its index in the datas given to showChooseDialog
     * (1 for the first choice).
     */
    public interface DialogCallBack {
        void choose(Object object);
    }

    /**
     * datas.get(0) is the title, the other entries are the choices. Tapping a choice closes the
     * dialog and passes its index in datas to callBack. Text sizes follow sysTxtSize.
     */
    public static void showChooseDialog(final String sysTxtSize, Context context, List<String> datas,
                                        final DialogCallBack callBack) {
        TextView title = new TextView(context);
        title.setText(datas.get(0));
        int padding = AndroidUtil.dp2px(context, 16);
        title.setPadding(padding, padding, padding, padding / 2);
        ChangeTxtSizeUtil.textviewChange(sysTxtSize, title, 18);

        List<String> choices = new ArrayList<>(datas.subList(1, datas.size()));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, choices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ChangeTxtSizeUtil.textviewChange(sysTxtSize, view, 16);
                return view;
            }
        };

        new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which counts the choices from 0; datas has the title in front of them.
                        callBack.choose(Integer.valueOf(which + 1));
                    }
                })
                .show();
    }
}

/*
 * Drives the station list for one bus line. Each row is a LineStationItemView that draws the
 * track, the selected station, bus markers and an alarm button. setDatas loads the line and its
 * stations and resets the selection and bus state. setBusPositions then supplies where buses are,
 * keyed by list position with an arrived flag. setSelected picks a row. getItemViewType gives a
 * separate view type to the row whose station matches the saved alarm for this line.
 */
package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.db.LineStationData;
import com.dratatix.hg.zhidabus.ui.itemview.LineStationItemView;
import com.dratatix.hg.zhidabus.ui.itemview.LineStationItemView_;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class LineStationListAdapter extends BaseAdapter {

    Context mContext;

    private List<LineStationData> datas = new ArrayList<>();

    /**
     * -1 means no row is selected.
     */
    int selectIndex = -1;

    List<Integer> busIndexList = new ArrayList<>();

    List<Boolean> busArriveList = new ArrayList<>();

    Map<Integer, Boolean> busArriveMap = new HashMap<>();

    Map<Integer, String> detailMap = new HashMap<>();

    DBLineModel line;

    boolean showAlarmButton = false;

    LineStationItemView.AlarmListener listener;

    @Pref
    Prefs_ prefs;

    public LineStationListAdapter(Context context) {
        mContext = context;
        if (prefs == null) {
            System.out.println("prefs is null");
            prefs = new Prefs_(mContext);
        }
    }

    public void setListener(LineStationItemView.AlarmListener listener) {
        this.listener = listener;
    }

    /**
     * The bus maps and the selection are reset because positions from the previous station list no
     * longer line up with the new one.
     */
    public void setDatas(DBLineModel line, List<LineStationData> data) {
        datas.clear();
        datas.addAll(data);
        selectIndex = -1;
        // After setBusPositions these collections are the caller's own objects, so clearing them
        // here empties them for the caller as well.
        busIndexList.clear();
        busArriveMap.clear();
        detailMap.clear();
        this.line = line;
        notifyDataSetChanged();
    }

    public void setSelected(int index, boolean show) {
        selectIndex = index;
        showAlarmButton = show;
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's collections by reference. Keys are list positions, and every index in
     * indexList needs an entry in busArriveMap, as getView unboxes busArriveMap.get for them.
     */
    public void setBusPositions(List<Integer> indexList, Map<Integer, Boolean> busArriveMap, Map<Integer, String> detailMap) {
        busIndexList = indexList;
        this.busArriveMap = busArriveMap;
        this.detailMap = detailMap;
        showAlarmButton = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public LineStationData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineStationItemView view = null;
        if (convertView == null) {
            view = LineStationItemView_.build(mContext);
        } else {
            view = (LineStationItemView) convertView;
        }
        LineStationData data = datas.get(position);
        // Rows are numbered from 1 for display, so position 0 is shown as station 1.
        view.bind(position + 1, line, data);

        // The first row draws only the track below it, the last only the track above, and the rest
        // both. A single-station list takes the first branch.
        if (position == 0) {
            view.setBottomLine();
        } else if (position == datas.size() - 1) {
            view.setTopLine();
        } else {
            view.setAllLine();
        }

        // Markers are cleared first because a recycled row may still show markers from the station
        // it displayed before.
        view.clearBusPosition();

        if (selectIndex == position) {
            view.setSelect(detailMap.get(selectIndex), showAlarmButton);
        } else {
            view.setUnselect();
        }

        // A bus that has not arrived at index k marks the bottom of row k-1 and the top of row k.
        // Example: index 3 marks row 2 below and row 3 above, showing it between them. Row 0 never
        // gets a top marker and the last row never a bottom one.
        if (busIndexList.contains(position) && !busArriveMap.get(position) && position != 0) {
            view.setTopBus();
        }

        if (busIndexList.contains(position + 1) && !busArriveMap.get(position + 1) && position != datas.size() - 1) {
            view.setBottomBus();
        }

        // An arrived bus at index k is drawn on row k-1. Example: index 4 lands on row 3, which
        // displays the number 4.
        if (busIndexList.contains(position + 1) && busArriveMap.get(position + 1)) {
            view.setBusPosition();
        }

        view.setListener(listener);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the values 0 and 1 returned by getItemViewType.
        return 2;
    }

    // 如果有提醒，则使用某一种itemlayout
    @Override
    public int getItemViewType(int position) {
        // Returns 1 when the station name equals the saved alarm station and the line matches the
        // saved alarm. The line matches either by a non-empty bdid, or by a non-empty uuid
        // together with the same direction. Otherwise it returns 0. line must already be set by
        // setDatas.
        LineStationData data = datas.get(position);
        boolean hasPrefs = false;
        if (prefs != null) {
            hasPrefs = true;
        }
        if ((prefs.alarmStation().get().equals(data.name) & hasPrefs)
                && (!line.bdid.equals("") && prefs.alarmBdid().get().equals(line.bdid)
                || (!line.uuid.equals("") && prefs.alarmUuid().get().equals(line.uuid) && prefs.alarmDir().get().equals(String.valueOf(line.direction))))) {
            return 1;
        } else {
            return 0;
        }
    }
}

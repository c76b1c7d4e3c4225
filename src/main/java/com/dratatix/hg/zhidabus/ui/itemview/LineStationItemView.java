/*
 * Draws one stop in a line's stop list and keeps that stop's identity for the arrival reminder. A
 * bind overload records the index, name and coordinates, and the database variant also records the
 * line's uuid, direction and bdid. Other methods show or hide the connector lines and bus markers,
 * and switch the index badge between the stop number, a location icon and a bus icon. setAlarm
 * writes or clears one shared reminder in prefs. setSelect and setUnselect compare the stored
 * reminder with this stop's fields to decide whether the reminder label shows.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.db.LineStationData;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_line_station)
public class LineStationItemView extends FrameLayout {

    @ViewById
    TextView name;
    @ViewById
    TextView index;
    @ViewById
    TextView alarm;
    @ViewById
    TextView detail;
    @ViewById
    View topLine;
    @ViewById
    View bottomLine;
    @ViewById
    View topBus;
    @ViewById
    View bottomBus;
    /**
     * Marks a connector segment next to a bus in setTopBus and setBottomBus. clearBusPosition
     * paints the segments back to green.
     */
    @ColorRes(R.color.bus_line)
    int blue;
    @ColorRes(R.color.line_green)
    int green;
    @ViewById
    RelativeLayout stationLayout;
    @ViewById
    RelativeLayout iconLayout;
    /**
     * The name and alarm views, which share a base text size of 16.
     */
    @ViewsById({R.id.name, R.id.alarm})
    List<TextView> textViews16;

    @Pref
    Prefs_ prefs;

    /**
     * setUnselect uses stationIndex to put the number back on the badge. The "" defaults for uuid,
     * dir and bdid mean no identifier, and the reminder checks treat that as no match.
     */
    public String stationName;
    int stationIndex;
    double latitude;
    double longitude;
    String uuid = "";
    String dir = "";
    String bdid = "";
    /**
     * This toggle state belongs to each view instance and starts false, so the first setAlarm on a
     * new view always turns the reminder on.
     */
    boolean isAlarm = false;
    AlarmListener listener;

    public LineStationItemView(Context context) {
        super(context);
    }

    public LineStationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineStationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This overload changes neither the text sizes nor uuid, dir or bdid. On a new view those ids
     * stay "", so setSelect and setUnselect never show the reminder label for it.
     */
    public void bind(int index, BusLineResult.BusStation station) {
        stationIndex = index;
        stationName = station.getTitle();
        latitude = station.getLocation().latitude;
        longitude = station.getLocation().longitude;
        this.index.setText(String.valueOf(index));
        name.setText(station.getTitle());
    }

    public void bind(int index, DBLineModel lineModel, LineStationData stationData) {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),this.index,14);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),detail,14);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(),textViews16,16);

        stationIndex = index;
        stationName = stationData.name;
        latitude = stationData.latitude;
        longitude = stationData.longitude;
        this.index.setText(String.valueOf(index));
        name.setText(stationName);
        // null becomes "", so the later equals calls cannot fail on these fields. String
        // concatenation turns the direction into text, for example 0 becomes "0", which is the
        // form alarmDir stores.
        uuid = lineModel.uuid == null ? "" : lineModel.uuid;
        dir = lineModel.direction + "";
        bdid = lineModel.bdid == null ? "" : lineModel.bdid;
    }

    /**
     * Each of these three sets both connectors, so a reused view does not keep an earlier line
     * state.
     */
    public void setTopLine() {
        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.GONE);
    }

    public void setBottomLine() {
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.VISIBLE);
    }

    public void setAllLine() {
        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
    }

    /**
     * Only clearBusPosition hides the markers and resets the connector color, so it must run
     * before a reused view shows new bus positions.
     */
    public void setTopBus() {
        topBus.setVisibility(View.VISIBLE);
        topLine.setBackgroundColor(blue);
    }

    public void setBottomBus() {
        bottomBus.setVisibility(View.VISIBLE);
        bottomLine.setBackgroundColor(blue);
    }

    /**
     * Each call flips isAlarm. Turning it on calls the listener first, so setListener must have
     * been called, then shows the label and writes all seven reminder keys. The coordinates are
     * stored as raw long bits, and a reader needs Double.longBitsToDouble to get them back.
     * Turning it off stores "" and 0, and 0 bits decode to 0.0. All stops share these keys, so the
     * latest call from any stop replaces the stored reminder.
     */
    public void setAlarm() {
        isAlarm = !isAlarm;
        if (isAlarm) {
            listener.onAlarm();
            alarm.setText("已设置提醒");
            alarm.setVisibility(VISIBLE);
            prefs.isAlarm().put(isAlarm);
            prefs.alarmStation().put(stationName);
            prefs.alarmLatitude().put(Double.doubleToRawLongBits((latitude)));
            prefs.alarmLongitude().put(Double.doubleToRawLongBits(longitude));
            prefs.alarmUuid().put(uuid);
            prefs.alarmDir().put(dir);
            prefs.alarmBdid().put(bdid);
        } else {
            alarm.setVisibility(GONE);
            prefs.isAlarm().put(isAlarm);
            prefs.alarmStation().put("");
            prefs.alarmLatitude().put((long) 0);
            prefs.alarmLongitude().put((long) 0);
            prefs.alarmUuid().put("");
            prefs.alarmDir().put("");
            prefs.alarmBdid().put("");
        }
    }

    /**
     * A theme other than "b", "r" or "d" leaves the background as it was. The badge always changes
     * to the location icon and the label is hidden first. It reappears only when showAlarm is
     * true, the stored station name equals this stop's, and the stored bdid matches a non-empty
     * bdid here; failing that, the stored uuid must match a non-empty uuid and the stored
     * direction must match too. Example: bdid "" here, uuid "u1" and dir "0" stored for this stop,
     * so the label shows through the second test.
     */
    public void setSelect(String message, boolean showAlarm) {
        switch (prefs.currentTheme().get()) {
            case "b":
                Logger.i("choose-------------------blue");
                stationLayout.setBackgroundColor(getResources().getColor(R.color.sk_choose_bg_db));
                break;
            case "r":
                Logger.i("choose-------------------red");
                stationLayout.setBackgroundColor(getResources().getColor(R.color.sk_choose_bg_red));
                break;
            case "d":
                Logger.i("choose-------------------deffault");
                stationLayout.setBackgroundColor(getResources().getColor(R.color.sk_choose_bg));
                break;
        }
        index.setBackgroundResource(R.mipmap.ico_line_loation);
        index.setText("");
        alarm.setVisibility(GONE);
        if (showAlarm) {
            if (prefs.alarmStation().get().equals(stationName)) {
                if ((!bdid.equals("")) && prefs.alarmBdid().get().equals(bdid)) {
                    alarm.setText("已设置提醒");
                    alarm.setVisibility(VISIBLE);
                } else if (!uuid.equals("") && prefs.alarmUuid().get().equals(uuid) && prefs.alarmDir().get().equals(dir)) {
                    alarm.setText("已设置提醒");
                    alarm.setVisibility(VISIBLE);
                }
            }
        }
        detail.setText(message);
    }

    /**
     * Undoes setSelect. It sets a fixed background whatever the theme, restores the number from
     * stationIndex and clears the detail text. It reruns the reminder test without the showAlarm
     * gate, so an unselected stop with a matching reminder always shows the label.
     */
    public void setUnselect() {
        stationLayout.setBackgroundColor(getResources().getColor(R.color.sk_ld_bg));
        index.setBackgroundResource(R.mipmap.ico_line_station);
        index.setText(String.valueOf(stationIndex));
        if (prefs.alarmStation().get().equals(stationName)) {
            if ((!bdid.equals("")) && prefs.alarmBdid().get().equals(bdid)) {
                alarm.setText("已设置提醒");
                alarm.setVisibility(VISIBLE);
            } else if (!uuid.equals("") && prefs.alarmUuid().get().equals(uuid) && prefs.alarmDir().get().equals(dir)) {
                alarm.setText("已设置提醒");
                alarm.setVisibility(VISIBLE);
            } else {
                alarm.setVisibility(GONE);
            }
        } else {
            alarm.setVisibility(GONE);
        }
        detail.setText("");
    }

    /**
     * Only the badge changes; a later setSelect or setUnselect replaces the bus icon.
     */
    public void setBusPosition() {
        index.setBackgroundResource(R.mipmap.ico_bus);
        index.setText("");
    }

    public void clearBusPosition() {
        topBus.setVisibility(View.GONE);
        bottomBus.setVisibility(View.GONE);
        topLine.setBackgroundColor(green);
        bottomLine.setBackgroundColor(green);
    }

    public void setListener(AlarmListener listener) {
        this.listener = listener;
    }

    /**
     * setAlarm calls onAlarm only when it turns the reminder on, and before it writes the reminder
     * to prefs.
     */
    public interface AlarmListener {
        void onAlarm();
    }
}

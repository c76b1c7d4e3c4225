/*
 * Tests the place picker that the transfer tab opens for its start and end fields. setUp builds
 * MainActivity_ and switches to the transfer tab. openPicker clicks a field and captures the
 * request intent, from which the picker activity is built; the result is later handed back to main
 * through receiveResult. A place can be chosen by keyword search, a history row, dictation results
 * passed to onResult or the speech button, or a map tap confirmed in a dialog. Each path is
 * checked through the edit box, the result list or the activity result. tearDown clears the
 * zhidabus.speech property used by the voice step.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static com.dratatix.hg.zhidabus.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.ui.fragment.TransferFragment;
import com.iflytek.cloud.RecognizerResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J19 pick a place for the transfer search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {

    /**
     * The main activity that opens the picker and receives its result.
     */
    private MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.transfer).performClick();
        idle();
    }

    @After
    public void tearDown() {
        System.clearProperty("zhidabus.speech");
    }

    @Test
    public void keywordSearchPicksAPlaceThatComesBackToTheTransferScreen() {
        // The request intent is kept so the result can be delivered back to main against it.
        Intent request = openPicker(R.id.endText);
        SearchLocationActivity_ pick = Robolectric.buildActivity(SearchLocationActivity_.class, request).setup().get();
        search(pick, "梅园");
        ListView results = pick.findViewById(R.id.locationList);
        assertEquals("梅园", ((TextView) row(results, 0).findViewById(R.id.locationName)).getText().toString());
        results.performItemClick(row(results, 0), 0, 0);
        assertTrue(pick.isFinishing());

        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed to main here.
        shadowOf(main).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        TransferFragment transfer = (TransferFragment) MainActivity.transferFragment;
        assertEquals("梅园", transfer.getEndAddress());
        // The coordinates travel as doubles through the result intent and are compared within
        // 1e-9.
        assertEquals(30.4665, transfer.getEndLocation().latitude, 1e-9);
        assertEquals(114.899, transfer.getEndLocation().longitude, 1e-9);
        assertEquals("梅园", ((TextView) transfer.getView().findViewById(R.id.endText)).getText().toString());
    }

    @Test
    public void historyRowVoiceAndMapTapAlsoPickPlaces() {
        SearchLocationActivity_ pick = Robolectric.buildActivity(SearchLocationActivity_.class,
                openPicker(R.id.startText)).setup().get();
        ListView history = pick.findViewById(R.id.historyList);
        ListView results = pick.findViewById(R.id.locationList);
        // a typed keyword goes to the history; its row searches again
        search(pick, "文峰塔");
        ((EditText) pick.findViewById(R.id.edit)).setText("");
        // The edit box was cleared first, so the keyword shown after the tap must come from the
        // history row.
        history.performItemClick(row(history, 0), 0, 0);
        idle();
        assertEquals("文峰塔", ((EditText) pick.findViewById(R.id.edit)).getText().toString());
        assertEquals("文峰塔", ((TextView) row(results, 0).findViewById(R.id.locationName)).getText().toString());

        // voice: an earlier dictation in two parts is not carried into the next one
        pick.onResult(heard(1, "文峰"), false);
        // The parts with sn 1 and 2 join into one word, and true marks the last part of the
        // dictation.
        pick.onResult(heard(2, "塔"), true);
        idle();
        assertEquals("文峰塔", ((EditText) pick.findViewById(R.id.edit)).getText().toString());
        // the stand-in hears the setting, the parsed text is searched and kept
        System.setProperty("zhidabus.speech", "碑林。");
        // The trailing full stop of the heard text is dropped before searching, so the box shows
        // 碑林.
        pick.findViewById(R.id.sayBtn).performClick();
        idle();
        assertEquals("碑林", ((EditText) pick.findViewById(R.id.edit)).getText().toString());
        assertEquals("碑林", ((TextView) row(results, 0).findViewById(R.id.locationName)).getText().toString());
        // After the typed search and the spoken one the history holds two entries; the clear
        // button empties it.
        assertEquals(2, history.getAdapter().getCount());
        pick.findViewById(R.id.clearBtn).performClick();
        assertEquals(0, history.getAdapter().getCount());

        // map tap: reverse geocoding names the point, 确定 returns it
        LatLng tapped = new LatLng(30.4589, 114.8731);
        ((MapView) pick.findViewById(R.id.mapView)).getMap().performMapClick(tapped);
        idle();
        // The dialog message is the name that reverse geocoding gave the tapped point. Its
        // positive button returns RESULT_OK with the name, latitude and longitude extras.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("青石古桥", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("青石古桥", result.getStringExtra("name"));
        assertEquals(30.4589, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.8731, result.getDoubleExtra("longitude", 0), 1e-9);
    }

    /**
     * Clicks the given field on the transfer fragment and checks that the started activity is the
     * picker.
     */
    private Intent openPicker(int field) {
        MainActivity.transferFragment.getView().findViewById(field).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchLocationActivity_.class.getName(), request.getComponent().getClassName());
        return request;
    }

    /**
     * Submits with IME_ACTION_SEARCH, as the keyboard's search key would, then idles so the
     * results are in the list.
     */
    private static void search(SearchLocationActivity_ pick, String keyword) {
        EditText edit = pick.findViewById(R.id.edit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /**
     * Builds a recognizer result in the JSON shape the picker reads: sn is the part number, and ws
     * holds the words, each with a cw candidate w.
     */
    private static RecognizerResult heard(int sn, String word) {
        return new RecognizerResult("{\"sn\":" + sn + ",\"ws\":[{\"cw\":[{\"w\":\"" + word + "\"}]}]}");
    }

    /**
     * Builds the row from the adapter rather than from the list's children, so the check does not
     * depend on layout having run.
     */
    private static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

}

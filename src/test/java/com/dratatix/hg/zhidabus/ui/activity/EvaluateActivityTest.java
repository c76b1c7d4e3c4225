package com.dratatix.hg.zhidabus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.ui.view.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import busserver.BusServer;

/**
 * J26 line evaluation, J27 record audio.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    /** The home screen's line-comment dialog, asked for line "1", opens the evaluation of 1路. */
    private static EvaluateActivity_ openEvaluation() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.lineComment).performClick();
        // Typing 1 in the dialog and clicking the view with id shadow leads to the evaluation of
        // 1路.
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.edit).setText("1");
        ShadowDialog.getLatestDialog().findViewById(R.id.shadow).performClick();
        TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        EvaluateActivity_ a = Robolectric.buildActivity(EvaluateActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Stations arrive asynchronously; the first on-station text marks that the screen is
        // ready.
        TestApp.waitFor(() -> a.<TextView>findViewById(R.id.onStation).length() > 0);
        return a;
    }

    private static void pickStation(Activity a, int button, int which) {
        a.findViewById(button).performClick();
        // which is the index in the station list dialog; index 0 is the first stop, 火车站.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    private static void pickTime(Activity a, int button, int hour, int minute) {
        a.findViewById(button).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the time callback posted before the caller reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Times 08:05-08:30 and four stars for a ride on 1路 from its second to its fourth stop. */
    private static void fill(EvaluateActivity_ a) {
        // Indexes 1 and 3 give 市政府 and 中心医院, which the server later receives.
        pickStation(a, R.id.chooseOnStation, 1);
        pickStation(a, R.id.chooseOutStation, 3);
        pickTime(a, R.id.chooseOnTime, 8, 5);
        pickTime(a, R.id.chooseOutTime, 8, 30);
        // Star tags count from 0, so tag 3 is the fourth star and a score of 4.
        a.<View>findViewById(R.id.ratingBar).findViewWithTag(3).performClick();
        a.<EditText>findViewById(R.id.content).setText("司机很礼貌");
    }

    /** Runs the main looper second by second, as a clock ticking. */
    private static void seconds(int n) {
        // The first idle runs work already due, so each of the n ticks that follow adds exactly
        // one second.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void evaluationReachesTheServerAndTheScreenCloses() throws Exception {
        EvaluateActivity_ a = openEvaluation();
        assertEquals("1路", a.<TextView>findViewById(R.id.lineName).getText().toString());
        assertEquals("火车站", a.<TextView>findViewById(R.id.onStation).getText().toString());
        // Submitting with nothing picked complains about the on time first.
        a.findViewById(R.id.rightBtn).performClick();
        assertEquals("请选择上车时间", ShadowToast.getTextOfLatestToast());
        // Choosing the first stop as the out station, the same as the on station, is rejected.
        pickStation(a, R.id.chooseOutStation, 0);
        assertEquals("请选择正确的站点", ShadowToast.getTextOfLatestToast());
        fill(a);
        // An out time of 08:00, before the 08:05 on time, is rejected and not kept: the server
        // later gets 0830.
        pickTime(a, R.id.chooseOutTime, 8, 0);
        assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.dateLayout).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 3 is April; the date is shown as 2024-04-30 and
        // sent as 20240430.
        d.updateDate(2024, 3, 30);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-04-30", a.<TextView>findViewById(R.id.date).getText().toString());
        a.<EditText>findViewById(R.id.name).setText("李四");
        // Records that existed before sending are skipped by index, so entries from earlier tests
        // do not matter.
        int before = BusServer.evaluations().size();

        a.findViewById(R.id.rightBtn).performClick();
        TestApp.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = BusServer.evaluations().get(before).fields;
        assertEquals("1路", sent.get("v_line_uuid"));
        assertEquals("0", sent.get("v_line_dir"));
        assertEquals("20240430", sent.get("takebusDate"));
        assertEquals("0805", sent.get("onTime"));
        assertEquals("0830", sent.get("outTime"));
        assertEquals("市政府", sent.get("onStationName"));
        assertEquals("中心医院", sent.get("outStationName"));
        assertEquals("4", sent.get("score"));
        assertEquals("司机很礼貌", sent.get("evaluate"));
        assertEquals("李四", sent.get("userName"));
        // No phone was entered, and the form sends -1 in its place.
        assertEquals("-1", sent.get("userPhone"));
        // The screen closes only after a delay, so a second of looper time passes before
        // isFinishing holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aSlowDragAlongTheStarsSetsTheRating() throws Exception {
        EvaluateActivity_ a = openEvaluation();
        // From the fifth star to the second.
        assertEquals(2, drag(a.<RatingBar>findViewById(R.id.ratingBar), 0.98f, 0.3f).getCount());
    }

    /**
     * Drags a finger slowly, 2 px per move, along the bar from one fraction of its width to
     * another, and lifts it there.
     */
    static <T extends View> T drag(T bar, float from, float to) {
        Rect r = new Rect();
        bar.getGlobalVisibleRect(r);
        // The start and end points are fractions of the visible width at the bar's vertical
        // centre; with 0.98 and 0.3, the finger moves left across about 68% of the bar.
        float x = r.left + r.width() * from, end = r.left + r.width() * to, y = r.centerY();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // x only decreases, in 2 px steps, so a drag from a lower to a higher fraction sends no
        // move events at all.
        for (; x > end; x -= 2) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, end, y, 0));
        return bar;
    }

    @Test
    public void recordingIsReturnedToTheEvaluationAndUploadedAfterIt() throws Exception {
        EvaluateActivity_ a = openEvaluation();
        a.findViewById(R.id.record).performClick();
        a.findViewById(R.id.chooseRecord).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent toRecord = shadowOf(a).getNextStartedActivity();
        RecordAudioActivity_ r = Robolectric.buildActivity(RecordAudioActivity_.class, toRecord).setup().get();
        TextView time = r.findViewById(R.id.recordingTime);
        // The timer records for 2 s, pauses for 5 s and resumes for 1 s; the paused time is not
        // counted, so it ends at 00:03.
        r.findViewById(R.id.toggleRecord).performClick();
        seconds(2);
        assertEquals("00:02", time.getText().toString());
        r.findViewById(R.id.toggleRecord).performClick();
        seconds(5);
        assertEquals("00:02", time.getText().toString());
        r.findViewById(R.id.toggleRecord).performClick();
        seconds(1);
        assertEquals("00:03", time.getText().toString());
        r.findViewById(R.id.done).performClick();
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        String path = shadowOf(r).getResultIntent().getStringExtra("result");
        // The result extra is the path of an existing .amr file.
        assertTrue(path.endsWith(".amr") && new File(path).isFile());

        // Hands the recorder's result back to the evaluation, as if it had returned from the
        // activity it started.
        shadowOf(a).receiveResult(toRecord, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.getRecord).getVisibility());
        // The upload carries that file whole, with the same name and byte length.
        BusServer.Part recording = submitAndUpload(a);
        assertEquals(new File(path).getName(), recording.filename);
        assertEquals(new File(path).length(), recording.bytes.length);
    }

    @Test
    public void leavingTheRecordingScreenStopsTheRecording() {
        ActivityController<RecordAudioActivity_> r = Robolectric.buildActivity(RecordAudioActivity_.class).setup();
        TextView time = r.get().findViewById(R.id.recordingTime);
        r.get().findViewById(R.id.toggleRecord).performClick();
        seconds(1);
        // The back layout finishes the screen while it is recording; after destroy, the clock
        // shows 00:00 and does not advance over two more seconds.
        r.get().findViewById(R.id.leftLayout).performClick();
        assertTrue(r.get().isFinishing());
        r.pause().stop().destroy();
        seconds(2);
        assertEquals("00:00", time.getText().toString());
    }

    /** Writes a small JPEG, as a camera or a gallery holds it. */
    private static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x30 bitmap compressed as JPEG at quality 90 gives a real image file for the app
            // to read and upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Sends the filled evaluation and returns the one file uploaded against it. */
    private static BusServer.Part submitAndUpload(EvaluateActivity_ a) throws Exception {
        fill(a);
        // Counts taken before sending locate this submission's records.
        int evaluations = BusServer.evaluations().size(), uploads = BusServer.uploads().size();
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.rightBtn).performClick();
        // Waits for any new toast and then checks that it is the success one, so a failure toast
        // fails the test at once instead of timing out.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        BusServer.Record upload = BusServer.uploads().get(uploads);
        // The upload is tied to the new evaluation through evaluateId.
        assertEquals(String.valueOf(BusServer.evaluations().get(evaluations).id), upload.fields.get("evaluateId"));
        assertEquals(1, upload.parts.size());
        return upload.parts.get(0);
    }

    @Test
    public void photosFromTheCameraAndTheGalleryAreUploadedWithTheEvaluation() throws Exception {
        EvaluateActivity_ a = openEvaluation();
        // The camera permission is granted before item 0, the camera, is chosen.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.choosePhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File taken = new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        // The test writes the photo where the capture intent asked the camera to put it; the
        // camera result carries no data.
        writeJpeg(taken);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        BusServer.Part photo = submitAndUpload(a);
        assertEquals(taken.getName(), photo.filename);
        assertEquals(taken.length(), photo.bytes.length);

        // TestApp.start runs again, as setUp does, before the gallery half opens a fresh
        // evaluation.
        TestApp.start();
        EvaluateActivity_ b = openEvaluation();
        b.findViewById(R.id.choosePhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(b).getNextStartedActivity();
        assertEquals("image/*", gallery.getType());
        File picked = new File(b.getCacheDir(), "bus.jpg");
        writeJpeg(picked);
        // The gallery returns the picked file as the result intent's data URI, and the upload
        // keeps its name.
        shadowOf(b).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("bus.jpg", submitAndUpload(b).filename);
    }
}

/*
 * Records audio with AMRAudioRecorder into a folder on external storage, shows the elapsed time as
 * mm:ss, and hands the saved file's path back to the calling screen. The record button's behaviour
 * depends on mRecorder: when it is null a new recording starts, when it is recording it pauses,
 * and otherwise it resumes. An EasyTimer callback, created with an interval of 1000, advances the
 * shared second counter and redraws the label. resetRecording stops and drops both the timer and
 * the recorder and resets the label. It runs before each new recording, from trash, after done,
 * and in onDestroy. done returns the path under the "result" extra with RESULT_OK and asks the
 * media scanner to index the file.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.AMRAudioRecorder;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.EasyTimer;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_record)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class RecordAudioActivity extends BaseActivity {

    @ViewById
    ImageButton toggleRecord, trash, done;

    @ViewById
    TextView recordingTime, textView;

    @Pref
    Prefs_ prefs;
    // Elapsed-second counter shared by the timer callback and resetRecording; it returns to 0 on
    // every reset.
    private int mRecordTimeInterval;
    private AMRAudioRecorder mRecorder;
    private EasyTimer mAudioTimeLabelUpdater;
    private RelativeLayout leftLayout;

    @AfterViews
    void AfterViews() {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),titleName,20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),rightBtn,14);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),textView,32);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),recordingTime,48);
        leftLayout = (RelativeLayout) findViewById(R.id.leftLayout);
        leftLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleText(R.string.record_audio);
    }

    @Click
    void toggleRecord() {
        // A null recorder means nothing is in progress, so this branch creates a new file instead
        // of resuming.
        if (mRecorder == null) {
            // Clears any leftover timer and sets the label to 00:00 before a new recording begins.
            resetRecording();
            String fileRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            String sdcardPath = fileRoot + "/hualuzhida_audio/";
            File file = new File(sdcardPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            mRecorder = new AMRAudioRecorder(sdcardPath);
            mRecorder.start();
            toggleRecord.setImageResource(R.mipmap.ic_record_pause);

            mAudioTimeLabelUpdater = new EasyTimer(1000, new EasyTimer.CallBack() {
                @Override
                public void execute() {
                    // The label is formatted before the increment, so the first tick shows 00:00.
                    // For example, 75 gives 1 and 15, shown as "01:15"; a count of 100 minutes or
                    // more prints three minute digits.
                    int minites = mRecordTimeInterval / 60;
                    int seconds = mRecordTimeInterval % 60;
                    String minitesStr = minites < 10 ? "0" + minites : "" + minites;
                    String secondsStr = seconds < 10 ? "0" + seconds : "" + seconds;
                    recordingTime.setText(minitesStr + ":" + secondsStr);
                    mRecordTimeInterval++;
                }
            });
        } else if (mRecorder.isRecording()) {

            toggleRecord.setImageResource(R.mipmap.ic_start_record);
            // The timer stops along with the recorder. The counter is not cleared, so restart
            // continues from the paused value.
            mAudioTimeLabelUpdater.stop();
            mRecorder.pause();
        } else {
            toggleRecord.setImageResource(R.mipmap.ic_record_pause);
            mRecorder.resume();
            mAudioTimeLabelUpdater.restart();
        }
    }

    @Click
    void done() {
        // Nothing happens if no recording was ever started.
        if (mRecorder != null) {
            mRecorder.stop();
            Intent mIntent = new Intent();
            Bundle bundle = new Bundle();
            // The path is read before resetRecording sets mRecorder to null.
            bundle.putString("result", mRecorder.getAudioFilePath());
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mRecorder.getAudioFilePath()))));
            resetRecording();
            finish();
        }
    }

    @Click
    void trash() {
        resetRecording();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen by the back area or key stops a recording still running.
        resetRecording();
    }

    // This can be called any number of times. Once both fields are null, later calls only reset
    // the counter, the label and the icon.
    private void resetRecording() {
        if (mAudioTimeLabelUpdater != null) {
            mAudioTimeLabelUpdater.stop();
            mAudioTimeLabelUpdater = null;
        }

        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }

        mRecordTimeInterval = 0;
        recordingTime.setText("00:00");
        toggleRecord.setImageResource(R.mipmap.ic_start_record);
    }

}

/*
 * Lets a rider rate and review a bus line, with optional photo, audio and video attachments. After
 * the views are bound, it loads one line from the shared search list in DataMemoryInstance and
 * fills the line, direction, station and date fields. Submitting checks the form, then sends the
 * review in the background through FinderController, with this activity as the callback. If the
 * server accepts it and files are attached, they are uploaded against the returned evaluateId. The
 * progress dialog opened on submit is closed in onFindDataCallBack or onFailedCallBack, and each
 * success finishes the screen one second later.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.controller.FinderController;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.db.LineStationData;
import com.dratatix.hg.zhidabus.model.json.JsonEvaluateResult;
import com.dratatix.hg.zhidabus.model.json.JsonFeedbackResult;
import com.dratatix.hg.zhidabus.model.post.PostEvaluateModel;
import com.dratatix.hg.zhidabus.model.post.PostUploadModel;
import com.dratatix.hg.zhidabus.ui.view.RatingBar;
import com.dratatix.hg.zhidabus.util.AbleHelper;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.DialogUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.SoftKeyboardUtil;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * AndroidAnnotations generates a subclass that inflates activity_evaluate, removes the title bar,
 * injects the annotated fields and calls afterViews once the views exist.
 */
@EActivity(R.layout.activity_evaluate)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class EvaluateActivity extends BaseActivity
        implements SoftKeyboardUtil.OnSoftKeyboardChangeListener, FinderCallBack {

    // Position in the shared search line list of the line being reviewed; change() flips it
    // between 0 and 1.
    @Extra
    int index;
    @Bean
    FinderController fc;

    @ViewById
    TextView lineName, lineDir, onStation,
    outStation, onTime, outTime, date;
    @ViewById
    EditText name, numEdit, content;
    @ViewById
    ImageView change;
    @ViewById
    RatingBar ratingBar;
    // These views are scaled from a base size of 16 by initView, following the user's text-size
    // preference; textViews14 and editTexts14 use a base size of 14.
    @ViewsById({R.id.nameStr, R.id.lineName, R.id.dirStr, R.id.lineDir,
            R.id.onStationTip, R.id.onStation, R.id.outStationTip, R.id.outStation,
            R.id.onTimeTip, R.id.onTime, R.id.outTimeTip, R.id.outTime,
            R.id.dateTip, R.id.date,
            R.id.photo, R.id.video, R.id.record})
    List<TextView> textViews16;
    @ViewsById({R.id.nameTip, R.id.numTip})
    List<TextView> textViews14;
    @ViewsById({R.id.name, R.id.numEdit})
    List<EditText> editTexts14;
    @Pref
    Prefs_ prefs;


    @ViewById
    RelativeLayout recordLayout, videoLayout;
    @ViewById
    LinearLayout photoLayout;
    @ViewById
    TextView photo, record, video;
    @ViewById
    ScrollView scrollLayout;
    @ViewById
    ImageView chooseRecord, chooseVideo, choosePhoto;
    @ViewById
    ImageView getRecord, getVideo;

    // Replaced in afterViews by the shared list from DataMemoryInstance, so it is the same list
    // object other screens use, not a copy.
    private List<DBLineModel> list = new ArrayList<DBLineModel>();

    private List<LineStationData> stationList = new ArrayList<LineStationData>();

    private String title;
    // Set to the raw line title, including any markers that initViews strips for display, and sent
    // as v_line_uuid.
    private String uuid;
    // Set to "0" when the line model has an empty bdid, so the request always carries a value.
    private String bdid;
    private String dir;
    private String start;
    private String end;

    // Parallel to stationList: position i holds the name of stationList entry i, so the index a
    // dialog returns can be used directly on stationList.
    private String[] stationArray;

    // The two station listeners keep onStationIndex strictly below outStationIndex; initData
    // starts them at the first and the last station.
    private int onStationIndex;
    private int outStationIndex;

    private int onHour;
    private int onMinute;
    // Stays null until a time is picked; it holds zero-padded "HHmm", so plain string order
    // matches time order in compareDate, and rightBtn refuses to submit while it is null.
    private String onTimeStr;

    private int outHour;
    private int outMinute;
    private String outTimeStr;

    // Holds a 1-based month, unlike Calendar and DatePicker, so every exchange with them adds or
    // subtracts 1.
    private int mYear;
    private int mMonth;
    private int mDay;


    // Track whether each attachment panel is expanded; each flag flips on every tap of its toggle
    // button.
    private boolean isPhotoShown = false;
    private boolean isRecordShown = false;
    private boolean isVideoShown = false;

    // Each is non-null only after a media result is accepted; if all three are null, a successful
    // review skips the upload step entirely.
    private File imageFile;
    private File audioFile;
    private File videoFile;

    private String imagePath;
    private String audioPath;
    private String videoPath;

    // Set to the current time before each camera capture, so onPhotoCaptureResult can rebuild the
    // same output path without any extra in the result intent.
    private long photoId = 1;

    // Runs after view injection; the line list must be assigned before initData, because initData
    // reads list.get(index).
    @AfterViews
    void afterViews() {
        setTitleText(R.string.line_comment);
        setRightBtnText("提交");
        setRightBtn(R.drawable.submit_selector);
        initView();

        //监听键盘变化
        SoftKeyboardUtil.observeSoftKeyboard(this,
                this);

        // Flags that the review box was touched, so the next keyboard-shown event scrolls it into
        // view, and stops the enclosing ScrollView from taking the gesture, so the multi-line box
        // can scroll its own text.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isContent = true;
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // When the phone field's editor action fires, focus moves to the review box and the page
        // scrolls down by its height plus the last known keyboard height; returning false keeps
        // the default handling of the action.
        numEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                content.setFocusable(true);
                content.setFocusableInTouchMode(true);
                content.requestFocus();
                content.requestFocusFromTouch();

                scrollLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after layout through post; ScrollView clamps the target, so an
                        // oversized offset simply lands at the bottom.
                        scrollLayout.scrollTo(0, scrollLayout.getHeight() + keyboardHeight);
                    }
                });
                return false;
            }
        });
        list = DataMemoryInstance.getInstance().searchLineList;
        // With one line there is nothing to switch to, so the switch button is hidden; change()
        // otherwise assumes the other line is at 1 - index.
        if (list.size() == 1) {
            change.setVisibility(View.GONE);
        }
        initData(index);
        // Keeps the keyboard closed on entry and resizes the window when it opens, which is what
        // makes the keyboard height in onSoftKeyBoardChange matter for scrolling.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    // Scales the title, the right button, both label groups, the inputs and the review box from
    // the saved text-size preference, each from its own base size.
    void initView() {
        ChangeTxtSizeUtil.
                textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.
                textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        ChangeTxtSizeUtil.
                textViewsChange(prefs.sysTxtSize().get(), textViews14, 14);
        ChangeTxtSizeUtil.
                textViewsChange(prefs.sysTxtSize().get(), textViews16, 16);
        ChangeTxtSizeUtil.
                editTextsChange(prefs.sysTxtSize().get(), editTexts14, 14);
        ChangeTxtSizeUtil.
                simpleChange(prefs.sysTxtSize().get(), null, content, 16);
    }

    // Runs off the UI thread and fills the fields from the chosen line; the resulting views are
    // set afterwards in initViews on the UI thread.
    @Background
    void initData(int index) {
        // Attachment flags are reset for the newly chosen line; the panels' visibility is not
        // changed here.
        isPhotoShown = false;
        isRecordShown = false;
        isVideoShown = false;

        DBLineModel model = list.get(index);
        title = model.name;
        bdid = TextUtils.isEmpty(model.bdid) ? "0" : model.bdid;
        uuid = title;
        dir = String.valueOf(model.direction);
        start = model.start;
        end = model.end;
        stationList = model.stationList.datas;

        // Builds the dialog item array in stationList order; with an empty station list,
        // outStationIndex becomes -1 and initViews would then index out of range.
        List<String> list = new ArrayList<String>();
        for (LineStationData data : stationList) {
            list.add(data.name);
        }
        int size = list.size();
        stationArray = list.toArray(new String[size]);

        onStationIndex = 0;
        // With 12 stations, the defaults are index 0 to board and index 11 to alight.
        outStationIndex = stationList.size() - 1;

        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so March comes back as 2 and is stored as 3.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);


        initViews();
    }

    @UiThread
    void initViews() {
        // Removes every occurrence of both marker substrings for display only; title and uuid keep
        // them.
        String name = title.replace("上环", "").replace("下环", "");
        lineName.setText(name);
        String linetxt = start + "-" + end;
        lineDir.setText(linetxt);
        onStation.setText(stationList.get(onStationIndex).name);
        outStation.setText(stationList.get(outStationIndex).name);

        // Shown as year-MM-dd; month 3 and day 7 give "03" and "07".
        String datetxt = mYear + "-" + format(mMonth) + "-" + format(mDay);
        date.setText(datetxt);
    }

    // AndroidAnnotations binds this to the view with the id named after the method; touches report
    // the touched view, and the keyboard is hidden unless that view is the name area, the phone
    // area or the review box.
    @Touch
    void layout(View v) {
        if (v.getId() != R.id.nameLayout
                && v.getId() != R.id.phoneLayout
                && v.getId() != R.id.content) {
            AndroidUtil.softInputStateHidden(this);
        }
    }

    @Click
    void change() {
        // Toggles between positions 0 and 1 and reloads, which also resets the stations and the
        // date to their defaults.
        index = 1 - index;
        initData(index);
    }

    @Click
    void chooseOnStation() {
        AndroidUtil.softInputStateHidden(this);
        // Items come from stationArray, so the index the listener gets is also a stationList
        // index.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请选择上车站点")
                .setItems(stationArray, onStationListener)
                .setNegativeButton("取消", cancelListener)
                .create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Click
    void chooseOutStation() {
        AndroidUtil.softInputStateHidden(this);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请选择下车站点")
                .setItems(stationArray, outStationListener)
                .setNegativeButton("取消", cancelListener)
                .create();
        dialog.show();
    }

    @Click
    void chooseOnTime() {
        AndroidUtil.softInputStateHidden(this);
        int hour, minute;
        if (onTimeStr == null) {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            hour = onHour;
            minute = onMinute;
        }
        TimePickerDialog dialog =
                new TimePickerDialog(this, onTimeListener, hour, minute, true);
        dialog.setTitle("请选择上车时间");
        dialog.show();
    }

    @Click
    void chooseOutTime() {
        AndroidUtil.softInputStateHidden(this);
        int hour, minute;
        if (outTimeStr == null) {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            hour = outHour;
            minute = outMinute;
        }
        TimePickerDialog dialog =
                new TimePickerDialog(this, outTimeListener, hour, minute, true);
        dialog.setTitle("请选择下车时间");
        dialog.show();
    }

    @Click
    void dateLayout() {
        AndroidUtil.softInputStateHidden(this);
        // DatePickerDialog wants a 0-based month, hence mMonth - 1; the max date set below stops
        // the picker from reaching days after today.
        DatePickerDialog dialog = new DatePickerDialog(
                this, dateListener, mYear, mMonth - 1, mDay);
        DatePicker datePicker = dialog.getDatePicker();
        datePicker.setMaxDate(new Date().getTime());
        dialog.setTitle("请选择乘车日期");
        dialog.show();
    }

    // Checks, in order: a phone number, if given, must pass isMobileNum; both times must be set;
    // at least one star must be chosen; the review text must not be empty; and the network must be
    // up. The first failure shows a toast and stops.
    @Click
    void rightBtn() {
        AndroidUtil.softInputStateHidden(this);
        String contentStr = content.getText().toString();
        String numberStr = numEdit.getText().toString();
        if (!TextUtils.isEmpty(numberStr) && !AndroidUtil.isMobileNum(numberStr)) {
            ToastUtil.showShort("请输入正确的联系方式");
            return;
        }
        if (onTimeStr == null) {
            ToastUtil.showShort("请选择上车时间");
            return;
        }
        if (outTimeStr == null) {
            ToastUtil.showShort("请选择下车时间");
            return;
        }
        if (ratingBar.getCount() == 0) {
            ToastUtil.showShort("请选择评分");
            return;
        }
        if (TextUtils.isEmpty(contentStr) || TextUtils.equals(contentStr, "")) {
            ToastUtil.showShort("请输入评价内容");
            return;
        }
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            // The dialog started here is closed only in the EVALUATE_FIND or UPLOAD_FIND
            // callbacks. Any new result path must call stopProgressDialog.
            startProgressDialog("正在提交...");
            postEvaluateToServer();
        }
    }

    // Runs in the background and builds the request from the current form; an empty name or phone
    // is sent as "-1".
    @Background
    void postEvaluateToServer() {
        PostEvaluateModel model = new PostEvaluateModel();
        model.v_line_uuid = uuid;
        model.v_line_dir = dir;
        model.v_line_bdid = bdid;

        model.userName = TextUtils.isEmpty(name.getText().toString()) ?
                "-1" : name.getText().toString();

        model.userPhone = TextUtils.isEmpty(numEdit.getText().toString()) ?
                "-1" : numEdit.getText().toString();

        // Gives yyyyMMdd; month 3 and day 7 end in "0307". The times become "HHmm", so 8:05 is
        // "0805".
        model.takebusDate = String.valueOf(mYear) + format(mMonth) + format(mDay);
        model.onTime = format(onHour) + format(onMinute);
        model.outTime = format(outHour) + format(outMinute);

        model.onStationName = stationList.get(onStationIndex).name;
        model.outStationName = stationList.get(outStationIndex).name;

        model.score = ratingBar.getCount();
        model.evaluate = content.getText().toString();

        // The whole request is encoded into a URL by PostEvaluateModel and passed to the finder;
        // the result arrives in onFindDataCallBack or onFailedCallBack.
        String path = model.toUrl();

        // EVALUATE_FIND here must match its case in onFindDataCallBack and onFailedCallBack.
        fc.getZhidaBusFinder(FinderType.EVALUATE_FIND)
                .evaluate(path, EvaluateActivity.this);

        Logger.i("executeRequest " + path);
    }

    // Runs on the UI thread 1000 ms after the call, so the success toast shown just before is
    // still visible when the screen finishes.
    @UiThread(delay = 1000)
    void afterEvaluate() {
        finish();
    }

    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    // Accepts a boarding station only if it comes strictly before the current alighting station.
    // With 10 stations and alighting at 9, picking 9 is rejected.
    DialogInterface.OnClickListener onStationListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            if (which < outStationIndex) {
                onStationIndex = which;
                onStation.setText(stationList.get(onStationIndex).name);
            } else {
                ToastUtil.showShort("请选择正确的站点");
            }
        }
    };

    // Accepts an alighting station only if it comes strictly after the boarding station; otherwise
    // the previous choice stays and a toast is shown.
    DialogInterface.OnClickListener outStationListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            if (which > onStationIndex) {
                outStationIndex = which;
                outStation.setText(stationList.get(outStationIndex).name);
            } else {
                ToastUtil.showShort("请选择正确的站点");
            }

        }
    };

    // Accepts a boarding time only if it is strictly earlier than the alighting time, when one is
    // set. With alighting at "0930", "0915" is accepted and "0930" is rejected.
    TimePickerDialog.OnTimeSetListener onTimeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String chosenTime = format(hourOfDay) + format(minute);
            if (outTimeStr == null
                    || compareDate(outTimeStr, chosenTime)) {
                onTimeStr = chosenTime;
                onHour = hourOfDay;
                onMinute = minute;
                // The displayed time uses a full-width colon, while onTimeStr keeps the colon-free
                // "HHmm" used for comparison and upload.
                String timeTxt = format(onHour) + "：" + format(onMinute);
                onTime.setText(timeTxt);
            } else {
                ToastUtil.showShort("请选择正确的时间");
            }
        }
    };

    // Mirror of the boarding check: the alighting time must be strictly later than the boarding
    // time, so an equal time is rejected.
    TimePickerDialog.OnTimeSetListener outTimeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String chosenTime = format(hourOfDay) + format(minute);
            if (onTimeStr == null
                    || compareDate(chosenTime, onTimeStr)) {
                outTimeStr = chosenTime;
                outHour = hourOfDay;
                outMinute = minute;
                String timeTxt = format(outHour) + "：" + format(outMinute);
                outTime.setText(timeTxt);
            } else {
                ToastUtil.showShort("请选择正确的时间");
            }
        }
    };

    // DatePicker reports a 0-based month, which is converted back to the 1-based mMonth used
    // everywhere else here.
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;

            String timeTxt = mYear + "-" + format(mMonth) + "-" + format(mDay);
            date.setText(timeTxt);
        }
    };

    // Pads to at least two digits, so 7 becomes "07" and 12 stays "12"; this fixed width is what
    // lets compareDate order the times correctly.
    public String format(int num) {
        return String.format("%02d", num);
    }

    //比较两个时间
    public boolean compareDate(String d1, String d2) {
        // Compares strings by character code; with equal-length "HHmm" strings this is
        // chronological, so compareDate("1005", "0930") is true and equal times give false.
        int result = d1.compareTo(d2);
        return (result > 0);
    }

    /**
     * 根据布局根高度，判断软键盘是否弹出
     * 根据焦点位置，决定scrollView滚动的高度
     *
     * @param root         最外层布局，需要调整的布局
     * @param scrollToView 软键盘弹上去后，要移动的可以看到输入框水平
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // Runs on every layout pass of root and measures how much of the root view lies below the
        // visible frame, which is how keyboard visibility is detected here.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                            // 获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                            // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView()
                                .getHeight() - rect.bottom;
                            // 若不可视区域高度大于100，则键盘显示
                        if (rootInvisibleHeight > 100) {
                                int[] location = new int[2];
                                // 获取scrollToView在窗体的坐标
                                scrollToView.getLocationInWindow(location);
                                // 计算root滚动高度，使scrollToView在可见区域的底部
                                int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                                // Scrolls root so the bottom of scrollToView meets the visible
                                // bottom. With the view's bottom at 1500 and a visible bottom of
                                // 1100, root scrolls by 400.
                                root.scrollTo(0, srollHeight);
                        } else {
                                // 键盘隐藏
                                root.scrollTo(0, 0);
                        }
                    }
                });
    }

    // Updated on every keyboard change and read by the phone field's editor action to scroll far
    // enough past the keyboard.
    int keyboardHeight = 0;
    private boolean isContent = false;

    // Scrolls the page to the bottom only when the keyboard appears right after a touch on the
    // review box; isContent is cleared first, so later keyboard events don't scroll again.
    @Override
    public void onSoftKeyBoardChange(final int softKeybardHeight, final boolean visible) {
        keyboardHeight = softKeybardHeight;
        if (visible && isContent) {
            isContent = false;
            scrollLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollLayout.scrollTo(0, scrollLayout.getHeight() + softKeybardHeight);
                }
            });
        }
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        switch (type) {
            case FinderType.EVALUATE_FIND: {
                JsonEvaluateResult model = (JsonEvaluateResult) obj;
                // A result of "200" means the review was accepted; without attachments the flow
                // ends here, otherwise the dialog stays open until the upload reports back.
                if (model.result.equals("200")) {
                    if (imageFile == null && videoFile == null && audioFile == null) {
                        stopProgressDialog();
                        ToastUtil.showShort("评价成功");
                        afterEvaluate();
                    } else {
                        // The server's evaluateId links the uploaded files to this review.
                        String evaluateId = model.responseBody.evaluateId;
                        uploadFile(evaluateId);
                    }
                } else {
                    stopProgressDialog();
                    ToastUtil.showShort("评价失败");
                }
                break;
            }
            case FinderType.UPLOAD_FIND: {
                stopProgressDialog();
                JsonFeedbackResult resultModel = (JsonFeedbackResult) obj;
                // A null result model counts as failure here, as does any result other than "200".
                if (resultModel != null && resultModel.result.equals("200")) {
                    ToastUtil.showShort("评价成功");
                    afterEvaluate();
                } else {
                    stopProgressDialog();
                    ToastUtil.showShort("评价失败");
                }
                break;
            }
        }
    }

    // Closes the dialog before checking the type, so any failing request ends the wait; the screen
    // stays open for a retry.
    @Override
    public void onFailedCallBack(int type, Object obj) {
        stopProgressDialog();
        switch (type) {
            case FinderType.EVALUATE_FIND: {
                ToastUtil.showShort("评价失败");
                break;
            }
            case FinderType.UPLOAD_FIND: {
                ToastUtil.showShort("评价失败");
                break;
            }
        }
    }

    @Background
    void uploadFile(String evaluateId) {
        PostUploadModel model = new PostUploadModel();
        model.evaluateId = evaluateId;

        String path = model.toUrl();
        List<File> files = new ArrayList<File>();
        if (imageFile != null) {
            files.add(imageFile);
            Logger.i("imageFile is not null");
        }
        if (videoFile != null) {
            files.add(videoFile);
            Logger.i("videoFile is not null");
        }
        if (audioFile != null) {
            files.add(audioFile);
            Logger.i("audioFile is not null");
        }

        // UPLOAD_FIND must match its case in the callbacks, where the progress dialog is closed
        // and the screen finishes.
        fc.getZhidaBusFinder(FinderType.UPLOAD_FIND)
                .uploadRequest(path, files, EvaluateActivity.this);
    }

    // Each toggle hides the keyboard, flips its panel, then scrolls to the bottom so the expanded
    // panel can be seen.
    @Click
    void photo() {
        AndroidUtil.softInputStateHidden(this);
        isPhotoShown = !isPhotoShown;
        if (isPhotoShown) {
            photoLayout.setVisibility(View.VISIBLE);
        } else {
            photoLayout.setVisibility(View.GONE);
        }
        scrollToRightLocation();
    }

    @Click
    void record() {
        AndroidUtil.softInputStateHidden(this);
        isRecordShown = !isRecordShown;
        if (isRecordShown) {
            recordLayout.setVisibility(View.VISIBLE);
        } else {
            recordLayout.setVisibility(View.GONE);
        }
        scrollToRightLocation();
    }

    @Click
    void video() {
        AndroidUtil.softInputStateHidden(this);
        isVideoShown = !isVideoShown;
        if (isVideoShown) {
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
        }
        scrollToRightLocation();
    }

    // Posted so it runs after the visibility change has been laid out; ScrollView clamps the
    // measured height to its maximum scroll, so this lands at the bottom.
    private void scrollToRightLocation() {
        scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                int offset = scrollLayout.getMeasuredHeight();
                scrollLayout.smoothScrollTo(0, offset);
            }
        });
    }

    @Click
    void choosePhoto() {
        AndroidUtil.softInputStateHidden(this);
        List<String> datas = new ArrayList<String>();
        datas.add("选择图片");
        datas.add("拍照");
        datas.add("本地相册");
        DialogUtil.showChooseDialog(prefs.sysTxtSize().get(), this, datas, new DialogUtil.DialogCallBack() {
            @Override
            public void choose(Object object) {
                // Only 1 starts the camera and 2 opens the content picker; any other value does
                // nothing.
                switch ((int) object) {
                    case 1: {
                        if (selfPermissionGranted(EvaluateActivity.this, Manifest.permission.CAMERA)) {
                            Logger.i("已授权");
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The file name is derived from this timestamp, which
                            // onPhotoCaptureResult reuses to find the photo the camera wrote.
                            photoId = System.currentTimeMillis();
                            Uri imageUri = Uri.fromFile(new File(getPhotoFilePath(photoId)));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(cameraIntent, 1001);
                        } else {
                            Logger.i("未授权");
                            ToastUtil.showShort("请在设置中打开权限");
                        }
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 1002);
                        break;
                    }
                }
            }
        });
    }

    // Below Android M, runtime permissions don't exist, so the result stays true; from M on it
    // reflects the current grant.
    public boolean selfPermissionGranted(Context context, String permission) {
            // For Android < Android M, self permissions are always granted.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            }

        return result;
}

    @Click
    void chooseRecord() {
        AndroidUtil.softInputStateHidden(this);
        List<String> datas = new ArrayList<String>();
        datas.add("选择音频");
        datas.add("录制");
        datas.add("本地音频");
        DialogUtil.showChooseDialog(prefs.sysTxtSize().get(), this, datas, new DialogUtil.DialogCallBack() {
            @Override
            public void choose(Object object) {
                switch ((int) object) {
                    case 1: {
                        // RecordAudioActivity_ is expected to return the recorded file path under
                        // the "result" extra, which onRecordCaptureResult reads.
                        Intent recordIntent = new Intent(EvaluateActivity.this, RecordAudioActivity_.class);
                        startActivityForResult(recordIntent, 2001);
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("audio/*");
                        startActivityForResult(intent, 2002);
                        break;
                    }
                }
            }
        });
    }

    @Click
    void chooseVideo() {
        AndroidUtil.softInputStateHidden(this);
        List<String> datas = new ArrayList<String>();
        datas.add("选择视频");
        datas.add("录像");
        datas.add("本地视频");
        DialogUtil.showChooseDialog(prefs.sysTxtSize().get(), this, datas, new DialogUtil.DialogCallBack() {
            @Override
            public void choose(Object object) {
                switch ((int) object) {
                    case 1: {
                        if (selfPermissionGranted(EvaluateActivity.this, Manifest.permission.CAMERA)) {
                            Logger.i("已授权");
                            Intent videoIintent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            videoIintent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//0,低分辨率 1,高分辨率
                            videoIintent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);//限制时长 60秒
                            videoIintent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10L * 1024 * 1024);//限制大小 10Mb
                            startActivityForResult(videoIintent, 3001);
                        } else {
                            Logger.i("未授权");
                            ToastUtil.showShort("请在设置中打开权限");
                        }
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("video/*");
                        startActivityForResult(intent, 3002);
                        break;
                    }
                }
            }
        });
    }

    // On success, the photo is rebuilt from the saved photoId path and previewed if the file
    // exists; imageFile is set even when it doesn't.
    @OnActivityResult(1001)
    void onPhotoCaptureResult(int resuleCode) {
        if (resuleCode == RESULT_OK) {
            File photoFile = new File(getPhotoFilePath(photoId));

            if (photoFile.exists()) {
                choosePhoto.setImageBitmap(AndroidUtil.getBitmap(photoFile.getPath()));
            }
            imageFile = new File(getPhotoFilePath(photoId));
            imagePath = imageFile.getPath();
        }
    }

    // Resolves the picked image to a file path: the URI path when the query returns no cursor,
    // AbleHelper.getPath from KitKat on, and the DATA column before that.
    @OnActivityResult(1002)
    void onPhotoAlbumResult(int resuleCode, Intent data) {
        if (resuleCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picturePath;
            if (cursor == null) {
                picturePath = selectedImage.getPath();
            } else {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    picturePath = AbleHelper.getPath(EvaluateActivity.this, selectedImage);
                } else {
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            assert picturePath != null;

            // Only .jpg, .png, .jpeg and .bmp endings are accepted, and matching is
            // case-sensitive, so "IMG.JPG" is rejected.
            if (!picturePath.endsWith(".jpg") && !picturePath.endsWith(".png") &&
                    !picturePath.endsWith(".jpeg")
                    && !picturePath.endsWith(".bmp")) {
                ToastUtil.showShort(R.string.toast_photo_wrong);
            } else {
                if (picturePath.endsWith(".jpg") || picturePath.endsWith(".png") ||
                        picturePath.endsWith(".jpeg")
                        || picturePath.endsWith(".bmp")) {
                    Bitmap bitmap = AndroidUtil.getBitmap(picturePath);
                    choosePhoto.setImageBitmap(bitmap);
                }
                imagePath = picturePath;
                imageFile = new File(imagePath);

            }
        }
    }

    // Takes the path from the "result" extra; any exception, such as missing extras, is rethrown
    // unchecked.
    @OnActivityResult(2001)
    void onRecordCaptureResult(int resuleCode, Intent data) {
        if (resuleCode == RESULT_OK) {
            try {
                audioPath = data.getExtras().getString("result");
                assert audioPath != null;
                audioFile = new File(audioPath);
                chooseRecord.setImageResource(R.mipmap.ico_record_result);
                getRecord.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Resolves the picked audio to a path through AbleHelper.getPath from KitKat on, otherwise
    // through UriToPath.
    @OnActivityResult(2002)
    void onRecordAlbumResult(int resuleCode, Intent data) {
        if (resuleCode == RESULT_OK) {
            Uri uri = data.getData();
            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path = AbleHelper.getPath(EvaluateActivity.this, uri);
                Logger.i(path);
            } else {
                path = UriToPath(uri);
            }
            assert path != null;
            // Accepts nine audio endings with case-sensitive matching; on rejection, any earlier
            // audioFile is kept.
            if (!path.endsWith(".mp3") && !path.endsWith(".amr") && !path.endsWith(".3gpp")
                    && !path.endsWith(".m4a") && !path.endsWith(".wma") && !path.endsWith(".wav")
                    && !path.endsWith(".aac") && !path.endsWith(".ape") && !path.endsWith(".ogg")) {
                ToastUtil.showShort(R.string.toast_record_wrong);
            } else {
                audioPath = path;
                audioFile = new File(audioPath);
                chooseRecord.setImageResource(R.mipmap.ico_record_result);
                getRecord.setVisibility(View.VISIBLE);
            }
        }
    }

    // The capture result URI is queried for the video's id and file path; the id names the
    // thumbnail file in the cache and picks the stored thumbnail.
    @OnActivityResult(3001)
    void onVideoCaptureResult(int resuleCode, Intent data) {
        if (resuleCode == RESULT_OK) {
            final Uri uri = data.getData();

            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            // If the query gives no row, no preview is shown and videoFile keeps its previous
            // value.
            if (cursor != null && cursor.moveToNext()) {
                //得到这个video的整数id
                int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                //这个id对应的视频绝对路径
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                //把这个视频对应的缩略图保存到file文件里
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                File filePreview = getVideoPreviewFile(videoId);
                try {
                    FileOutputStream out = new FileOutputStream(filePreview);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                chooseVideo.setImageBitmap(bitmap);
                getVideo.setVisibility(View.VISIBLE);
                videoPath = filePath;
                videoFile = new File(videoPath);
            }
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    @SuppressLint("NewApi")
    @OnActivityResult(3002)
    void onVideoAlbumResult(int resuleCode, Intent data) {
        if (resuleCode == RESULT_OK) {
            Uri uri = data.getData();

            String videoPath = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                videoPath = AbleHelper.getPath(this, uri);
                assert videoPath != null;
                // Only .3gp and .mp4 endings are accepted; a rejected file returns early, leaving
                // the previous videoFile in place.
                if (!videoPath.endsWith(".3gp") && !videoPath.endsWith(".mp4")) {
                    ToastUtil.showShort(R.string.toast_video_wrong);
                    return;
                } else {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                            MediaStore.Images.Thumbnails.MICRO_KIND);
                    chooseVideo.setImageBitmap(bitmap);
                    getVideo.setVisibility(View.VISIBLE);
                }
            } else {
                // Before KitKat, the id and path are read from the content query, and the cached
                // thumbnail is written as in onVideoCaptureResult.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    //得到这个video的整数id
                    int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    //这个id对应的视频绝对路径
                    videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    if (!videoPath.endsWith(".3gp") && !videoPath.endsWith(".mp4")) {
                        ToastUtil.showShort(R.string.toast_video_wrong);
                        return;
                    } else {
                        //把这个视频对应的缩略图保存到file文件里
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                        File filePreview = getVideoPreviewFile(videoId);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(filePreview));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        chooseVideo.setImageBitmap(bitmap);
                        getVideo.setVisibility(View.VISIBLE);
                    }
                }
            }

            // If the query above returns no row, videoPath is still "" here and videoFile is set
            // from that empty path.
            this.videoPath = videoPath;
            videoFile = new File(this.videoPath);
        }
    }

    // Builds the capture path in the root of external storage from the timestamp id, so each
    // capture gets its own file name.
    private String getPhotoFilePath(long photoId) {
        String photoFile = Environment.getExternalStorageDirectory()
                + File.separator + "photo_capture_quality_" + photoId + ".jpg";
        System.out.println(photoFile);
        return photoFile;
    }

    // The thumbnail path in the app's external cache depends only on the video id; an existing
    // file is deleted and recreated empty before being returned for overwriting.
    private File getVideoPreviewFile(int videoId) {
        File file = new File(getExternalCacheDir().getAbsolutePath()
                + File.separator + "video_thumb_quality_" + videoId + ".jpg");
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    //把URI转换成路径
    public String UriToPath(Uri uri) {
        ContentResolver cr = EvaluateActivity.this.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);

        assert cursor != null;
        cursor.moveToFirst();
        String path = cursor.getString(1);
        cursor.close();
        return path;
    }
}

/*
 * Collects a bus-service satisfaction survey and submits it to the server. The survey holds a line
 * name with suggestions filtered from a fixed set, seven star ratings, a weather choice, an
 * optional name and phone, and a required comment. afterViews shows a welcome dialog, scales text
 * sizes by the saved preference, and wires the listeners. Each rating change turns a star count
 * into a score held in ss1 to ss7. BtnCommit validates the input and starts
 * postSatisfactionToServer on a background thread, which builds a URL from PostSatisfactionModel
 * with this activity as the callback. onFindDataCallBack closes the progress dialog and finishes
 * the screen only when the result is "00". The isContent flag links the field touch listeners to
 * the keyboard listener, which decides whether to scroll.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.controller.FinderController;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.json.JsonBaseModel;
import com.dratatix.hg.zhidabus.model.post.PostSatisfactionModel;
import com.dratatix.hg.zhidabus.ui.adapter.LineNameAdapter;
import com.dratatix.hg.zhidabus.ui.view.YellowRatingBar;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.ListViewForScrollView;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.SoftKeyboardUtil;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_satisfaction)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class SatisfactionActivity extends BaseActivity implements SoftKeyboardUtil.OnSoftKeyboardChangeListener, FinderCallBack, AdapterView.OnItemClickListener {

    @ViewById
    ScrollView scrollview;
    @ViewById
    YellowRatingBar starLayout1, starLayout2, starLayout3, starLayout4, starLayout5, starLayout6, starLayout7;
    @ViewById
    EditText inputLineName, name, numEdit, content;
    @ViewsById({R.id.name, R.id.numEdit})
    List<EditText> editTexts14;
    @ViewsById({R.id.content, R.id.inputLineName})
    List<EditText> editTexts16;
    @ViewById
    TextView degree1, degree2, degree3, degree4, degree5, degree6, degree7;
    @ViewsById({R.id.nameTip, R.id.numTip})
    List<TextView> textViews14;
    @ViewsById({R.id.lineNameTip, R.id.normal, R.id.special, R.id.starTxt1, R.id.starTxt2,
            R.id.starTxt3, R.id.starTxt4, R.id.starTxt5, R.id.starTxt6, R.id.starTxt7, R.id.degree1,
            R.id.degree2, R.id.degree3, R.id.degree4, R.id.degree5, R.id.degree6, R.id.degree7})
    List<TextView> textViews16;
    @ViewById
    Button BtnCommit;
    @ViewById
    ListViewForScrollView lineNameList;
    @ViewById
    LinearLayout listLayout;
    // Set true by touching the name, phone or comment field and false by touching the line-name
    // field. onSoftKeyBoardChange reads it once and clears it.
    private boolean isContent;

    @Pref
    Prefs_ prefs;

    @ViewById
    ImageView normalImg, specialImg;

    // Selected weather option; it starts as normal and is sent as one of two fixed strings.
    private boolean isNormal = true;

    private LineNameAdapter adapter;

    // Backing list given to the adapter. It is refilled in place, so notifyDataSetChanged is
    // enough to update the list.
    private List<String> stringData = new ArrayList<String>();

    // Each score starts at 10, the value setStarValue gives for four stars, so a category the user
    // never touches is submitted as 10.
    private int ss1 = 10, ss2 = 10, ss3 = 10, ss4 = 10, ss5 = 10, ss6 = 10, ss7 = 10;

    @Bean
    FinderController fc;

    @AfterViews
    void afterViews() {
        showDialog();
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), BtnCommit, null, 18);

        // The labels and inputs are split into two groups with base sizes of 16 and 14, which
        // ChangeTxtSizeUtil scales by the preference value.
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews16, 16);
        ChangeTxtSizeUtil.editTextsChange(prefs.sysTxtSize().get(), editTexts16, 16);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews14, 14);
        ChangeTxtSizeUtil.editTextsChange(prefs.sysTxtSize().get(), editTexts14, 14);


        setTitleText(R.string.satisfaction_info);
        SoftKeyboardUtil.observeSoftKeyboard(this, this);
        // Binds the suggestion adapter and the line-name text watcher.
        queryLine();
        inputLineName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isContent = false;
                // Returning false leaves the touch to the EditText, so focus and cursor handling
                // still work.
                return false;
            }
        });
        name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isContent = true;
                return false;
            }
        });
        numEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isContent = true;
                return false;
            }
        });
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isContent = true;
                String desc = content.getText().toString().trim();
                if (!TextUtils.isEmpty(desc)) {
                    // When the comment holds text, the parent is asked not to intercept touches,
                    // so drags go to the field. That request is released on ACTION_UP. Masking
                    // with ACTION_MASK removes the pointer-index bits from the action.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        starLayout1.setOnRatingChangeListener(new YellowRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int no) {
                // setStarValue updates the matching degree label and returns the score stored for
                // submission.
                ss1 = setStarValue(degree1, no);
            }
        });

        starLayout2.setOnRatingChangeListener(new YellowRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int no) {
                ss2 = setStarValue(degree2, no);
            }
        });

        starLayout3.setOnRatingChangeListener(new YellowRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int no) {
                ss3 = setStarValue(degree3, no);
            }
        });

        starLayout4.setOnRatingChangeListener(new YellowRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int no) {
                ss4 = setStarValue(degree4, no);
            }
        });

        starLayout5.setOnRatingChangeListener(new YellowRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int no) {
                ss5 = setStarValue(degree5, no);
            }
        });

        starLayout6.setOnRatingChangeListener(new YellowRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int no) {
                ss6 = setStarValue(degree6, no);
            }
        });

        starLayout7.setOnRatingChangeListener(new YellowRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int no) {
                ss7 = setStarValue(degree7, no);
            }
        });

    }

    // The welcome dialog ignores touches outside it, but the back key or the confirm button
    // dismisses it.
    void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_satifaction_welcome);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        TextView textView = (TextView) dialog.findViewById(R.id.text);
        Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBtn);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), textView, 16);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), confirmBtn, 16);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        dialog.show();
    }

    private void queryLine() {
        // The adapter is bound to stringData, which is empty until the user types.
        adapter = new LineNameAdapter(this,stringData);
        lineNameList.setAdapter(adapter);
        lineNameList.setOnItemClickListener(this);

        // Fixed candidate line names. Suggestions are any of these that contain the typed text as
        // a substring.
        final List<String> list = new ArrayList<String>();
        list.add("132");
        list.add("234");
        list.add("456");
        list.add("789");
        list.add("531");
        list.add("10");
        list.add("202");
        list.add("28");
        list.add("15");
        list.add("16");
        list.add("17");
        list.add("19");
        list.add("11");
        list.add("18");
        list.add("102");
        list.add("128");
        list.add("145");
        list.add("123");
        list.add("113");
        list.add("176");
        list.add("站北广场");
        list.add("旅顺");
        list.add("火车站");
        list.add("七仙岭");
        list.add("快速公交");
        list.add("发现王国");
        list.add("全天公交");
        list.add("高新园区");


        inputLineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing "12" keeps only "128" and "123". The list height is
                // recalculated after stringData is refilled and before the adapter is notified.
                if (s.length() > 0) {
                    listLayout.setVisibility(View.VISIBLE);
                    List<String> newList = new ArrayList<String>();
                    for (String lineName : list) {
                        if (lineName.contains(s.toString())) {
                            newList.add(lineName);
                        }
                    }

                    stringData.clear();
                    stringData.addAll(newList);
                    setListViewHeightBasedOnChildren(lineNameList);
                    adapter.notifyDataSetChanged();
                } else if (s.length() == 0) {
                    listLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private int setStarValue(TextView view, int no) {
        // Mapping: 1 star gives 0, 2 gives 6, 3 gives 8, 4 gives 10. Any other value leaves the
        // label unchanged and returns 8.
        int value = 8;
        if (no == 1) {
            view.setText("不合格");
            value = 0;
        } else if (no == 2) {
            view.setText("合格");
            value = 6;
        } else if (no == 3) {
            view.setText("良好");
            value = 8;
        } else if (no == 4) {
            view.setText("优秀");
            value = 10;
        }
        return value;
    }

    //点击输入框以外的区域时隐藏软键盘
    @Touch
    void totalLayout(View v) {
        // The keyboard is hidden only when the touched view's id is none of the four input fields.
        if (v.getId() != R.id.inputLineName && v.getId() != R.id.name && v.getId() != R.id.numEdit && v.getId() != R.id.content) {
            AndroidUtil.softInputStateHidden(this);
        }
    }

    @Click
    void normalWeather() {
        // The guard makes repeated taps on the selected option do nothing.
        if (!isNormal) {
            normalImg.setImageResource(R.mipmap.ic_circle_sel);
            specialImg.setImageResource(R.mipmap.ic_circle_nor);
            isNormal = true;
        }
    }

    @Click
    void specialWeather() {
        if (isNormal) {
            specialImg.setImageResource(R.mipmap.ic_circle_sel);
            normalImg.setImageResource(R.mipmap.ic_circle_nor);
            isNormal = false;
        }
    }

    @Click
    void BtnCommit() {
        AndroidUtil.softInputStateHidden(this);
        String lineName = inputLineName.getText().toString();
        String comment = content.getText().toString();
        String numberStr = numEdit.getText().toString();
        // Checks run in order and the first failure shows its toast. A line name is required; a
        // phone is optional but must pass isMobileNum when given; a comment is required; then the
        // network must be connected.
        if (TextUtils.isEmpty(lineName)) {
            ToastUtil.showShort("请输入线路名称");
        } else if (!TextUtils.isEmpty(numberStr) && !AndroidUtil.isMobileNum(numberStr)) {
            ToastUtil.showShort("请输入正确的电话号码 ");
        } else if (TextUtils.isEmpty(comment)) {
            ToastUtil.showShort("请输入您的评价");
        } else if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            // The progress dialog stays up until either finder callback calls stopProgressDialog.
            startProgressDialog("正在提交...");
            postSatisfactionToServer();
        }
    }

    // Runs on a background thread through @Background, so building the URL and starting the
    // request stay off the UI thread.
    @Background
    void postSatisfactionToServer() {
        PostSatisfactionModel model = new PostSatisfactionModel();
        model.line = inputLineName.getText().toString();
        model.weather = isNormal ? "正常天气" : "特殊天气";
        model.waitingTime = "" + ss1;
        model.convenience = "" + ss2;
        model.attitude = "" + ss3;
        model.information = "" + ss4;
        model.comfortability = "" + ss5;
        model.waitingEnvironment = "" + ss6;
        model.sanitationEnvironment = "" + ss7;
        model.comments = content.getText().toString();
        // Weights are 2, 2, 1.5, 1.5, 1, 1 and 1, so all tens total 20+20+15+15+10+10+10 = 100.
        // The sum is a double, so the string is "100.0". With ss1 = 6 and the rest at 10, the
        // result is "92.0".
        model.score = String.valueOf(ss1 * 2 + ss2 * 2 + ss3 * 1.5 + ss4 * 1.5 + ss5 + ss6 + ss7);
        // An empty name or phone is sent as "-1". The check does not trim, so whitespace counts as
        // a value.
        model.userName = TextUtils.isEmpty(name.getText().toString()) ? "-1" : name.getText().toString();
        model.userPhone = TextUtils.isEmpty(numEdit.getText().toString()) ? "-1" : numEdit.getText().toString();

        String path = model.toUrl();
        fc.getZhidaBusFinder(FinderType.SATISFACTION_FIND).satisfaction(path, this);
        Logger.i("executeRequest " + path);
    }

    // @UiThread makes finish run on the UI thread, whichever thread delivered the callback.
    @UiThread
    void afterEvaluate() {
        finish();
    }

    @Override
    public void onSoftKeyBoardChange(final int softKeybardHeight, boolean visible) {
        // The scroll happens only for the first keyboard appearance after touching a lower field.
        // post defers it until layout. The target y is beyond the content, and ScrollView clamps
        // it, which brings the bottom into view.
        if (visible) {
            if (isContent) {
                isContent = false;
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.scrollTo(0, (scrollview.getHeight() + softKeybardHeight));
                    }
                });
            }
        }
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        stopProgressDialog();
        JsonBaseModel model = (JsonBaseModel) obj;
        // Only "00" counts as success. Any other result keeps the screen open so the user can
        // retry.
        if (model.result.equals("00")) {
            ToastUtil.showShort("提交成功");
            afterEvaluate();
        } else {
            ToastUtil.showShort("提交失败");
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        stopProgressDialog();
        ToastUtil.showShort("提交失败");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // setText fires the text watcher, which shows the list again, so the list is hidden on the
        // next line after that.
        String result = stringData.get(position);
        inputLineName.setText(result);
        listLayout.setVisibility(View.GONE);
    }


    // Sizes the list to show up to 9 rows, treating every row as the height of row 0 measured with
    // unspecified specs. For example, 4 rows of 50 with a divider of 2 give 200 + 3*2 = 206. With
    // 20 rows the height is capped at 450 + 8*2 = 466.
    public static void setListViewHeightBasedOnChildren(ListViewForScrollView listView) {
        // 获取ListView对应的Adapter

        if(listView == null) return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount()==0) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0); // 计算子项View 的宽高
        if(listAdapter.getCount()<9){
            totalHeight =   listItem.getMeasuredHeight() * listAdapter.getCount(); // 统计所有子项的总高度
        }else{
            totalHeight =   listItem.getMeasuredHeight() * 9; // 最多按9个子项计算高度
        }


        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider sits between each pair of visible rows, so there is one fewer divider than
        // rows.
        params.height = totalHeight + (listView.getDividerHeight() * (Math.min(listAdapter.getCount(), 9) - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度

        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}

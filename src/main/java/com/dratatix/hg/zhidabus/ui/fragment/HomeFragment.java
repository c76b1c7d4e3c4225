/*
 * Home screen: a looping banner with dot indicators, a marquee showing the latest news item,
 * shortcut buttons that hand off to MainActivity or start other screens, and a dialog for looking
 * up a line to rate. afterViews builds the banner and starts a Runnable on a main-thread Handler
 * that advances the page every two seconds while isCyclical is true. A BRT lookup checks the local
 * database first, then the server through FinderController, and both paths end in doUi on the UI
 * thread. Text sizes follow the saved text-size preference on creation and on each resume.
 */
package com.dratatix.hg.zhidabus.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.controller.FinderController;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.LineDao;
import com.dratatix.hg.zhidabus.db.dao.impl.LineDaoImpl;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.ModelUtil;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.json.JsonLineResult;
import com.dratatix.hg.zhidabus.model.json.JsonNewsResult;
import com.dratatix.hg.zhidabus.model.post.PostLineModel;
import com.dratatix.hg.zhidabus.model.post.PostNewsModel;
import com.dratatix.hg.zhidabus.ui.activity.CollectListActivity_;
import com.dratatix.hg.zhidabus.ui.activity.EvaluateActivity_;
import com.dratatix.hg.zhidabus.ui.activity.FeedbackActivity_;
import com.dratatix.hg.zhidabus.ui.activity.MainActivity;
import com.dratatix.hg.zhidabus.ui.activity.NewsActivity_;
import com.dratatix.hg.zhidabus.ui.activity.SatisfactionActivity_;
import com.dratatix.hg.zhidabus.ui.activity.SettingActivity_;
import com.dratatix.hg.zhidabus.ui.adapter.HomeAdapter;
import com.dratatix.hg.zhidabus.ui.view.TextMarquree;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements FinderCallBack {

    @ViewById
    TextMarquree message;

    MainActivity activity;

    /**
     * Five banner images. The dots are built from this array's length, but onPageSelected
     * hardcodes 5, so both must change together.
     */
    private int[] imgResIds = new int[]{R.mipmap.a1, R.mipmap.a2, R.mipmap.a3, R.mipmap.a4, R.mipmap.a5};
    @ViewById
    ViewPager viewpager;
    @ViewById
    LinearLayout linearLayout;
    /**
     * Starting far from 0 leaves room to page backwards. The first run of r sees lastTime at 0, so
     * it moves at once to page 301, which is image 301 % 5 = 1.
     */
    private int curIndex = 300;
    private Handler handler = new Handler();

    @Bean
    FinderController fc;

    private boolean isCyclical = true;

    @Bean(LineDaoImpl.class)
    LineDao lineDao;

    @ViewById
    TextView title;

    @ViewsById({R.id.homeTxt1, R.id.homeTxt2, R.id.homeTxt3,
            R.id.homeTxt4, R.id.homeTxt5,
            R.id.homeTxt6, R.id.homeTxt7,
            R.id.homeTxt8, R.id.homeTxt9,
            R.id.homeTxt10})
    List<TextView> textViews12;

    @Pref
    Prefs_ prefs;

    @AfterViews
    void afterViews() {
        // Scales the ten home labels from a base size of 12 by the saved text-size setting.
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews12, 12.0F);

        activity = getMainActivity();
        isCyclical = true;
        /// 添加指示点
        for (int i = 0; i < imgResIds.length; i++) {
            ImageView dot = new ImageView(activity);
            dot.setImageResource(R.mipmap.dot_grey);
            dot.setPadding(10, 5, 10, 5);
            linearLayout.addView(dot);
        }
        HomeAdapter adapter = new HomeAdapter(activity);
        adapter.setData(imgResIds);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new MyPageChangeListener());
        // post only queues r, so setCurrentSelector(0) below runs first and r runs on a later
        // message.
        handler.post(r);
        setCurrentSelector(0);

    }

    private void setCurrentSelector(int i) {
        int count = linearLayout.getChildCount();
        for (int index = 0; index < count; index++) {
            ImageView img = (ImageView) linearLayout.getChildAt(index);
            if (index == i) {
                img.setImageResource(R.mipmap.dot_orange);
            } else {
                img.setImageResource(R.mipmap.dot_grey);
            }
        }
    }

    /**
     * Reschedules itself every 2 s for as long as isCyclical stays true. Once a run finds it
     * false, the chain ends, and setting the flag true again does not restart it; only a new post
     * of r does. The 2000 ms check against lastTime keeps automatic advances at least that far
     * apart.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            if (isCyclical) {
                if (System.currentTimeMillis() - lastTime > 2000) {
                    curIndex++;
                    viewpager.setCurrentItem(curIndex);
                    lastTime = System.currentTimeMillis();
                }
                handler.postDelayed(r, 2000);
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        isCyclical = true;
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews12, 12.0F);
        // News is fetched again on every resume, so the marquee picks up a newer item.
        getNewsFromServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next run of r sees false and does not post itself again, which stops the carousel.
        isCyclical = false;
    }

    @Click
    void transfer() {
        activity.doClickTransfer();
    }

    @Click
    void lineSearch() {
        activity.doClickLine();
    }

    @Click
    void news() {
        NewsActivity_.intent(activity).start();
    }

    @Click
    void around() {
        activity.getAround();
    }

    @Click
    void satification() {
        SatisfactionActivity_.intent(activity).start();
    }

    @Click
    void feedback() {
        FeedbackActivity_.intent(activity).start();
    }

    @Click
    void lineComment() {
        // The dialog has no separate submit handler: tapping the shadow view confirms. It hides
        // the keyboard, rejects empty input with a toast, and otherwise normalizes the query and
        // searches.
        final Dialog dialog = new Dialog(getMainActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_comment);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText edit = (EditText) dialog.findViewById(R.id.edit);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBtn);
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), null, edit, 16.0F);
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), confirmBtn, null, 18.0F);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), title, 18.0F);
        edit.setFocusable(true);
        edit.requestFocus();
        dialog.findViewById(R.id.shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) { // 如果是激活状态，就隐藏掉软键盘
                    imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                }
                if (TextUtils.isEmpty(edit.getText().toString())) {
                    ToastUtil.showShort("请输入查询线路名称");
                } else {
                    dialog.dismiss();
                    String queryStr = edit.getText().toString();
                    // Example: "8" becomes "8路" and "801" becomes "801路下环"; other input is left as
                    // typed. The two lists share no entry, so at most one suffix is added.
                    List<String> lineNumbers = Arrays.asList("32", "3", "2", "25", "4", "5", "6", "101", "15", "20", "201", "202", "38", "413", "535", "702", "709", "9", "8", "4", "802");
                    List<String> lowerLoopNumbers = Arrays.asList("801", "803", "805", "806");
                    if (lineNumbers.contains(queryStr)) {
                        queryStr += "路";
                    }
                    if (lowerLoopNumbers.contains(queryStr)) {
                        queryStr += "路下环";
                    }
                    searchLine(queryStr);
                }

            }
        });
        dialog.show();
    }

    void searchLine(String line) {
        // BRT and BRT1 match in any case and are always looked up as uuid "BRT1"; anything else
        // goes to MainActivity.commentLine. The network check comes before the local database
        // lookup, so an offline device is refused even when the line is stored locally.
        if (line.toUpperCase().equals("BRT") || line.toUpperCase().equals("BRT1")) {
            if (!AndroidUtil.isNetworkConnected(getMainActivity())) {
                ToastUtil.showShort("网络异常");
            } else {
                startProgressDialog("正在查询...");
                getLineDetail("BRT1");
            }
        } else {
            getMainActivity().commentLine(line);
        }
    }

    /**
     * Time of the last automatic advance; 0 until the first run of r.
     */
    private long lastTime;

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // curIndex follows manual swipes, so the next automatic advance continues from the
            // page on screen.
            curIndex = index;
            // Maps the page to its dot. Example: page 302 lights dot 2.
            index = index % 5;
            setCurrentSelector(index);

        }

        /**
         * True from the moment the pager starts settling until the next drag begins.
         */
        boolean settling = false;

        //        滑动状态改变时触发
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // When the pager goes idle on the last page (Integer.MAX_VALUE - 1) or on page
                    // 0, and not after a settle, it jumps to the opposite end so paging can
                    // continue.
                    if (viewpager.getCurrentItem() == viewpager.getAdapter().getCount() - 1 && !settling) {
                        viewpager.setCurrentItem(0);
                    } else if (viewpager.getCurrentItem() == 0 && !settling) {
                        viewpager.setCurrentItem(viewpager.getAdapter().getCount() - 1);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    settling = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    settling = true;
                    break;
            }
        }
    }

    @Background
    void getLineDetail(String value) {
        // Runs on a background thread. A local hit goes straight to doUi; a miss asks the server.
        List<DBLineModel> lines = lineDao.queryByUuid(value);
        if (lines == null || lines.isEmpty()) {
            getLineDetailFromServer(value);
        } else {
            doUi(lines);
        }
    }

    @UiThread
    void doUi(List<DBLineModel> lines) {
        // Closes the progress dialog opened by searchLine on every outcome. Null or empty shows a
        // not-found toast. Otherwise the lines are stored in DataMemoryInstance and
        // EvaluateActivity opens at index 0.
        stopProgressDialog();
        if (lines == null || lines.isEmpty()) {
            ToastUtil.showShort("查询不到相关线路");
        } else {
            DataMemoryInstance.getInstance().searchLineList = lines;
            EvaluateActivity_.intent(getMainActivity()).index(0).start();
        }
    }

    @Background
    void getLineDetailFromServer(String value) {
        Logger.i("getLineDetailFromServer");
        PostLineModel model = new PostLineModel();
        model.v_line_uuid = value;
        String url = model.toUrl();
        Logger.i("path-----------------------------------" + url);
        // Passes this fragment as the callback, so the reply arrives in onFindDataCallBack or
        // onFailedCallBack.
        fc.getZhidaBusFinder(FinderType.LINE_INFO_FIND).getLineInfo(url, this);
        Logger.i("executeRequest " + url);
    }

    @Click
    void stationSearch() {
        activity.doClickStation();
    }

    @Click
    void myCollect() {
        CollectListActivity_.intent(activity).start();
    }

    @Click
    void setting() {
        SettingActivity_.intent(activity).start();
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        JsonLineResult model = (JsonLineResult) obj;
        // Result "00" counts as success. Each line is saved to the local database, so a later
        // lookup hits it there, and then the lines are shown. Any other code shows not found
        // through doUi(null).
        if (model.result.equals("00")) {
            List<DBLineModel> lines = ModelUtil.JsonLineToDBLine(model);
            for (DBLineModel line : lines) {
                lineDao.addLine(line);
            }
            doUi(lines);
        } else {
            doUi(null);
        }
    }

    @Override
    public void onFailedCallBack(int type, Object errObject) {
        doUi(null);
    }

    void getNewsFromServer() {
        PostNewsModel model = new PostNewsModel();
        // Asks for one news item starting at id 0. The marquee changes only when exactly one item
        // comes back; a failure or any other reply leaves the current text.
        model.v_count = 1;
        model.v_id = 0;
        String url = model.toUrl();
        fc.getZhidaBusFinder(FinderType.NEWS_FIND).getNews(url, new FinderCallBack() {
            @Override
            public void onFindDataCallBack(int type, Object obj) {
                JsonNewsResult model = (JsonNewsResult) obj;
                if (model != null && model.responseBody != null
                        && model.responseBody.newsList != null
                        && model.responseBody.newsList.size() == 1) {
                    message.setText(model.responseBody.newsList.get(0).content);
                }
            }

            @Override
            public void onFailedCallBack(int type, Object errObject) {

            }
        });
    }
}

/*
 * Shows a saved transfer route and lets the user uncollect, collect again or share it. afterViews
 * takes the route from DataMemoryInstance.collectModel, fills the title card, flags the route as
 * stopped when the current time is past its stop time, and builds the step list into detailLayout.
 * Taps on the collect button only flip isCollect, and onPause applies that flag through
 * CollectDao. Sharing first renders the scroll view into a PNG on external storage, then opens
 * OnekeyShare with the same file path.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.CollectDao;
import com.dratatix.hg.zhidabus.db.dao.impl.CollectDaoImpl;
import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.model.db.RouteLineData;
import com.dratatix.hg.zhidabus.model.db.RouteStepData;
import com.dratatix.hg.zhidabus.ui.itemview.TransferPlanItemView;
import com.dratatix.hg.zhidabus.ui.view.IconLineView_;
import com.dratatix.hg.zhidabus.ui.view.IconTextLineView_;
import com.dratatix.hg.zhidabus.ui.view.IconTextView_;
import com.dratatix.hg.zhidabus.ui.view.TransitStationView;
import com.dratatix.hg.zhidabus.ui.view.TransitStationView_;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 收藏的换乘方案详情 <br>
 */
@EActivity(R.layout.activity_transfer_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CollectDetailActivity extends BaseActivity implements TransferPlanItemView.ClickListener {

    private static final String TAG = "CollectDetailActivity";
    @ViewById
    LinearLayout detailLayout;
    @ViewById
    TransferPlanItemView lineTitle;
    @ViewById
    ScrollView scrollview;

    @Pref
    Prefs_ prefs;
    RouteLineData lineData;
    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;

    String start;
    String end;
    String type;
    /**
     * Set true in afterViews, since the shown route is already saved; onClick flips it.
     */
    boolean isCollect;
    /**
     * True after onPause has deleted the record, so a later pause with isCollect true adds it
     * back.
     */
    boolean isDeleted;
    DBCollectModel model;

    Map<String, String> startMap = new HashMap<>();
    Map<String, Integer> passMap = new HashMap<>();
    Map<String, TransitStationView> viewMap = new HashMap<>();
    List<String> instructions = new ArrayList<>();
    List<RouteStepData> steps = new ArrayList<>();

    @AfterViews
    void afterViews() {
        setTitleText(R.string.transfer_detail);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14f);

        //初始化信息
        model = DataMemoryInstance.getInstance().collectModel;
        // collectModel has to be set before this page starts; it is used here without a null
        // check.
        lineData = model.getData();
        lineTitle.bind(0, lineData.title, lineData.description);
        lineTitle.setListener(this);
        start = lineData.start;
        end = lineData.end;
        type = lineData.type;
        instructions = lineData.instructions;
        steps = lineData.steps;

        isCollect = true;
        lineTitle.setCollectBtn(isCollect);

        //判断是否停运
        SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
        Date date = Calendar.getInstance().getTime();
        String now = formatter.format(date);
        // Compares strings, not numbers. With now "2315" and a stop time of "2300", "2315" sorts
        // after it, so the stop flag is set. An equal time does not set it.
        if (now.compareTo(model.getStopTime()) > 0 ) {
            lineTitle.setStopFlag();
        }

        //起点
        String startText = "起点(" + start + ")";
        // Transit routes are drawn from structured steps, other types from plain instruction
        // strings.
        if ("transit".equals(type)) {
            detailLayout.addView(IconTextView_.build(this).bind(R.mipmap.ico_start, startText));
            //换乘方案
            for (RouteStepData step : steps) {
                // A connector is added before every step and one more after the last, so three
                // steps give four connectors between the start and end rows.
                detailLayout.addView(IconLineView_.build(this));
                // Type 0 is drawn as a walking row with its instruction text. Any other type is
                // drawn as a transit segment built from the entrance stop, exit stop and num.
                if (step.type == 0) {
                    detailLayout.addView(IconTextView_.build(this).bind(R.mipmap.ico_transfer_walk, step.instruction));
                } else {
                    TransitStationView view = TransitStationView_.build(this).bind(step.entrance, step.exit, step.num);
                    // The station list is optional; when it is null the segment is shown without
                    // one.
                    if (step.stations != null) {
                        view.setStations(step.stations);
                    }
                    detailLayout.addView(view);
                }
            }
            detailLayout.addView(IconLineView_.build(this));
        } else {
            detailLayout.addView(IconTextLineView_.build(this).bind(R.mipmap.ico_start, startText));

            // Each instruction gets its own row with no separate connector views; an empty list
            // leaves only the start and end rows.
            for (String instruction : instructions) {
                detailLayout.addView(IconTextLineView_.build(this).bind(0, instruction));
            }
        }

        //终点
        String endText = "终点(" + end + ")";
        // The end row is marked with setEndView and always added last, for both route types.
        detailLayout.addView(IconTextView_.build(this).bind(0, endText).setEndView());
    }

    @Override
    protected void onPause() {
        super.onPause();
        //取消收藏则删除
        if (!isCollect) {
            // Deletion waits until the page pauses, so collecting again before leaving keeps the
            // record; collecting again after a pause stores it once more.
            collectDao.deleteById(model.getId());
            isDeleted = true;
        } else if (isDeleted) {
            collectDao.addCollect(model);
            isDeleted = false;
        }
    }

    @Override
    public void onClick() {
        // Only the flag and the button change here; the stored record is updated in onPause.
        isCollect = !isCollect;
        lineTitle.setCollectBtn(isCollect);
        if (isCollect) {
            ToastUtil.showShort("已收藏");
        } else {
            ToastUtil.showShort("已取消");
        }
    }

    @Click
    void shareBtn() {
        // The PNG must be written before showShare, which hands the same path to OnekeyShare; the
        // returned bitmap is not used here.
        getBitmapByView(scrollview);
        showShare();
    }

    public static Bitmap getBitmapByView(ScrollView scrollView) {
        // The heights of all children are summed, so the bitmap covers the whole scrolled content,
        // not just the visible part. For example, one 2400px child in a 1200px-tall view gives a
        // 2400px bitmap.
        int h = 0;
        Bitmap bitmap;
        // 获取scrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            // Each child gets bg_grey before drawing, so the capture has that background. The
            // background stays changed after sharing.
            scrollView.getChildAt(i).setBackgroundResource(R.drawable.bg_grey);
        }
        // Bitmap.createBitmap throws when the width or h is 0, as happens before the views have
        // been laid out.
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);


        // 将换乘方案图片保存到外部存储
        FileOutputStream out = null;
        try {
            // The file name is fixed, so each share overwrites the previous image. If the stream
            // cannot be opened, out stays null, nothing is written and the bitmap is still
            // returned.
            out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/换乘方案.png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out != null) {
            try {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (IOException e) {
            } finally {
                try {
                    // Closed in finally so the stream is released even when compress or flush
                    // fails.
                    out.close();
                } catch (IOException e) {
                }
            }

        }
        return bitmap;
    }

    private void getScreen() {
        View content = findViewById(R.id.layoutroot);//找到指定的layout
        Bitmap bitmap = content.getDrawingCache();// 获取屏幕截图
        File file = new File(Environment.getExternalStorageDirectory() + "/换乘方案.png");
        try {
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showShare() {
        OnekeyShare oks = new OnekeyShare();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Same path that getBitmapByView writes, so the share uses the image just saved.
        oks.setImagePath(Environment.getExternalStorageDirectory() + "/换乘方案.png");

        // 分享的操作结果通过PlatformActionListener回调
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // 回调信息，可以在这里获取详细的分享错误信息
                Log.i("sinaError", "----------------" + throwable.toString());
                // The error text is shown to the user as well as logged.
                ToastUtil.showShort(throwable.toString());
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                // 分享成功的回调
                String platformToShare = platform.getName();
                // The success toast appears only for these platform names; a completion on any
                // other platform shows nothing.
                if ("Wechat".equals(platformToShare) || "WechatMoments".equals(platformToShare)
                        || "WechatFavorite".equals(platformToShare) || "SinaWeibo".equals(platformToShare)
                        || "QQ".equals(platformToShare)) {
                    ToastUtil.showShort(R.string.ssdk_oks_share_completed);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // 取消分享的回调
                ToastUtil.showShort(R.string.ssdk_oks_share_canceled);
            }
        });
        oks.show(CollectDetailActivity.this);
    }
}

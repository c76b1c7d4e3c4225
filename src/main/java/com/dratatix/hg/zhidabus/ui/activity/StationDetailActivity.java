/*
 * Lists the bus lines in DataMemoryInstance's lineList for the station named by the title extra,
 * drawn with the style given by styleId. Tapping a line while online sends a line-detail query
 * through FinderController. onFindDataCallBack turns the JSON lines into DBLineModel objects,
 * stores them in DataMemoryInstance.searchLineList and opens LineDetailActivity_. The right title
 * button saves the root layout's drawing cache as a PNG on external storage and opens the
 * OnekeyShare list with that path. A second path through onGetBusLineResult and doUi collects
 * bus-line search results, saves each one through lineDao, and opens the detail screen when the
 * count reaches lineNum.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.controller.FinderController;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.LineDao;
import com.dratatix.hg.zhidabus.db.dao.impl.LineDaoImpl;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.ModelUtil;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.db.LineModel;
import com.dratatix.hg.zhidabus.model.json.JsonLineInfo;
import com.dratatix.hg.zhidabus.model.json.JsonLineStationResult;
import com.dratatix.hg.zhidabus.model.post.PostLineDetailModel;
import com.dratatix.hg.zhidabus.ui.adapter.LineListAdapter;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_station_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class StationDetailActivity extends BaseActivity implements OnGetBusLineSearchResultListener, FinderCallBack {

    @ViewById
    ListView lineList;

    @Extra
    String title;
    @Extra
    int styleId;

    LineListAdapter adapter;
    /**
     * Replaced in afterViews by assigning the singleton's list, so the adapter, this field and
     * DataMemoryInstance all refer to the same list object.
     */
    List<LineModel> datas = new ArrayList<>();
    String city;
    @Pref
    Prefs_ prefs;
    @Bean
    FinderController fc;

    @Bean(LineDaoImpl.class)
    LineDao lineDao;


    /**
     * 当前查询公交线路信息数量
     */
    private int lineNum = 0;

    /**
     * 百度公交线路查询对象
     */
    private BusLineSearch mBusLineSearch;

    private List<BusLineResult> busLineList = new ArrayList<BusLineResult>();
    List<DBLineModel> searchLineList = new ArrayList<>();

    @AfterViews
    void afterViews() {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        city = prefs.city().get();
        setTitleText(title);
        // The title bar's right image area is the share button (onRightClick).
        setRight(R.mipmap.share);
        // getScreen reads getDrawingCache from this view, which only keeps a cached bitmap while
        // caching is enabled.
        findViewById(R.id.layoutroot).setDrawingCacheEnabled(true);
        datas = DataMemoryInstance.getInstance().lineList;
        adapter = new LineListAdapter(this, datas, styleId);
        lineList.setAdapter(adapter);
    }

    @Override
    public void onRightClick() {
        // getScreen is posted to run 500 ms later, so showShare is called before the capture runs.
        // Both use the same fixed file path.
        getScreen();
        showShare();
    }


    @UiThread(delay = 500)
    void getScreen() {
        View content = findViewById(R.id.layoutroot);
        Bitmap bitmap = content.getDrawingCache();
        // The file name is fixed, so each capture overwrites the last. createNewFile leaves an
        // existing file in place, and FileOutputStream truncates it.
        File file = new File(Environment.getExternalStorageDirectory() + "/站点线路.png");
        try {
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 is ignored. The finally block closes
                // the stream even when compress throws, and any exception is only printed.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            } finally {
                ostream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showShare() {
        final OnekeyShare oks = new OnekeyShare();

        // 在自动授权时禁用SSO方式
        oks.disableSSOWhenAuthorize();

        // 分享截屏保存的本地图片
        oks.setImagePath(Environment.getExternalStorageDirectory() + "/站点线路.png");

        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtil.showShort(R.string.ssdk_oks_share_failed);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // 分享成功
                String name = platform.getName();
                // The success toast shows only for these five platform names; other platforms
                // complete without a message.
                if ("Wechat".equals(name) || "WechatMoments".equals(name) || "WechatFavorite".equals(name)
                        || "SinaWeibo".equals(name) || "QQ".equals(name)) {
                    ToastUtil.showShort(R.string.ssdk_oks_share_completed);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtil.showShort(R.string.ssdk_oks_share_canceled);
            }
        });

        // 通过分享列表启动分享
        oks.show(this);
    }

    @ItemClick
    void lineList(int position) {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            // The dialog stays up until a finder callback or doUi stops it.
            startProgressDialog("正在查询...");
            PostLineDetailModel model = new PostLineDetailModel();
            // The query is built from the tapped line's name only, and toUrl turns it into the
            // request path.
            model.name = datas.get(position).name;
            String path = model.toUrl();
            fc.getZhidaBusFinder(FinderType.LINE_DETAIL_FIND).getLineDetail(path, this);
        }
    }

    @UiThread
    void doUi(List<DBLineModel> list) {
        stopProgressDialog();
        if (list != null && !list.isEmpty()){
            DataMemoryInstance.getInstance().searchLineList = list;
            LineDetailActivity_.intent(this).selectedStation(title).start();
        }else {
            ToastUtil.showShort("抱歉，未找到结果");
        }
    }

    @Override
    public void onGetBusLineResult(BusLineResult result) {
        Logger.d("onGetBusLineResult");
        // A null result or RESULT_NOT_FOUND ends with doUi(null). Any other error code does
        // nothing, and the progress dialog stays up.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            doUi(null);
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            busLineList.add(result);
            // If the conversion returns null, the result is neither saved nor counted.
            DBLineModel model = ModelUtil.BDLineToDBLine(result);
            if (model != null) {
                lineDao.addLine(model);
                searchLineList.add(model);
                // doUi fires only when the count equals lineNum exactly, so it runs once when the
                // last expected line arrives.
                if (searchLineList.size() == lineNum) {
                    doUi(searchLineList);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The search object may never have been created, so destroy is only called when it exists.
        if (mBusLineSearch != null) {
            mBusLineSearch.destroy();
        }
    }


    @Override
    public void onFindDataCallBack(int type, Object obj) {
        switch (type) {
            case FinderType.LINE_DETAIL_FIND:
                stopProgressDialog();
                // obj is cast without a check. Only a result code equal to "00" counts as success,
                // and a success with a null or empty line list only shows a toast.
                JsonLineStationResult model = (JsonLineStationResult) obj;
                if (model.result.equals("00")) {
                    if (model.responseBody.lines == null || model.responseBody.lines.isEmpty()){
                        ToastUtil.showShort("查询不到相关线路");
                    }else{
                        List<DBLineModel> dbList = new ArrayList<>();
                        // Converts every JSON line in order. Unlike doUi, this path opens the
                        // detail screen without a selectedStation extra.
                        for (JsonLineInfo line: model.responseBody.lines){
                            dbList.add(ModelUtil.JsonLineToDBLine(line));
                        }
                        DataMemoryInstance.getInstance().searchLineList = dbList;
                        LineDetailActivity_.intent(this).start();
                    }
                } else {
                    ToastUtil.showShort("查询线路失败");
                }
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        Logger.i("onFailedCallBack " + obj);
        // Only LINE_DETAIL_FIND dismisses the progress dialog. Failures of other types are only logged.
        switch (type) {
            case FinderType.LINE_DETAIL_FIND:
                stopProgressDialog();
                ToastUtil.showShort("查询线路异常");
                break;
        }
    }


}

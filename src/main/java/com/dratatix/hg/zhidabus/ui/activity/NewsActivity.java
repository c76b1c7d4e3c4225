/*
 * Lists news messages stored in the local database ten at a time, and pulls new ones from the
 * server when the table is empty or the user refreshes. Server results go through
 * onFindDataCallBack, which saves each item as unread, reloads the table with initData and
 * rebuilds the current page. Loading more only pages through allList in memory and makes no
 * network call. Tapping an item marks it read and opens its content in NewsDetailActivity.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.content.Intent;
import android.view.Window;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.controller.FinderController;
import com.dratatix.hg.zhidabus.db.dao.NewsDao;
import com.dratatix.hg.zhidabus.db.dao.impl.NewsDaoImpl;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.db.DBNewsModel;
import com.dratatix.hg.zhidabus.model.json.JsonNewsData;
import com.dratatix.hg.zhidabus.model.json.JsonNewsResult;
import com.dratatix.hg.zhidabus.model.post.PostNewsModel;
import com.dratatix.hg.zhidabus.ui.adapter.NewsListAdapter;
import com.dratatix.hg.zhidabus.ui.view.plistview.PListView;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 *  消息Activity
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.fragment_news)
public class NewsActivity extends BaseActivity implements PListView.PListViewListener, FinderCallBack {

    @ViewById PListView plv;

    @Bean(NewsDaoImpl.class) NewsDao newsDao;

    @Bean FinderController fc;

    NewsListAdapter adapter;
    List<DBNewsModel> newsList = new ArrayList<>();

    @Pref Prefs_ prefs;

    /**
     * Holds the news id of the first shown item; refresh sends it to the server as v_id. "0" is
     * used for the very first fetch.
     */
    String id = "0";
    int pageNum = 1;
    /**
     * Number of pages: totalNum is derived from totalCnt, the row count, in initData.
     */
    int totalNum = 0;
    int totalCnt = 0;
    int pageCnt = 10;

    List<DBNewsModel> allList = new ArrayList<>();
    /**
     * Set in afterInject and cleared after the first init, so init runs only once per injection
     * even if views are bound again.
     */
    boolean isFirst = false;

    @AfterInject
    void afterInject() {
        isFirst = true;
        pageNum = 1;
    }

    @AfterViews
    void afterViews() {

        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20.0f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14.0f);
        if(isFirst){
            init();
            isFirst = false;
        }
        setTitleText("消息");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Background finder work stops while the activity is paused.
        fc.cancaleBackground();
        Logger.i("news-------------cancel-------------thread--------------in");
    }

    /**
     * 初始化数据
     */
    void init(){
        plv.setPullLoadEnable(true);
        plv.setPListViewListener(this);
        adapter = new NewsListAdapter(this);
        plv.setAdapter(adapter);

        initData();

        // With an empty table the list is filled from the server when the callback arrives.
        // Otherwise page one is shown straight from the database.
        if(allList.isEmpty()){
            if(!AndroidUtil.isNetworkConnected(this)){
                ToastUtil.showShort("网络异常");
            }else {
                startProgressDialog("正在加载...");
                getNewsFromServer(0);
            }
        }else{
            newsList = new ArrayList<>(getNewsByPageNum(pageNum));
            id = String.valueOf(newsList.get(0).getNewsId());
            adapter.setDatas(newsList);
        }
    }

    void initData(){
        allList = newsDao.queryAll();
        totalCnt = allList.size();
        // Rounds the page count up: 25 rows give (25+9)/10 = 3 pages, 5 rows give 1, and 0 rows
        // also give 1.
        totalNum = totalCnt < pageCnt ? 1 : (totalCnt + 9) / 10;
    }
    /**
     * 消息内容
     */
    @ItemClick
    void plv(DBNewsModel model){
        model.setRead(true);
        // The read flag is saved to the database before the list is shown again.
        newsDao.updateNews(model);
        // After a click the adapter shows the loaded pages again, with this item now read.
        adapter.setDatas(newsList);
        NewsDetailActivity_.intent(this).content(model.getNewsContent()).start();
    }
    /**
     * 从服务器拉取新闻信息
     */
    void getNewsFromServer(int id){
        PostNewsModel model = new PostNewsModel();
        // Asks the server for up to 10 items relative to the given id.
        model.v_count = 10;
        model.v_id = id;
        String path = model.toUrl();
        fc.getZhidaBusFinder(FinderType.NEWS_FIND)
                .getNews(path,this);

    }

    @Override
    public void onRefresh() {
        if(!AndroidUtil.isNetworkConnected(this)){
            ToastUtil.showShort("网络异常");
            plv.onLoadFinish();
        }else {
            // A refresh starts from page one again, so the callback replaces any pages loaded
            // earlier.
            pageNum = 1;
            getNewsFromServer(Integer.valueOf(id));
        }
    }

    @Override
    public void onLoadMore() {
        // More pages come from allList in memory; once pageNum reaches totalNum the user is told
        // everything is loaded.
        if(pageNum<totalNum){
            pageNum += 1;
            newsList.addAll(getNewsByPageNum(pageNum));
            adapter.setDatas(newsList);

            plv.onLoadFinish();
        }else {
            plv.onLoadFinish();
            ToastUtil.showShort("已加载全部");
        }

    }

    List<DBNewsModel> getNewsByPageNum(int pageNum){
        // Only the last page ends at totalCnt: with 25 rows, page 1 is subList(0,10) and page 3 is
        // subList(20,25).
        return allList.subList((pageNum-1)*10 ,pageNum < totalNum ?  pageNum*10 : totalCnt);
    }

    void sendUpdateBroadcast() {

        // Sends a broadcast with this action for any receiver registered for it.
        Intent intent = new Intent("com.dratatix.dl.zhidabus.update");
        sendBroadcast(intent);
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {

        stopProgressDialog();
        JsonNewsResult model = (JsonNewsResult)obj;
        // The pull header or footer is closed whatever the result.
        plv.onLoadFinish();
        // "00" is treated as success; any other code shows the no-messages toast.
        if(model.result.equals("00")){
            List<JsonNewsData> datas = model.responseBody.newsList;
            Iterator<JsonNewsData> iterator = datas.iterator();
            while(iterator.hasNext()){
                JsonNewsData news = iterator.next();
                    // Each returned item is stored as unread with its server id parsed to an int.
                    DBNewsModel dbNews = new DBNewsModel(Integer.valueOf(news.id),news.title,
                            news.content,news.timeadded,false);
                    newsDao.addNews(dbNews);

            }

            // The list is rebuilt from the whole table, not only from the new items.
            initData();
            if(!allList.isEmpty()){
                // Only the page at pageNum is kept, and id moves to that page's first item.
                newsList = new ArrayList<>(getNewsByPageNum(pageNum));
                id = String.valueOf(newsList.get(0).getNewsId());
                adapter.setDatas(newsList);
            }

        }
        else {
            ToastUtil.showLong("系统暂无任何消息");
        }



    }

    @Override
    public void onFailedCallBack(int type, Object obj) {

        stopProgressDialog();
        plv.onLoadFinish();
        // The failure object is read as a news result so it can be logged.
        JsonNewsResult model = (JsonNewsResult)obj;

        Logger.i("news------------------------------------------------"+model.toString());
    }
}

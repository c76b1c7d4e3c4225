/*
 * Shows the user's saved favourites in a swipe list and lets each row be opened or deleted. Rows
 * come from collectDao.queryAll() and are loaded into CollectListAdapter when the views are ready,
 * again on every resume, and again after each delete. Swiping a row shows a single red delete
 * item, which onMenuItemClick handles. Tapping a row branches on its collect type. The chosen data
 * is placed in the DataMemoryInstance singleton before the detail activity is started, so the next
 * screen receives its input through that shared state rather than through intent extras.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.app.ProgressDialog;
import android.view.Window;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.CollectDao;
import com.dratatix.hg.zhidabus.db.dao.impl.CollectDaoImpl;
import com.dratatix.hg.zhidabus.model.db.CollectLineData;
import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.ui.adapter.CollectListAdapter;
import com.dratatix.hg.zhidabus.ui.view.swipemenulistview.SwipeMenu;
import com.dratatix.hg.zhidabus.ui.view.swipemenulistview.SwipeMenuCreator;
import com.dratatix.hg.zhidabus.ui.view.swipemenulistview.SwipeMenuItem;
import com.dratatix.hg.zhidabus.ui.view.swipemenulistview.SwipeMenuListView;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Constant;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_my_collect)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CollectListActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener {
    private static final String TAG = "CollectListActivity";
    /**
     * 左右滑动效果列表控件
     */
    @ViewById
    SwipeMenuListView collectList;

    @Pref
    Prefs_ prefs;

    /**
     * 数据库操作类
     */
    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;

    ProgressDialog progressDialog;

    /**
     * 收藏列表适配器
     */
    CollectListAdapter adapter;

    @AfterViews
    void afterViews() {
        setTitleText(R.string.my_collect);
        // Both calls pass the stored text-size preference to ChangeTxtSizeUtil, with 20 for the
        // title and 14 for the right button as the base sizes.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);

        adapter = new CollectListAdapter(this);
        List<DBCollectModel> datas = collectDao.queryAll();
        // queryAll may return null here; an empty list is used instead so the adapter never starts
        // with null data.
        if (datas == null) {
            datas = new ArrayList<DBCollectModel>();
        }
        // Data is set before the adapter is attached, so the list draws its first layout already
        // filled.
        adapter.setDatas(datas);
        collectList.setAdapter(adapter);


        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds exactly one menu item, so the only index onMenuItemClick can receive is 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        CollectListActivity.this);
                // set item background
                deleteItem.setBackground(R.color.red);
                // set item title
                deleteItem.setTitle("删除");
                // set item width
                deleteItem.setWidth(AndroidUtil.dp2px(getApplicationContext(), 90));
                //设置字体
                deleteItem.setTitleSize(18);
                // The title colour is read from resources here, while the background is passed as
                // the colour resource id itself.
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        collectList.setMenuCreator(creator);
        // Swipe-menu taps are routed to onMenuItemClick on this activity.
        collectList.setOnMenuItemClickListener(this);
    }

    @Click
    void rightBtn() {
    }

    /**
     * The clicked adapter item is passed in as a DBCollectModel, so every item the adapter holds
     * must be of that type.
     */
    @ItemClick
    void collectList(DBCollectModel model) {
        // Only transfer and line favourites navigate. Any other type is ignored.
        switch (model.getCollectType()) {
            // 收藏的是公交收藏 11
            case Constant.COLLECT_TYPE_TRANSFER:
                // The model must be stored before the activity starts, because
                // CollectDetailActivity_ is given nothing through the intent.
                DataMemoryInstance.getInstance().collectModel = model;
                CollectDetailActivity_.intent(this).start();
                break;
            // 收藏的是路线收藏 22
            case Constant.COLLECT_TYPE_LINE:
                // A line favourite holds CollectLineData entries. Each entry is copied field by
                // field into a DBLineModel, because that is the type handed over in
                // searchLineList.
                List<CollectLineData> datalist = model.getLineDatas().lineDatas;
                // A null or empty line list starts no activity, so the tap does nothing.
                if (datalist != null && datalist.size() > 0) {
                    List<DBLineModel> list = new ArrayList<DBLineModel>();
                    for (int i = 0; i < datalist.size(); i++) {
                        DBLineModel dbLineModel = new DBLineModel();
                        dbLineModel.uuid = datalist.get(i).uuid;
                        dbLineModel.direction = datalist.get(i).direction;
                        dbLineModel.name = datalist.get(i).name;
                        dbLineModel.company = datalist.get(i).company;
                        dbLineModel.meter = datalist.get(i).meter;
                        dbLineModel.statnum = datalist.get(i).statnum;
                        dbLineModel.content = datalist.get(i).content;
                        dbLineModel.single = datalist.get(i).single;
                        dbLineModel.price = datalist.get(i).price;
                        dbLineModel.firstBus = datalist.get(i).firstBus;
                        dbLineModel.lastBus = datalist.get(i).lastBus;
                        dbLineModel.start = datalist.get(i).start;
                        dbLineModel.end = datalist.get(i).end;
                        dbLineModel.gpsList = datalist.get(i).gpsList;
                        dbLineModel.stationList = datalist.get(i).stationList;
                        dbLineModel.bdid = datalist.get(i).bdid;
                        dbLineModel.city = datalist.get(i).city;
                        // Index i always equals the list's current size, so this appends and keeps
                        // the saved order.
                        list.add(i, dbLineModel);
                    }
                    // As with the transfer branch, the shared field is set first and the activity
                    // is started afterwards.
                    DataMemoryInstance.getInstance().searchLineList = list;
                    LineDetailActivity_.intent(this).start();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so favourites added or removed elsewhere appear
        // without recreating the activity.
        adapter.setDatas(collectDao.queryAll());
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // index is the position of the tapped item inside the swipe menu; 0 is the delete item
        // built by the creator.
        switch (index) {
            case 0:
                // The database id is taken from the adapter row at the swiped position.
                int id = adapter.getItem(position).getId();
                collectDao.deleteById(id);
                // After deleting, the whole list is queried again instead of removing one row
                // locally, so the adapter stays in step with the database.
                adapter.setDatas(collectDao.queryAll());
                break;
        }
        // false : close the menu; true : not close the menu
        return false;
    }
}

/*
 * Lists bus stations and, when one is tapped, gathers the lines that serve it before opening a
 * station detail screen. Under the title "附近站点" it asks the server for stations near the saved
 * location through a pull-to-refresh list, widening the search distance by 1000 per page. Under
 * any other title it shows the station list already held in DataMemoryInstance. A tap sends all of
 * the station's line names in one request, and the callbacks merge the replies into lineDetailMap
 * and lineUidMap keyed by line name; doUi then turns them into LineModel entries for the detail
 * screen, and onResume empties them so each tap starts fresh.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.controller.FinderController;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.LineDao;
import com.dratatix.hg.zhidabus.db.dao.impl.LineDaoImpl;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.ModelUtil;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.model.db.LineModel;
import com.dratatix.hg.zhidabus.model.json.JsonLineResult;
import com.dratatix.hg.zhidabus.model.json.JsonLinesData;
import com.dratatix.hg.zhidabus.model.json.JsonLinesResult;
import com.dratatix.hg.zhidabus.model.json.JsonStationData;
import com.dratatix.hg.zhidabus.model.json.JsonStationResult;
import com.dratatix.hg.zhidabus.model.post.PostLineModel;
import com.dratatix.hg.zhidabus.model.post.PostSearchLineByNamesModel;
import com.dratatix.hg.zhidabus.model.post.PostSearchStationsByLatlngModel;
import com.dratatix.hg.zhidabus.ui.adapter.StationListAdapter;
import com.dratatix.hg.zhidabus.ui.view.plistview.PListView;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 显示用户搜索的站台列表，或根据用户定位获取附近站台列表
 */
@EActivity(R.layout.activity_station_list)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class StationListActivity extends BaseActivity implements
		OnGetPoiSearchResultListener, FinderCallBack, PListView.PListViewListener {
	
	/**
	 * index counts finished line lookups and size is the number of line names for the tapped
	 * station. doUi runs when they become equal, or when the one reply of the search by names comes.
	 */
	int itemId;
	String[] lines;
	String station,city;
	int size=0, index=0;
	@ViewById
	PListView stationList;
	@ViewById
	ListView normalList;
	@Extra
	String title;
	PoiSearch mPoiSearch;
	StationListAdapter adapter;
	List<DBStationModel> datas=new ArrayList<DBStationModel>();
	Map<String,String> lineDetailMap=new HashMap<String,String>();
	Map<String,String> lineUidMap=new HashMap<String,String>();
	List<LineModel> list=new ArrayList<LineModel>();
	private LatLng mCurrentLocation;
	@Pref
	Prefs_ prefs;
	private int pageNum = 1, pageCnt = 10;
	private boolean isLoading = false, needRefresh=false,hasMore=true;
	private String searchType;//附近-nearby 搜线路-line
	@ViewById(R.id.home_page_line_emp)
	LinearLayout home_page_line_emp;
	@Bean
	FinderController fc;
	@Bean(LineDaoImpl.class)
	LineDao lineDao;
	
	@AfterViews
	void afterViews(){
		ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
		ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
		city=prefs.city().get();
		setTitleText(title);
		adapter=new StationListAdapter(StationListActivity.this);
		stationList.setEmptyView(home_page_line_emp);
		normalList.setEmptyView(home_page_line_emp);
		// The title extra selects the mode: the nearby title uses the paged pull list and server
		// queries, while any other title reuses the stored search result and offers a map button
		// instead.
		if(title.equals("附近站点")){
			// The preferences keep coordinates as raw long bits, so each is turned back into a
			// double here; this location is read once, and later refreshes reuse it.
			mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));
			stationList.setVisibility(View.VISIBLE);
			normalList.setVisibility(View.GONE);
			stationList.setAdapter(adapter);
			stationList.setPullLoadEnable(true);
			stationList.setPListViewListener(this);
			stationList.startRefresh();
		}else{//用户输入站台
			stationList.setVisibility(View.GONE);
			normalList.setVisibility(View.VISIBLE);
			normalList.setAdapter(adapter);
			setRightBtnText(R.string.map);
			setRightBtn(R.drawable.submit_selector);
			// datas now refers to the same list object as DataMemoryInstance.searchStationList, so
			// the adapter reads that shared list.
			datas=DataMemoryInstance.getInstance().searchStationList;
			adapter.setDatas(datas);
		}
	}
	
	@Click
	void rightBtn(){
		MapActivity_.intent(this).type("station").start();
	}
	
	@ItemClick
	void stationList(int position){
		clickItem(position);
	}
	
	@ItemClick
	void normalList(int position){
		// clickItem reads datas at position-1, the numbering the pull list uses, so the plain
		// list's zero-based position is raised by one to land on the same entry.
		clickItem(position+1);
	}
	
	void clickItem(int position){
		if (!AndroidUtil.isNetworkConnected(StationListActivity.this)) {
			ToastUtil.showShort("网络异常");
			return;
		}
		startProgressDialog("正在加载...");
		// The station name becomes the detail screen's title, and itemId keeps the zero-based
		// index that doUi reduces modulo 5 into a style, e.g. item 7 gives style 2.
		station=datas.get(position-1).name;
		itemId=position-1;
		String line=datas.get(position-1).lineNames;
		// lineNames is a comma-separated list, and all its names go in one search by names.
		lines=line.split(",");
		size=lines.length;
		index=0;
		// searchType tells onGetPoiResult to read any POI result as lines rather than stations.
		searchType="line";
		PostSearchLineByNamesModel model=new PostSearchLineByNamesModel();
		model.names=line;
		String path=model.toUrl();
		// The reply comes back through onFindDataCallBack with type SEARCH_LINES_BYNAMES, or
		// through onFailedCallBack.
		fc.getZhidaBusFinder(FinderType.SEARCH_LINES_BYNAMES).searchLines(path, this);
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// searchType, set by loadData or clickItem, decides whether this POI result is read as a
		// page of stations or as lines for the tapped station.
		if(searchType.equals("nearby")){
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				stopProgressDialog();
		        return;
		    }
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
		    	int num=0;
		    	List<DBStationModel> list=new ArrayList<DBStationModel>();
		        for (PoiInfo poi : result.getAllPoi())
		            if (poi.type == PoiInfo.POITYPE.BUS_STATION
		            		|| poi.type == PoiInfo.POITYPE.SUBWAY_STATION) {
		            	num++;
					    DBStationModel stationModel=new DBStationModel();
					    stationModel.name=poi.name;
					    // The POI address is stored as lineNames, the string clickItem later
					    // splits on commas into line names.
					    stationModel.lineNames=poi.address;
					    stationModel.latitude=poi.location.latitude;
					    stationModel.longitude=poi.location.longitude;
					    Logger.i("num:" + num + "\n" + stationModel.toString());
		            	list.add(stationModel);
		            }
				stopProgressDialog();
		        /**头部刷新完成，底部刷新完成*/
				isLoading = false;
				stationList.onLoadFinish();
				// This path appends to datas, and needRefresh picks whether the adapter is
				// replaced or extended.
				if(!list.isEmpty()){
					datas.addAll(list);
					DataMemoryInstance.getInstance().searchStationList = datas;
					if(needRefresh){
						adapter.setDatas(list);
					}else{
						adapter.addDatas(list);
					}
					// A page shorter than pageCnt (10) ends paging, e.g. 7 stations sets hasMore
					// to false and 10 keeps it true.
					hasMore=list.size() >= pageCnt;
				}else{
					hasMore=false;
				}
			}
		}else if(searchType.equals("line")){
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				// A not-found result still counts as a finished lookup, but this path returns
				// without checking whether index has reached size.
				index++;
		        return;
		    }
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
	        	index++;
		        for (PoiInfo poi : result.getAllPoi())
		            if (poi.type == PoiInfo.POITYPE.BUS_LINE
		            		|| poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
		            	
		            	// The POI name is split at the first "(" into line name and direction,
		            	// e.g. "5路(A-B)" gives title "5路" and desc "A-B".
		            	String[] str=poi.name.split("\\(");
		            	String title=str[0];
		            	String desc=str[1].replaceAll("\\)", "");
		            	// A further direction for a known title is added on a new line, with its
		            	// uid joined by ";", unless the detail already contains it; e.g. "A-B"
		            	// then "B-A" gives "A-B\nB-A" and "u1;u2".
		            	if(lineDetailMap.get(title)!=null){
		            		if(!lineDetailMap.get(title).contains(desc)){
		            			lineDetailMap.put(title, lineDetailMap.get(title)+"\n"+desc);
		            			lineUidMap.put(title, lineUidMap.get(title)+";"+poi.uid);
		            		}
		            	}else{
		            		lineDetailMap.put(title, desc);
		            		lineUidMap.put(title, poi.uid);
		            	}
		            }
		        if(index==size){
		        	doUi(true);
		        }
		    }
		}
	}
	
	/**
	 * Runs on the UI thread even when called from a callback or background method, so it can close
	 * the dialog and start the next screen.
	 */
	@UiThread
	void doUi(boolean success){
		if(success){
			// Entries follow the order of the tapped station's names; names with no detail are
			// skipped, and lines the replies return under other names are dropped.
			for(String lineName:lines){
				if(!TextUtils.isEmpty(lineDetailMap.get(lineName))){
					LineModel model=new LineModel();
					model.name=lineName;
		        	model.detail=lineDetailMap.get(lineName);
		        	model.uid=lineUidMap.get(lineName);
					list.add(model);
				}
			}
			// The lines reach StationDetailActivity through DataMemoryInstance rather than intent
			// extras.
			DataMemoryInstance.getInstance().lineList=list;
			stopProgressDialog();
			StationDetailActivity_.intent(StationListActivity.this).title(station).styleId(itemId%5).start();
		}else{
			stopProgressDialog();
			ToastUtil.showShort("抱歉，未找到结果");
		}
	}
	
	/**
	 * Looks up a line in the local database by uuid on a background thread and builds each
	 * direction as "start-end"; only the first uuid seen for a name is kept.
	 */
	@Background
	void getLineDetail(String uuid){
		List<DBLineModel> list=lineDao.queryByUuid(uuid);
		if(list!=null && !list.isEmpty()){
			for(DBLineModel line:list){
	        	String title=line.name;
	        	String desc=line.start+"-"+line.end;
	        	if(lineDetailMap.get(title)!=null){
	            		lineDetailMap.put(title, lineDetailMap.get(title)+"\n"+desc);
	        	}else{
	            		lineDetailMap.put(title, desc);
	        	}
	            if(lineUidMap.get(title)==null){
	            	lineUidMap.put(title, line.uuid);
	            }
			}
			index++;
            if(index==size){
            	doUi(true);
            }
		}else{
			// With nothing stored locally, the server is asked instead, and its reply arrives in
			// the last branch of onFindDataCallBack.
			getLineDetailFromServer(uuid);
		}
	}
	
	@Background
	void getLineDetailFromServer(String uuid){
		Logger.i("getLineDetailFromServer");
		PostLineModel model=new PostLineModel();
		model.v_line_uuid=uuid;
		String path=model.toUrl();
		fc.getZhidaBusFinder(FinderType.LINE_INFO_FIND).getLineInfo(path, this);
		Logger.i("executeRequest "+path);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the maps and giving list a new object keeps lines from the previous tap out of
		// the next one, and leaves the list already handed to DataMemoryInstance unchanged.
		lineDetailMap.clear();
		lineUidMap.clear();
		list=new ArrayList<LineModel>();
		DataMemoryInstance.getInstance().lineList=null;
	}
	
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // The POI search object exists only if it was created, so it is released only when not
        // null.
        if(mPoiSearch!=null){
        	mPoiSearch.destroy();
        }
    }

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		// The type matches the FinderType used for the request; anything other than the two below
		// is single-line info from getLineDetailFromServer.
		if(type == FinderType.SEARCH_LINES_BYNAMES){
			JsonLinesResult model=(JsonLinesResult) obj;
			if (model.result.equals("00")) {
				if(model.responseBody!=null && model.responseBody.lines!=null){
					for(JsonLinesData jsonLinesData:model.responseBody.lines){
	            		// index rises once per returned line, not per requested name, so it need
	            		// not reach size: a name may return no line, or one line per direction.
	            		index++;
			        	String title=jsonLinesData.name;
			        	String desc=jsonLinesData.detail;
			        	if(lineDetailMap.get(title)!=null){
			            	if(!lineDetailMap.get(title).contains(desc)){
			            		lineDetailMap.put(title, lineDetailMap.get(title)+"\n"+desc);
			            		lineUidMap.put(title, lineUidMap.get(title)+";"+jsonLinesData.uid);
			            	}
			        	}else{
			            	lineDetailMap.put(title, desc);
			            	lineUidMap.put(title, jsonLinesData.uid);
			        	}
					}
				}
				// The one reply answers every name; with no line in it, not found is shown.
				doUi(index>0);
			}
		}else if(type == FinderType.SEARCH_STATIONS_BYLATLNG){
			// Each reply replaces the whole list instead of appending, matching loadData, which
			// widens the distance rather than asking for a next page; an empty reply leaves the
			// list and hasMore as they were.
			JsonStationResult model=(JsonStationResult) obj;
	    	int num=0;
	    	List<DBStationModel> list=new ArrayList<DBStationModel>();
	        for (JsonStationData jsonStationData : model.responseBody.stations)
            {
            	num++;
            	DBStationModel stationModel=new DBStationModel();
            	stationModel.name=jsonStationData.name;
            	stationModel.lineNames=jsonStationData.lineNames;
            	stationModel.latitude=jsonStationData.latitude;
            	stationModel.longitude=jsonStationData.longitude;
            	Logger.i("num:" + num + "\n" + stationModel.toString());
            	list.add(stationModel);
            }
			stopProgressDialog();
	        /**头部刷新完成，底部刷新完成*/
			isLoading = false;
			stationList.onLoadFinish();
			if(!list.isEmpty()){
				datas.clear();
				datas.addAll(list);
				DataMemoryInstance.getInstance().searchStationList = datas;
				adapter.setDatas(list);
				hasMore=list.size() >= pageCnt;
			}
		}else{
			// A single line's info, as requested by getLineDetailFromServer: each direction
			// becomes "start-end", and index rises once per reply; a result other than "00" shows
			// not found.
			JsonLineResult model=(JsonLineResult) obj;
			if (model.result.equals("00")) {
				List<DBLineModel> list=ModelUtil.JsonLineToDBLine(model);
				if(list!=null){
					for(DBLineModel line:list){
			        	String title=line.name;
			        	String desc=line.start+"-"+line.end;
			        	if(lineDetailMap.get(title)!=null){
			            		lineDetailMap.put(title, lineDetailMap.get(title)+"\n"+desc);
			        	}else{
			            		lineDetailMap.put(title, desc);
			        	}
			            if(lineUidMap.get(title)==null){
			            	lineUidMap.put(title, line.uuid);
			            }
					}
					index++;
		            if(index==size){
		            	doUi(true);
		            }
				}
			}else{
				doUi(false);
			}
		}
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		// Any failure, whether a station load or a line lookup, ends the pull list's loading state
		// and shows not found through doUi(false).
		isLoading = false;
		stationList.onLoadFinish();
		doUi(false);
	}

	@Override
	public void onRefresh() {
		System.out.println("onRefresh");
		if (!AndroidUtil.isNetworkConnected(StationListActivity.this)) {
			ToastUtil.showShort("网络异常");
			stationList.onLoadFinish();
			return;
		}
		// A refresh while a load is running is ignored; otherwise paging restarts at page 1 and
		// the next reply replaces the list.
		if (!isLoading) {
			needRefresh = true;
			hasMore = true;
			pageNum=1;
			loadData();
		}
	}

	@Override
	public void onLoadMore() {
		System.out.println("onLoadMore");
		// The footer is closed right away when a load is running, the network is down, or the last
		// page was reached.
		if (isLoading) {
			stationList.onLoadFinish();
			return;
		}
		if (!AndroidUtil.isNetworkConnected(StationListActivity.this)) {
			ToastUtil.showShort("网络异常");
			stationList.onLoadFinish();
			return;
		}
		if (hasMore)
			loadMore();
		else {
			stationList.onLoadFinish();
			ToastUtil.showShort("已加载全部");
		}
	}
	
	void loadData(){
		isLoading=true;
		if (!AndroidUtil.isNetworkConnected(StationListActivity.this)) {
			ToastUtil.showShort("网络异常");
			isLoading=false;
			stationList.onLoadFinish();
			return;
		}
		// A stored latitude equal to Double.MIN_VALUE is treated as no known location, so no query
		// is sent.
		if(Double.longBitsToDouble(prefs.latitude().get())==Double.MIN_VALUE){
			ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
			isLoading=false;
			stationList.onLoadFinish();
			return;
		}
		startProgressDialog("正在查询...");
		searchType="nearby";
		PostSearchStationsByLatlngModel model=new PostSearchStationsByLatlngModel();
		model.lat=mCurrentLocation.latitude;
		model.lng=mCurrentLocation.longitude;
		// The distance grows with the page, e.g. page 1 asks for 1000 and page 3 for 3000.
		model.distance=pageNum*1000;
		String path=model.toUrl();
		fc.getZhidaBusFinder(FinderType.SEARCH_STATIONS_BYLATLNG).searchStationsByLatlng(path, this);
	}

	void loadMore() {
		needRefresh = false;
		hasMore = true;
		// pageNum is raised before loadData, so the next request covers a wider distance.
		pageNum++;
		loadData();
	}
}

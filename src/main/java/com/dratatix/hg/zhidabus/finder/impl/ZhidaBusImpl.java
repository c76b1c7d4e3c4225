/*
 * Implements every ZhidaBusFinder operation with one pattern. Each method runs on an
 * AndroidAnnotations background thread and fetches the URL through the shared OkHttpClientManager
 * singleton, which parses the JSON into a model class. It then logs that model re-serialized with
 * Gson and compares its result code with a success constant. The outcome goes through doUi, which
 * the generated bean subclass moves onto the UI thread. Any exception, including a null response,
 * becomes a failure callback carrying a fresh model with a fixed message in rcontent. Each method
 * tags its callback with its own FinderType constant, and that tag is how a shared FinderCallBack
 * tells responses apart.
 */
package com.dratatix.hg.zhidabus.finder.impl;

import com.google.gson.Gson;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.finder.ZhidaBusFinder;
import com.dratatix.hg.zhidabus.http.OkHttpClientManager;
import com.dratatix.hg.zhidabus.model.json.JsonBaseModel;
import com.dratatix.hg.zhidabus.model.json.JsonBusResult;
import com.dratatix.hg.zhidabus.model.json.JsonBusStateResult;
import com.dratatix.hg.zhidabus.model.json.JsonEvaluateResult;
import com.dratatix.hg.zhidabus.model.json.JsonFeedbackResult;
import com.dratatix.hg.zhidabus.model.json.JsonLineResult;
import com.dratatix.hg.zhidabus.model.json.JsonLineStationResult;
import com.dratatix.hg.zhidabus.model.json.JsonLinesResult;
import com.dratatix.hg.zhidabus.model.json.JsonNewsResult;
import com.dratatix.hg.zhidabus.model.json.JsonStationResult;
import com.dratatix.hg.zhidabus.util.Constant;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class ZhidaBusImpl implements ZhidaBusFinder {

    /**
     * Every background method here has a distinct id, 1 through 13, and AndroidAnnotations lets
     * callers cancel pending runs of one operation with BackgroundExecutor.cancelAll(id). The ids
     * do not follow the order of the methods in this class, so look them up before cancelling.
     */
    @Background(id = "1")
    @Override
    public void getOneBusStation(String url, FinderCallBack back) {
        try {
            // A synchronous GET on the worker thread; OkHttpClientManager both sends the request
            // and parses the body into JsonBusResult.
            JsonBusResult getBusStationResult = OkHttpClientManager.getInstance().sendHttpGet(url, JsonBusResult.class);
            Logger.json(new Gson().toJson(getBusStationResult));
            // A null response or null result field throws here, so it is reported through the
            // catch block as a BUS_POSITION_FIND failure, the same as a network error.
            if (getBusStationResult.result.equals(Constant.RESULT_SUCCESS_00)) {
                doUi(true, FinderType.BUS_POSITION_FIND, getBusStationResult, back);
            } else {
                // Replaces whatever rcontent the server sent with the fixed failure text, so the
                // UI shows the same message for a server-side rejection as for an exception.
                getBusStationResult.rcontent = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
                doUi(false, FinderType.BUS_POSITION_FIND, getBusStationResult, back);
            }
        } catch (Exception e) {
            JsonBusResult result = new JsonBusResult();
            result.rcontent = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
            doUi(false, FinderType.BUS_POSITION_FIND, result, back);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getOneBusStation with JsonLineResult and LINE_INFO_FIND; the failure text is
     * identical, so only the type tag separates the two.
     */
    @Background(id = "2")
    @Override
    public void getLineInfo(String url, FinderCallBack back) {
        try {
            JsonLineResult getLineResult = OkHttpClientManager.getInstance().sendHttpGet(url, JsonLineResult.class);
            // Gson re-serializes the parsed model only for logging; a null model logs as "null"
            // and the failure surfaces on the next line instead.
            Logger.json(new Gson().toJson(getLineResult));
            if (getLineResult.result.equals(Constant.RESULT_SUCCESS_00)) {
                doUi(true, FinderType.LINE_INFO_FIND, getLineResult, back);
            } else {
                getLineResult.rcontent = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
                doUi(false, FinderType.LINE_INFO_FIND, getLineResult, back);
            }
        } catch (Exception e) {
            JsonLineResult lineResult = new JsonLineResult();
            lineResult.rcontent = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
            doUi(false, FinderType.LINE_INFO_FIND, lineResult, back);
            e.printStackTrace();
        }
    }

    @Background(id = "3")
    @Override
    public void getNews(String url, FinderCallBack back) {
        try {
            JsonNewsResult getNewsResult = OkHttpClientManager.getInstance().sendHttpGet(url, JsonNewsResult.class);
            Logger.json(new Gson().toJson(getNewsResult));
            if (getNewsResult.result.equals(Constant.RESULT_SUCCESS_00)) {
                doUi(true, FinderType.NEWS_FIND, getNewsResult, back);
            } else {
                // Unlike most methods here, a non-success code keeps the server's own rcontent, so
                // the failure handler may show server text; only the exception path uses the fixed
                // message.
                doUi(false, FinderType.NEWS_FIND, getNewsResult, back);
            }
        } catch (Exception e) {
            JsonNewsResult newsResult = new JsonNewsResult();
            newsResult.rcontent = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
            doUi(false, FinderType.NEWS_FIND, newsResult, back);
            e.printStackTrace();
        }
    }

    @Background(id = "5")
    @Override
    public void evaluate(String url, FinderCallBack back) {
        try {
            // Evaluation is sent as a GET, so all evaluation data must already be encoded in the
            // URL.
            JsonEvaluateResult postEvaluateResult = OkHttpClientManager.getInstance().sendHttpGet(url, JsonEvaluateResult.class);
            Logger.json(new Gson().toJson(postEvaluateResult));
            // Success here is tested against RESULT_SUCCESS rather than the RESULT_SUCCESS_00 used
            // by the fetch methods; feedBack and uploadRequest use the same RESULT_SUCCESS
            // constant.
            if (postEvaluateResult.result.equals(Constant.RESULT_SUCCESS)) {
                doUi(true, FinderType.EVALUATE_FIND, postEvaluateResult, back);
            } else {
                postEvaluateResult.rcontent = "\u7ebf\u8def\u8bc4\u4ef7\u5931\u8d25";
                doUi(false, FinderType.EVALUATE_FIND, postEvaluateResult, back);
            }
        } catch (Exception e) {
            // The exception path sends a plain JsonBaseModel, not a JsonEvaluateResult. An EVALUATE_FIND
            // failure handler should rely only on base fields.
            JsonBaseModel baseModel = new JsonBaseModel();
            baseModel.rcontent = "\u7ebf\u8def\u8bc4\u4ef7\u5931\u8d25";
            doUi(false, FinderType.EVALUATE_FIND, baseModel, back);
            e.printStackTrace();
        }

    }

    @Background(id = "6")
    @Override
    public void satisfaction(String url, FinderCallBack back) {
        try {
            // Parsed straight into JsonBaseModel, so SATISFACTION_FIND handlers receive only the
            // base fields on both success and failure.
            JsonBaseModel satisfactionResult = OkHttpClientManager.getInstance().sendHttpGet(url, JsonBaseModel.class);
            Logger.json(new Gson().toJson(satisfactionResult));
            if (satisfactionResult.result.equals(Constant.RESULT_SUCCESS_00)) {
                doUi(true, FinderType.SATISFACTION_FIND, satisfactionResult, back);
            } else {
                satisfactionResult.rcontent = "\u63d0\u4ea4\u6570\u636e\u5931\u8d25";
                doUi(false, FinderType.SATISFACTION_FIND, satisfactionResult, back);
            }
        } catch (Exception e) {
            JsonBaseModel baseModel = new JsonBaseModel();
            baseModel.rcontent = "\u63d0\u4ea4\u6570\u636e\u5931\u8d25";
            doUi(false, FinderType.SATISFACTION_FIND, baseModel, back);
            e.printStackTrace();
        }
    }

    @Background(id = "4")
    @Override
    public void feedBack(String url, FinderCallBack back) {
        try {
            // Feedback also goes out as a GET with its content in the URL, and the reply is parsed
            // as JsonFeedbackResult.
            JsonFeedbackResult feedBackResult = OkHttpClientManager.getInstance().sendHttpGet(url,
                    JsonFeedbackResult.class);
            Logger.json(new Gson().toJson(feedBackResult));
            if (feedBackResult.result.equals(Constant.RESULT_SUCCESS)) {
                doUi(true, FinderType.FEEDBACK_FIND, feedBackResult, back);
            } else {
                feedBackResult.rcontent = "\u53d1\u9001\u5931\u8d25";
                doUi(false, FinderType.FEEDBACK_FIND, feedBackResult, back);
            }
        } catch (Exception e) {
            JsonFeedbackResult feedbackResult = new JsonFeedbackResult();
            feedbackResult.rcontent = "\u53d1\u9001\u5931\u8d25";
            doUi(false, FinderType.FEEDBACK_FIND, feedbackResult, back);
            e.printStackTrace();
        }
    }

    @Background(id = "8")
    @Override
    public void getLineStation(String url, FinderCallBack back) {
        try {
            JsonLineStationResult lineStationResult = OkHttpClientManager.getInstance().sendHttpGet(url,
                    JsonLineStationResult.class);
            Logger.json(new Gson().toJson(lineStationResult));
            if (lineStationResult.result.equals(Constant.RESULT_SUCCESS_00)) {
                doUi(true, FinderType.LINE_STATION_INFO, lineStationResult, back);
            } else {
                // This failure text is the same one feedBack uses, so handlers cannot separate the
                // two by rcontent and must rely on the LINE_STATION_INFO tag.
                lineStationResult.rcontent = "\u53d1\u9001\u5931\u8d25";
                doUi(false, FinderType.LINE_STATION_INFO, lineStationResult, back);
            }
        } catch (Exception e) {
            // The exception path sends a JsonFeedbackResult rather than a JsonLineStationResult,
            // so a LINE_STATION_INFO failure handler should read only base fields.
            JsonFeedbackResult feedbackResult = new JsonFeedbackResult();
            feedbackResult.rcontent = "\u53d1\u9001\u5931\u8d25";
            doUi(false, FinderType.LINE_STATION_INFO, feedbackResult, back);
            e.printStackTrace();
        }
    }

    @Background(id = "9")
    @Override
    public void getBusState(String url, FinderCallBack back) {
        try {
            JsonBusStateResult busStateResult = OkHttpClientManager.getInstance().sendHttpGet(url, JsonBusStateResult
                    .class);
            Logger.json(new Gson().toJson(busStateResult));
            if (busStateResult.result.equals(Constant.RESULT_SUCCESS_00)) {
                doUi(true, FinderType.BUS_STATE_FIND, busStateResult, back);
            } else {
                busStateResult.rcontent = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
                doUi(false, FinderType.BUS_STATE_FIND, busStateResult, back);
            }
        } catch (Exception e) {
            JsonBusStateResult stateResult = new JsonBusStateResult();
            stateResult.rcontent = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
            doUi(false, FinderType.BUS_STATE_FIND, stateResult, back);
            e.printStackTrace();
        }
    }

    /**
     * Parses the same JsonLineStationResult as getLineStation. Only LINE_DETAIL_FIND against
     * LINE_STATION_INFO lets the callback tell the two apart.
     */
    @Background(id = "13")
    @Override
    public void getLineDetail(String url, FinderCallBack back) {
        try {
            JsonLineStationResult lineStationResult = OkHttpClientManager.getInstance().sendHttpGet(url,
                    JsonLineStationResult.class);
            Logger.json(new Gson().toJson(lineStationResult));
            if (lineStationResult.result.equals(Constant.RESULT_SUCCESS_00)) {
                doUi(true, FinderType.LINE_DETAIL_FIND, lineStationResult, back);
            } else {
                lineStationResult.rcontent = "\u53d1\u9001\u5931\u8d25";
                doUi(false, FinderType.LINE_DETAIL_FIND, lineStationResult, back);
            }
        } catch (Exception e) {
            // As in getLineStation, the exception model is a JsonFeedbackResult, so a
            // LINE_DETAIL_FIND failure handler cannot cast it to JsonLineStationResult.
            JsonFeedbackResult feedbackResult = new JsonFeedbackResult();
            feedbackResult.rcontent = "\u53d1\u9001\u5931\u8d25";
            doUi(false, FinderType.LINE_DETAIL_FIND, feedbackResult, back);
            e.printStackTrace();
        }
    }

    @Background(id = "7")
    @Override
    public void uploadRequest(String url, List<File> files, FinderCallBack back) {
        try {
            // Sends the files through uploadListFile instead of sendHttpGet and parses the reply
            // as JsonFeedbackResult.
            JsonFeedbackResult uploadResult = OkHttpClientManager.getInstance().uploadListFile(url, files, JsonFeedbackResult
                    .class);
            Logger.json(new Gson().toJson(uploadResult));

            // This null check guards only the extra info log; a null uploadResult still throws at
            // the result comparison below and ends in the catch with the upload failure message.
            if (uploadResult != null) {
                Logger.i(new Gson().toJson(uploadResult));
            }
            if (uploadResult.result.equals(Constant.RESULT_SUCCESS)) {
                doUi(true, FinderType.UPLOAD_FIND, uploadResult, back);
            } else {
                // A non-success reply is passed on with the server's rcontent untouched.
                doUi(false, FinderType.UPLOAD_FIND, uploadResult, back);
            }
        } catch (Exception e) {
            // This catch prints no stack trace, so the exception itself is discarded and only the
            // fixed upload message reaches the callback.
            JsonBaseModel baseModel = new JsonBaseModel();
            baseModel.rcontent = "\u4e0a\u4f20\u5931\u8d25";
            doUi(false, FinderType.UPLOAD_FIND, baseModel, back);
        }
    }

    @Background(id = "11")
    @Override
    public void searchLines(String url, FinderCallBack back) {
        try {
            // Declared as JsonBaseModel but parsed as JsonLinesResult, so a SEARCH_LINES_BYNAMES
            // success handler can cast the model to JsonLinesResult.
            JsonBaseModel searchLinesResult = OkHttpClientManager.getInstance().sendHttpGet(url, JsonLinesResult.class);
            Logger.json(new Gson().toJson(searchLinesResult));
            if (searchLinesResult.result.equals(Constant.RESULT_SUCCESS_00)) {
                doUi(true, FinderType.SEARCH_LINES_BYNAMES, searchLinesResult, back);
            } else {
                searchLinesResult.rcontent = "\u63d0\u4ea4\u6570\u636e\u5931\u8d25";
                doUi(false, FinderType.SEARCH_LINES_BYNAMES, searchLinesResult, back);
            }
        } catch (Exception e) {
            // On this path the model is a plain JsonBaseModel, so a SEARCH_LINES_BYNAMES failure
            // handler must not cast it to JsonLinesResult.
            JsonBaseModel baseModel = new JsonBaseModel();
            baseModel.rcontent = "\u63d0\u4ea4\u6570\u636e\u5931\u8d25";
            doUi(false, FinderType.SEARCH_LINES_BYNAMES, baseModel, back);
            e.printStackTrace();
        }
    }

    @Background(id = "10")
    @Override
    public void searchStation(String url, FinderCallBack back) {
        try {
            // Parsed as JsonStationResult through a base-typed variable, so a
            // SEARCH_STATIONS_BYNAME success handler can cast the model to JsonStationResult; the
            // exception path below sends a plain JsonBaseModel instead.
            JsonBaseModel searchStationsResult = OkHttpClientManager.getInstance().sendHttpGet(url,
                    JsonStationResult.class);
            Logger.json(new Gson().toJson(searchStationsResult));
            if (searchStationsResult.result.equals(Constant.RESULT_SUCCESS_00)) {
                doUi(true, FinderType.SEARCH_STATIONS_BYNAME, searchStationsResult, back);
            } else {
                searchStationsResult.rcontent = "\u63d0\u4ea4\u6570\u636e\u5931\u8d25";
                doUi(false, FinderType.SEARCH_STATIONS_BYNAME, searchStationsResult, back);
            }
        } catch (Exception e) {
            JsonBaseModel baseModel = new JsonBaseModel();
            baseModel.rcontent = "\u63d0\u4ea4\u6570\u636e\u5931\u8d25";
            doUi(false, FinderType.SEARCH_STATIONS_BYNAME, baseModel, back);
            e.printStackTrace();
        }
    }

    @Background(id = "12")
    @Override
    public void searchStationsByLatlng(String url, FinderCallBack back) {
        try {
            // Uses the same JsonStationResult model as searchStation, so SEARCH_STATIONS_BYLATLNG
            // is the only thing that separates nearby-station results from name-search results in
            // the callback.
            JsonBaseModel searchStationsByLatlngResult = OkHttpClientManager.getInstance().sendHttpGet(url,
                    JsonStationResult.class);
            Logger.json(new Gson().toJson(searchStationsByLatlngResult));
            if (searchStationsByLatlngResult.result.equals(Constant.RESULT_SUCCESS_00)) {
                doUi(true, FinderType.SEARCH_STATIONS_BYLATLNG, searchStationsByLatlngResult, back);
            } else {
                searchStationsByLatlngResult.rcontent = "\u63d0\u4ea4\u6570\u636e\u5931\u8d25";
                doUi(false, FinderType.SEARCH_STATIONS_BYLATLNG, searchStationsByLatlngResult, back);
            }
        } catch (Exception e) {
            JsonBaseModel baseModel = new JsonBaseModel();
            baseModel.rcontent = "\u63d0\u4ea4\u6570\u636e\u5931\u8d25";
            doUi(false, FinderType.SEARCH_STATIONS_BYLATLNG, baseModel, back);
            e.printStackTrace();
        }
    }


    // Delivers the result to the callback on the UI thread.
    @UiThread
    void doUi(boolean success, int type, JsonBaseModel model, FinderCallBack callBack) {
        // callBack is dereferenced without a check. When doUi runs through the generated subclass,
        // this happens on the UI thread outside the worker's try block, so a null callback passed
        // to any finder method is not caught there.
        if (success) {
            // The model arrives as Object, and its runtime class depends on which path the calling
            // method took, so handlers should pick a cast from the type tag and, on failure,
            // expect only base fields.
            callBack.onFindDataCallBack(type, model);
        } else {
            callBack.onFailedCallBack(type, model);
        }
    }
}

/*
 * Sends each kind of request through the finder to the local bus server and checks the decoded
 * replies. setUp starts the server and clears static state through TestApp, then takes finder 0
 * from the generated controller. Each test builds a request model, turns it into a URL with toUrl
 * and passes it with a fresh Reply. It then blocks in Reply.await, which pumps the main looper
 * until a callback lands and checks the success flag and the type number the finder reported. The
 * submission test finally reads back what the server recorded.
 */
package com.dratatix.hg.zhidabus.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.controller.FinderController_;
import com.dratatix.hg.zhidabus.model.json.JsonBaseModel;
import com.dratatix.hg.zhidabus.model.json.JsonBusStateData;
import com.dratatix.hg.zhidabus.model.json.JsonBusStateResult;
import com.dratatix.hg.zhidabus.model.json.JsonEvaluateResult;
import com.dratatix.hg.zhidabus.model.json.JsonFeedbackResult;
import com.dratatix.hg.zhidabus.model.json.JsonLineInfo;
import com.dratatix.hg.zhidabus.model.json.JsonLineResult;
import com.dratatix.hg.zhidabus.model.json.JsonLineStationResult;
import com.dratatix.hg.zhidabus.model.json.JsonLinesResult;
import com.dratatix.hg.zhidabus.model.json.JsonNewsResult;
import com.dratatix.hg.zhidabus.model.json.JsonStationData;
import com.dratatix.hg.zhidabus.model.json.JsonStationResult;
import com.dratatix.hg.zhidabus.model.post.PostBusStateModel;
import com.dratatix.hg.zhidabus.model.post.PostEvaluateModel;
import com.dratatix.hg.zhidabus.model.post.PostFeedbackModel;
import com.dratatix.hg.zhidabus.model.post.PostLineDetailModel;
import com.dratatix.hg.zhidabus.model.post.PostLineModel;
import com.dratatix.hg.zhidabus.model.post.PostLineStationModel;
import com.dratatix.hg.zhidabus.model.post.PostNewsModel;
import com.dratatix.hg.zhidabus.model.post.PostSatisfactionModel;
import com.dratatix.hg.zhidabus.model.post.PostSearchLineByNamesModel;
import com.dratatix.hg.zhidabus.model.post.PostSearchStationModel;
import com.dratatix.hg.zhidabus.model.post.PostSearchStationsByLatlngModel;
import com.dratatix.hg.zhidabus.model.post.PostUploadModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.HttpUrl;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import busserver.BusServer;

/**
 * Every request the screens make, built by the request models as the screens build them, through
 * FinderController_, ZhidaBusImpl_ and OkHttpClientManager to the bus server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class BusRequestTest {

    private ZhidaBusFinder finder;

    /** What the finder handed back on the main thread. */
    static final class Reply implements FinderCallBack {
        /**
         * Boxed, so that null means no callback has arrived yet; done() loops on that.
         */
        Boolean success;
        int type;
        Object model;

        @Override
        public void onFindDataCallBack(int type, Object model) {
            success = true;
            this.type = type;
            this.model = model;
        }

        @Override
        public void onFailedCallBack(int type, Object error) {
            success = false;
            this.type = type;
            this.model = error;
        }

        /**
         * Waits up to ten seconds of real time, idling the main looper every 5 ms so that
         * callbacks posted to it can run. It returns even when nothing arrived, leaving success
         * null.
         */
        Reply done() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (success == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        <T> T await(int expectedType) throws InterruptedException {
            done();
            // Comparing with Boolean.TRUE also fails when success is still null after the timeout.
            assertEquals(Boolean.TRUE, success);
            assertEquals(expectedType, type);
            return (T) model;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // The argument 0 picks which finder the controller returns; every test here uses that one.
        finder = FinderController_.getInstance_(RuntimeEnvironment.getApplication()).getZhidaBusFinder(0);
    }

    @Test
    public void linesAndLineInfo() throws Exception {
        PostLineDetailModel byName = new PostLineDetailModel();
        byName.name = "1路";
        Reply reply = new Reply();
        finder.getLineDetail(byName.toUrl(), reply);
        // 13 is the type number the finder reports for a line-detail reply; each await below names
        // the number expected for its own request.
        JsonLineStationResult line = reply.await(13);
        assertEquals(2, line.responseBody.lines.size());
        JsonLineInfo up = line.responseBody.lines.get(0);
        assertEquals("1路", up.lineName);
        // Station numbers in the first direction must run 1, 2, 3 and so on, with no gaps.
        for (int i = 0; i < up.stations.size(); i++) {
            assertEquals(i + 1, up.stations.get(i).getStationNo());
        }
        // The two directions run opposite ways: the first station of lines[0] is the last station
        // of lines[1].
        assertEquals(up.stations.get(0).getStationName(), lastStation(line.responseBody.lines.get(1)));

        PostLineModel info = new PostLineModel();
        info.v_line_uuid = "BRT1";
        reply = new Reply();
        finder.getLineInfo(info.toUrl(), reply);
        JsonLineResult brt = reply.await(2);
        assertEquals("BRT1", brt.responseBody.lineName);
        assertFalse(brt.responseBody.stations.isEmpty());
        // line 30092 is asked for as "BRT", and signed as sent
        info.v_line_uuid = "30092";
        reply = new Reply();
        finder.getLineInfo(info.toUrl(), reply);
        assertEquals("BRT1", ((JsonLineResult) reply.await(2)).responseBody.lineName);
        byName.name = "A&B 广场";
        // toUrl must encode the ampersand and the space, so the query parameter decodes back to
        // the full name instead of splitting at the &.
        assertEquals("A&B 广场", HttpUrl.parse(byName.toUrl()).queryParameter("name"));

        reply = new Reply();
        // A model with no fields set asks for every line, and the up and down lists must be the
        // same length.
        finder.getLineStation(new PostLineStationModel().toUrl(), reply);
        JsonLineStationResult all = reply.await(8);
        assertFalse(all.responseBody.linesUp.isEmpty());
        assertEquals(all.responseBody.linesUp.size(), all.responseBody.linesDown.size());

        PostSearchLineByNamesModel names = new PostSearchLineByNamesModel();
        // The names go comma-separated in one field, and the reply keeps their order, so 2路 comes
        // second.
        names.names = "1路,2路";
        reply = new Reply();
        finder.searchLines(names.toUrl(), reply);
        JsonLinesResult both = reply.await(11);
        assertEquals(2, both.responseBody.lines.size());
        assertEquals("2路", both.responseBody.lines.get(1).name);
    }

    private static String lastStation(JsonLineInfo line) {
        return line.stations.get(line.stations.size() - 1).getStationName();
    }

    @Test
    public void stationsByNameAndByPosition() throws Exception {
        PostSearchStationModel byName = new PostSearchStationModel();
        byName.name = "人民广场";
        Reply reply = new Reply();
        finder.searchStation(byName.toUrl(), reply);
        JsonStationResult named = reply.await(10);
        assertEquals("人民广场", named.responseBody.stations.get(0).name);
        assertTrue(named.responseBody.stations.get(0).lineNames.contains("2路"));
        byName.name = "A&B 广场";
        assertEquals("A&B 广场", HttpUrl.parse(byName.toUrl()).queryParameter("name"));

        PostSearchStationsByLatlngModel near = new PostSearchStationsByLatlngModel();
        near.lat = 30.4550;
        near.lng = 114.8760;
        // distance is in metres, matching the 1000 bound checked below.
        near.distance = 1000;
        reply = new Reply();
        finder.searchStationsByLatlng(near.toUrl(), reply);
        List<JsonStationData> stations = ((JsonStationResult) reply.await(12)).responseBody.stations;
        assertFalse(stations.isEmpty());
        double last = 0;
        for (JsonStationData station : stations) {
            // Approximate ground distance: the differences in degrees, with longitude scaled by
            // cos(latitude), times 111320 metres per degree. At 30.455° that factor is about
            // 0.862, so 0.001° of longitude comes to about 96 m.
            double d = Math.hypot(station.latitude - near.lat,
                    (station.longitude - near.lng) * Math.cos(Math.toRadians(near.lat))) * 111320;
            // Stations must come nearest first and lie within the 1000 m radius; the 1 m slack
            // lets this estimate differ slightly from the server's.
            assertTrue(d >= last - 1 && d <= 1000);
            last = d;
        }
    }

    @Test
    public void busStatesForALineInService() throws Exception {
        // Pins the server's clock at 8:00 on a fixed day; the finally block clears it, so other
        // tests see the real time.
        System.setProperty("busserver.now", "2024-05-01T08:00:00");
        try {
            PostBusStateModel state = new PostBusStateModel();
            state.line_name = "1";
            state.direction = "0";
            state.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            Reply reply = new Reply();
            finder.getBusState(state.toUrl(), reply);
            List<JsonBusStateData> buses = ((JsonBusStateResult) reply.await(9)).responseBody.busList;
            assertEquals(1, buses.get(0).state);
            assertEquals(3, buses.get(buses.size() - 1).state);
        } finally {
            System.clearProperty("busserver.now");
        }
    }

    @Test
    public void newsAfterAnId() throws Exception {
        PostNewsModel news = new PostNewsModel();
        news.v_count = 10;
        // With v_id 2 the reply holds two news items, although up to 10 are asked for.
        news.v_id = 2;
        Reply reply = new Reply();
        finder.getNews(news.toUrl(), reply);
        JsonNewsResult after = reply.await(3);
        assertEquals(2, after.responseBody.newsList.size());
    }

    @Test
    public void submissionsAreStored() throws Exception {
        PostFeedbackModel feedback = new PostFeedbackModel();
        feedback.v_osversion = "Android15";
        feedback.v_name = "-1";
        feedback.v_phone = "13800000000";
        feedback.v_content = "车内太热";
        Reply reply = new Reply();
        finder.feedBack(feedback.toUrl(), reply);
        // A stored feedback returns its new id in the reply.
        assertNotNull(((JsonFeedbackResult) reply.await(4)).responseBody.feedBackId);

        PostEvaluateModel evaluate = new PostEvaluateModel();
        evaluate.v_line_uuid = "1路";
        evaluate.v_line_dir = "0";
        evaluate.v_line_bdid = "0";
        evaluate.userName = "-1";
        evaluate.userPhone = "-1";
        evaluate.takebusDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        evaluate.onTime = "0800";
        evaluate.outTime = "0815";
        evaluate.onStationName = "火车站";
        evaluate.outStationName = "人民广场";
        evaluate.score = 5;
        evaluate.evaluate = "准时";
        reply = new Reply();
        finder.evaluate(evaluate.toUrl(), reply);
        // The evaluation's id is what links the photo upload below to it.
        String evaluateId = ((JsonEvaluateResult) reply.await(5)).responseBody.evaluateId;

        File photo = File.createTempFile("photo", ".jpg");
        // Three bytes are enough, since the upload is checked by its evaluateId field and not by
        // the file's contents.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        PostUploadModel upload = new PostUploadModel();
        upload.evaluateId = evaluateId;
        reply = new Reply();
        // The file list travels beside the URL, unlike the other requests, which carry all their
        // fields in the URL.
        finder.uploadRequest(upload.toUrl(), Collections.singletonList(photo), reply);
        reply.await(7);

        PostSatisfactionModel survey = new PostSatisfactionModel();
        survey.line = "2路";
        survey.weather = "正常天气";
        // Chained assignment gives all four ratings the same value.
        survey.waitingTime = survey.convenience = survey.attitude = survey.information = "10";
        survey.comfortability = survey.waitingEnvironment = survey.sanitationEnvironment = "8";
        survey.comments = "很好";
        survey.score = "94.0";
        survey.userName = "-1";
        survey.userPhone = "-1";
        reply = new Reply();
        finder.satisfaction(survey.toUrl(), reply);
        reply.await(6);

        // The last entry of each BusServer list must hold a field this test sent, showing that the
        // request reached the server with its values.
        assertEquals("车内太热", last(BusServer.feedback()).fields.get("v_content"));
        assertEquals("人民广场", last(BusServer.evaluations()).fields.get("outStationName"));
        assertEquals(evaluateId, last(BusServer.uploads()).fields.get("evaluateId"));
        assertEquals("很好", last(BusServer.surveys()).fields.get("comments"));
    }

    /**
     * Throws on an empty list, which would mean the server recorded nothing.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void unknownLineFailsWithTheFixedMessage() throws Exception {
        PostLineModel info = new PostLineModel();
        // 999 is a line uuid the server has no data for.
        info.v_line_uuid = "999";
        Reply reply = new Reply();
        finder.getLineInfo(info.toUrl(), reply);
        // Uses done() instead of await, since await requires success; checking FALSE also rules
        // out a timeout, where success stays null.
        assertEquals(Boolean.FALSE, reply.done().success);
        // On failure the model is the error object, here a JsonBaseModel that carries the fixed
        // message in rcontent.
        assertEquals("获取数据失败", ((JsonBaseModel) reply.model).rcontent);
    }
}

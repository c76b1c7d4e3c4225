/*
 * Tests the transfer tab: picking start and end places, searching for route plans, opening the
 * plan list and starting navigation. setUp keeps the ActivityController so a test can pause and
 * resume the main activity between searches, and it keeps the transfer fragment's root view for
 * taps and picks. pick answers a field tap by feeding back a RESULT_OK intent with name, latitude
 * and longitude extras for the request that tap started. openedPlans takes the next started
 * intent, which must target TransferPlanActivity_, builds that screen from it and waits until its
 * plan list has an adapter.
 */
package com.dratatix.hg.zhidabus.ui.fragment;

import static com.dratatix.hg.zhidabus.TestApp.text;
import static com.dratatix.hg.zhidabus.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.ui.activity.GuideActivity;
import com.dratatix.hg.zhidabus.ui.activity.MainActivity;
import com.dratatix.hg.zhidabus.ui.activity.MainActivity_;
import com.dratatix.hg.zhidabus.ui.activity.TransferPlanActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J20 plan a transfer, J23 navigation, from the transfer tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferFragmentTest {

    /**
     * Held so a test can call pause().resume() on the same main activity.
     */
    private ActivityController<MainActivity_> controller;
    private MainActivity_ main;
    private View transfer;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        main = controller.get();
        main.findViewById(R.id.transfer).performClick();
        idle();
        // Kept because pick and every tap below look up views under this root.
        transfer = MainActivity.transferFragment.getView();
    }

    @Test
    public void searchListsTransitDrivingAndWalkingPlansWithTheirTags() throws Exception {
        // Before any pick, the start field already holds an address, which the tests rely on as
        // the default start.
        assertEquals("湖北省黄冈市黄州区政和路18号", text(transfer, R.id.startText));
        transfer.findViewById(R.id.rightBtn).performClick();
        // A search with no end picked must only raise this toast.
        assertEquals("请输入终点", ShadowToast.getTextOfLatestToast());

        pick(R.id.endText, "梅园", 30.4665, 114.899);
        transfer.findViewById(R.id.rightBtn).performClick();
        idle();
        ListView list = openedPlans();
        // The root view of the plan screen, where the driving and walking switches sit outside the
        // list.
        View plans = list.getRootView();
        // transit plans, quickest first: the tags mark the quickest, least walking, fewest legs
        assertEquals(2, list.getAdapter().getCount());
        View best = list.getAdapter().getView(0, null, list);
        // The expected name keeps its trailing space, because the row text is compared exactly.
        assertEquals("1路 ", text(best, R.id.planName));
        assertEquals("16分钟 | 4站 | 步行160米", text(best, R.id.planDesc));
        // For each tag, row 0 shows it and row 1 hides it, so all three tags belong to the first
        // plan.
        for (int id : new int[]{R.id.timeTag, R.id.walkTag, R.id.stationTag}) {
            assertEquals(View.VISIBLE, best.findViewById(id).getVisibility());
            assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(id).getVisibility());
        }
        assertEquals("时间短步行少换乘少", text(best, R.id.timeTag) + text(best, R.id.walkTag) + text(best, R.id.stationTag));
        assertEquals("2路 ", text(list.getAdapter().getView(1, null, list), R.id.planName));
        // The list's adapter is fetched again after each switch, so row 0 reflects the chosen
        // mode: driving here, walking next.
        plans.findViewById(R.id.driveLayout).performClick();
        assertEquals("6分钟 | 2.6公里", text(list.getAdapter().getView(0, null, list), R.id.planDesc));
        plans.findViewById(R.id.walkLayout).performClick();
        assertEquals("35分钟 | 2.6公里", text(list.getAdapter().getView(0, null, list), R.id.planDesc));

        // back on the transfer tab: an end too near for transit gives the walking plans
        controller.pause().resume();
        // The end is close to the default start, so the search is expected to fall back to walking
        // plans.
        pick(R.id.endText, "市政府", 30.4556, 114.8768);
        transfer.findViewById(R.id.rightBtn).performClick();
        idle();
        ListView walks = openedPlans();
        // The search still opens the plan screen, and a toast explains that only walking plans are
        // listed.
        assertEquals("起点终点太近，请参考步行方案", ShadowToast.getTextOfLatestToast());
        assertEquals("方案 1 ", text(walks.getAdapter().getView(0, null, walks), R.id.planName));

        // Start and end are both set to the same place and coordinates, so the search is expected
        // to be refused with a toast.
        pick(R.id.startText, "梅园", 30.4665, 114.899);
        pick(R.id.endText, "梅园", 30.4665, 114.899);
        transfer.findViewById(R.id.rightBtn).performClick();
        assertEquals("起点和终点不能相同", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plansOpenOnceAfterAFailedSearchAndDespiteADrivingError() throws Exception {
        // No transit plan reaches this far end; driving and walking still answer.
        pick(R.id.endText, "远郊", 30.60, 114.60);
        // The far end gives no transit result, so a toast is expected; the search that follows
        // must still open the plan screen.
        transfer.findViewById(R.id.rightBtn).performClick();
        idle();
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        pick(R.id.endText, "梅园", 30.4665, 114.899);
        transfer.findViewById(R.id.rightBtn).performClick();
        idle();
        assertEquals(TransferPlanActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Null from the second call shows that only one plan screen was started across both
        // searches.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A driving search without a start answers with an error.
        controller.pause().resume();
        PlanNode from = PlanNode.withLocation(new LatLng(30.455, 114.876)), to = PlanNode.withLocation(new LatLng(30.4665, 114.899));
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        // main is registered as the listener, so all three answers reach the activity just as a
        // search from the tab would.
        search.setOnGetRoutePlanResultListener(main);
        search.transitSearch(new TransitRoutePlanOption().from(from).to(to));
        search.drivingSearch(new DrivingRoutePlanOption().to(to));
        search.walkingSearch(new WalkingRoutePlanOption().from(from).to(to));
        idle();
        // Two rows show that the transit plans were still listed although the driving search
        // answered with an error.
        assertEquals(2, openedPlans().getAdapter().getCount());
    }

    /** Opens the plan screen that the search started, and returns its list once it is filled. */
    private ListView openedPlans() throws InterruptedException {
        // Takes and removes the intent, so each call consumes one started screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TransferPlanActivity_.class.getName(), next.getComponent().getClassName());
        ListView list = Robolectric.buildActivity(TransferPlanActivity_.class, next).setup().get().findViewById(R.id.planList);
        // The test waits on the adapter because the list is only usable once it has one.
        TestApp.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void navigationOpensTheGuideWithTheStartNode() {
        pick(R.id.endText, "梅园", 30.4665, 114.899);
        // The guide intent carries the start as a serializable BNRoutePlanNode under
        // MainActivity.ROUTE_PLAN_NODE.
        transfer.findViewById(R.id.naviBtn).performClick();
        idle();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        BNRoutePlanNode node = (BNRoutePlanNode) guide.getSerializableExtra(MainActivity.ROUTE_PLAN_NODE);
        assertEquals("湖北省黄冈市黄州区政和路18号", node.getName());
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The guide screen's first content child is a TextView with a label line, a newline, and
        // then the start name.
        assertEquals("导航中\n起点：湖北省黄冈市黄州区政和路18号", ((TextView) content.getChildAt(0)).getText().toString());

        pick(R.id.startText, "梅园", 30.4665, 114.899);
        transfer.findViewById(R.id.naviBtn).performClick();
        idle();
        // With the start moved onto the end, route calculation fails and only a toast is expected.
        assertEquals("算路失败", ShadowToast.getTextOfLatestToast());
    }

    private void pick(int field, String name, double lat, double lng) {
        transfer.findViewById(field).performClick();
        // The field tap must have started a picker; its intent is the request that receiveResult
        // answers.
        Intent request = shadowOf(main).getNextStartedActivity();
        Intent result = new Intent().putExtra("name", name).putExtra("latitude", lat).putExtra("longitude", lng);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
    }


}

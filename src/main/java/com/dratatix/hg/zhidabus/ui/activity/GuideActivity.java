package com.dratatix.hg.zhidabus.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * Navigation screen opened once the navigator has planned a route. It shows the start node it is
 * given under MainActivity.ROUTE_PLAN_NODE, and stays in MainActivity.activityList while it lives,
 * so a repeated plan callback opens no second guide screen.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.activityList.add(this);
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getExtras()
                .getSerializable(MainActivity.ROUTE_PLAN_NODE);
        TextView guide = new TextView(this);
        guide.setGravity(Gravity.CENTER);
        guide.setText("导航中\n起点：" + node.getName());
        setContentView(guide);
    }

    @Override
    protected void onDestroy() {
        MainActivity.activityList.remove(this);
        super.onDestroy();
    }
}

// Small working replacement (one walking plan, start to end), written so the app runs here.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    WalkingRouteLine(RouteNode starting, RouteNode terminal, List<WalkingStep> steps, int distance, int duration) {
        setLine(starting, terminal, steps, distance, duration);
    }

    public static class WalkingStep extends RouteStep {

        private final String instructions;
        private final RouteNode entrance;
        private final RouteNode exit;

        WalkingStep(String instructions, RouteNode entrance, RouteNode exit, int distance, int duration,
                 List<LatLng> wayPoints) {
            this.instructions = instructions;
            this.entrance = entrance;
            this.exit = exit;
            setStep(distance, duration, wayPoints);
        }

        public String getInstructions() {
            return instructions;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }
    }
}

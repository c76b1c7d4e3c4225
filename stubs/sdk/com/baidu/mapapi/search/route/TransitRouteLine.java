// Small working replacement (one transit plan: walk, ride, walk), written so the app runs here.
// Bus steps carry a VehicleInfo (uid = the line direction's baiduId, title = the line's name,
// pass-station count >= 1), entrance and exit stops (title = stop name, uid = stop id), and the
// instruction "乘坐<line>,经过<n>站,到达<exit>"; walking steps say "步行<d>米,到达<x>".
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps, int distance, int duration) {
        setLine(starting, terminal, steps, distance, duration);
    }

    public static class TransitStep extends RouteStep {

        public enum TransitRouteStepType {
            BUSLINE,
            SUBWAY,
            WAKLING
        }

        private final TransitRouteStepType stepType;
        private final VehicleInfo vehicleInfo;
        private final String instructions;
        private final RouteNode entrance;
        private final RouteNode exit;

        TransitStep(TransitRouteStepType stepType, VehicleInfo vehicleInfo, String instructions,
                    RouteNode entrance, RouteNode exit, int distance, int duration, List<LatLng> wayPoints) {
            this.stepType = stepType;
            this.vehicleInfo = vehicleInfo;
            this.instructions = instructions;
            this.entrance = entrance;
            this.exit = exit;
            setStep(distance, duration, wayPoints);
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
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

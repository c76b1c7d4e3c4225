// Small working replacement (request of the transit route replacement), written so the app runs
// here.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

    String city;
    PlanNode from;
    PlanNode to;

    public TransitRoutePlanOption() {
    }

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}

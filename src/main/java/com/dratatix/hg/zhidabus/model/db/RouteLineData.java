/*
 * Serializable route plan with title, description, endpoints, city, instruction texts and ordered
 * steps. DBCollectModel stores it whole, so field changes affect saved collections.
 */
package com.dratatix.hg.zhidabus.model.db;

import java.io.Serializable;
import java.util.List;

/**
 * 路线规划实体数据
 */

public class RouteLineData implements Serializable {

    private static final long serialVersionUID = -4600262545481509985L;

    public String type;

    public String title;

    public String description;

    public String start;

    public String end;

    public List<String> instructions;

    public String city;

    public List<RouteStepData> steps;

}

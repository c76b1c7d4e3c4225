/*
 * One serializable step of a RouteLineData, carrying its type, instruction text, entrance and
 * exit, a uid, a num value and its station names.
 */
package com.dratatix.hg.zhidabus.model.db;

import java.io.Serializable;
import java.util.List;

public class RouteStepData implements Serializable {

    private static final long serialVersionUID = -7002830557775690812L;

    public int type;

    public String instruction;

    public String entrance;

    public String exit;

    public String uid;

    public int num;

    public List<String> stations;

}

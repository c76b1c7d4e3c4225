/*
 * Plain line record with a name, detail text and uid; it is not serializable.
 */
package com.dratatix.hg.zhidabus.model.db;

/**
 * 线路实体
 */

public class LineModel {

    public String name;

    public String detail;

    public String uid;

}

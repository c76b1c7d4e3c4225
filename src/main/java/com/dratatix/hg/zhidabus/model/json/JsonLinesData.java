/*
 * Line search entry with a name, uid and detail, the same fields as LineModel.
 */
package com.dratatix.hg.zhidabus.model.json;

/**
 * linedata
 */
public class JsonLinesData {

    public String name;
    public String uid;
    public String detail;

}

/*
 * Line reference with uuid, direction and name, using v_-prefixed field names.
 */
package com.dratatix.hg.zhidabus.model.json;

public class JsonStationJQData {

    public String v_line_uuid;

    public int v_line_dir;

    public String v_line_name;

}

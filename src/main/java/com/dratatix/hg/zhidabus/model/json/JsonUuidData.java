/*
 * Pairs a line name with its line uuid; instances are the entries of JsonUuidResult.
 */
package com.dratatix.hg.zhidabus.model.json;

public class JsonUuidData {
    public String lineName;
    public String lineUuid;
}

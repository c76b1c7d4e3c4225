/*
 * Holds the common envelope fields, result and rcontent. The response classes inherit them and add
 * their own payload fields.
 */
package com.dratatix.hg.zhidabus.model.json;

public class JsonBaseModel {

    public String result;

    public String rcontent;

}

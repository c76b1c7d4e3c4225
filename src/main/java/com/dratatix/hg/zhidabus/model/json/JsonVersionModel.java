/*
 * Version check response that adds v_url and v_version directly to the envelope, with no
 * responseBody.
 */
package com.dratatix.hg.zhidabus.model.json;

/**
 * 版本更新实体数据
 */

public class JsonVersionModel extends JsonBaseModel {

    public String v_url;

    public String v_version;

}

/*
 * News item whose content, id, title and timeadded are all strings.
 */
package com.dratatix.hg.zhidabus.model.json;

public class JsonNewsData {

    public String content;

    public String id;

    public String title;

    public String timeadded;

}

/*
 * Line summary entry from JsonLineResult's lineEtc, with two name fields, a meter value, start and
 * end strings, direction and station count.
 */
package com.dratatix.hg.zhidabus.model.json;

public class JsonLineInfoData {

    public String lineQdname;

    public String lineZdname;

    public int lineMeter;

    public String lineStart;

    public String lineEnd;

    public int lineDir;

    public int lineStatnum;

}

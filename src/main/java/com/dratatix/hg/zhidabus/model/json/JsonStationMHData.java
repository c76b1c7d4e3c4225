/*
 * Station entry with a line uuid, a name and coordinates.
 */
package com.dratatix.hg.zhidabus.model.json;

public class JsonStationMHData {

    public String lineUuid;

    public String name;

    public double longitude;

    public double latitude;

}

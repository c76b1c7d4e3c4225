/*
 * Shared constants: upload media kinds, capture limits, activity request codes, collect types,
 * server result codes, and the short keys for the text-size and theme settings.
 */
package com.dratatix.hg.zhidabus.util;

public class Constant {
    public static final int UPLOAD_IMAGE = 1;
    public static final int UPLOAD_AUDIO = 2;
    public static final int UPLOAD_VIDEO = 3;
    public static final int CAPTURE_LIMIT = 60;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, computed as an int and then widened to long.
     */
    public static final long CAPTURE_MAX_SIZE = 10 * 1024 * 1024;
    public static final int CAPTURE_QUALITY = 0;
    /**
     * The thousands digit of each request code matches an UPLOAD_ kind (1 image, 2 audio, 3
     * video), and the last digit separates capture (1) from album (2).
     */
    public final static int REQUEST_PHOTO_CAPTURE = 1001;
    public final static int REQUEST_PHOTO_ALBUM = 1002;
    public final static int REQUEST_RECORD_CAPTURE = 2001;
    public final static int REQUEST_RECORD_ALBUM = 2002;
    public final static int REQUEST_VIDEO_CAPTURE = 3001;
    public final static int REQUEST_VIDEO_ALBUM = 3002;
    //换乘搜索时，点击换乘按钮
    public final static int COLLECT_TYPE_TRANSFER = 11;

    //线路搜索时，点击线路结果
    public final static int COLLECT_TYPE_LINE = 22;

    //服务端返回结果成功
    public  static final String  RESULT_SUCCESS = "200";

    public  static final String RESULT_SUCCESS_00="00";

    /**
     * Text-size keys compared by ChangeTxtSizeUtil; M is also the sysTxtSize default in Prefs.
     */
    public  static final String M="m";
    public  static final String L="l";
    public  static final String XL="xl";

    /**
     * Theme keys; DEFAULT is the currentTheme default in Prefs.
     */
    public  static final String DEFAULT="d";
    public  static final String RED="r";
    public  static final String BLUE="b";


}

// Plain stand-in of the speech recogniser, written so the app runs here.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}

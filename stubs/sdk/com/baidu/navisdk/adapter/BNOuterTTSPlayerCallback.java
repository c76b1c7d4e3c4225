// Plain stand-in of the navigation host, written so the app runs here: the voice-player callback
// a host would drive (the app never registers one).
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {

    void stopTTS();

    void resumeTTS();

    void releaseTTSPlayer();

    int playTTSText(String speech, int preempt);

    void phoneHangUp();

    void phoneCalling();

    void pauseTTS();

    void initTTSPlayer();

    int getTTSState();
}

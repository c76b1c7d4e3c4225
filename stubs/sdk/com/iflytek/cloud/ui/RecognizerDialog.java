// Plain stand-in of the speech recogniser (a microphone device with its dialog), written so the
// app runs here. The constructor reports onInit(0) later on the main looper. show() shows a small
// "请说话…" dialog, then, later on the main looper, closes it and delivers what was "heard":
//  - the system property "zhidabus.speech" holds the spoken text: one result, isLast true, in the
//    recogniser's JSON form {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":text}]}]};
//  - the property is unset or empty: onError(10118, "您好像没有说话哦") (nothing was heard);
//  - the property is "error:<code>" (e.g. "error:20006", no microphone permission): onError
//    with that code.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

    private static final String SPEECH_PROPERTY = "zhidabus.speech";
    private static final int NO_SPEECH = 10118;

    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        TextView text = new TextView(context);
        text.setText("请说话…");
        int pad = Math.round(24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        setContentView(text);
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        final RecognizerDialogListener l = listener;
        final String heard = System.getProperty(SPEECH_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
                if (l == null) {
                    return;
                }
                if (heard == null || heard.isEmpty()) {
                    l.onError(new SpeechError(NO_SPEECH, "您好像没有说话哦"));
                } else if (heard.startsWith("error:")) {
                    int code;
                    try {
                        code = Integer.parseInt(heard.substring("error:".length()).trim());
                    } catch (NumberFormatException e) {
                        code = NO_SPEECH;
                    }
                    l.onError(new SpeechError(code, "识别出错(" + code + ")"));
                } else {
                    l.onResult(new RecognizerResult(resultJson(heard)), true);
                }
            }
        });
    }

    private static String resultJson(String text) {
        try {
            JSONObject word = new JSONObject();
            word.put("sc", 0);
            word.put("w", text);
            JSONObject segment = new JSONObject();
            segment.put("bg", 0);
            segment.put("cw", new JSONArray().put(word));
            JSONObject result = new JSONObject();
            result.put("sn", 1);
            result.put("ls", true);
            result.put("bg", 0);
            result.put("ed", 0);
            result.put("ws", new JSONArray().put(segment));
            return result.toString();
        } catch (JSONException e) {
            return "{\"sn\":1,\"ls\":true,\"ws\":[]}";
        }
    }
}

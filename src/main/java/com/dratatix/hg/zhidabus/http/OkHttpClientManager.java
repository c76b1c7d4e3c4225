package com.dratatix.hg.zhidabus.http;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared OkHttpClient. Both calls are synchronous: the finder runs them on background threads.
 * The body is parsed with Gson into the given class.
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Gson mGson = new Gson();

    private OkHttpClientManager() {
        // Uploads carry video files of up to 10 MiB, so writes get a long timeout.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public <T> T sendHttpGet(String url, Class<T> clazz) throws IOException {
        return execute(new Request.Builder().url(url).get().build(), clazz);
    }

    /**
     * Sends the files as one multipart/form-data POST, a part named "file" each, in list order.
     */
    public <T> T uploadListFile(String url, List<File> files, Class<T> clazz) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return execute(new Request.Builder().url(url).post(builder.build()).build(), clazz);
    }

    private <T> T execute(Request request, Class<T> clazz) throws IOException {
        Response response = mOkHttpClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response.code());
            }
            return mGson.fromJson(response.body().string(), clazz);
        } finally {
            response.close();
        }
    }
}

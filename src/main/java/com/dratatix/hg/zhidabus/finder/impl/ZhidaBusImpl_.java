/*
 * Makes every request method of ZhidaBusImpl return at once and run the inherited request on a
 * BackgroundExecutor thread. The request itself is the super method: it works off the main thread,
 * and its results reach the screen through doUi, which this class posts to the main looper. The
 * only state is context_ and handler_, and requests share nothing else here. The request methods
 * differ only in their task id and in which super method they call.
 */
package com.dratatix.hg.zhidabus.finder.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.json.JsonBaseModel;

import org.androidannotations.api.BackgroundExecutor;

import java.io.File;
import java.util.List;

/**
 * Each getInstance_ call builds a new instance. Every request runs on BackgroundExecutor under the
 * id its @Background names, so FinderController can cancel it by that id; doUi runs on the main
 * thread.
 */
public final class ZhidaBusImpl_
    extends ZhidaBusImpl
{

    /**
     * Set by the constructor and replaced by rebind.
     */
    private Context context_;
    /**
     * Bound to the main looper when the object is built, so every post reaches the UI thread,
     * whatever thread built this object or posts to it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private ZhidaBusImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static ZhidaBusImpl_ getInstance_(Context context) {
        return new ZhidaBusImpl_(context);
    }

    private void init_() {
    }

    /**
     * Swaps the context on the existing object instead of building a new one. init_ runs again, as
     * it does in the constructor, and its body is empty.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void doUi(final boolean success, final int type, final JsonBaseModel model, final FinderCallBack callBack) {
        // Whatever thread calls doUi, the inherited body runs later on the main thread, in the
        // order the posts were made. The arguments are final, so the Runnable captures the values
        // they had at the call.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // The qualified super call reaches ZhidaBusImpl.doUi. A plain doUi here would call
                // this override again and post itself forever.
                ZhidaBusImpl_.super.doUi(success, type, model, callBack);
            }
        });
    }

    @Override
    public void getOneBusStation(final String url, final FinderCallBack back) {
        // The delay of 0 runs the task as soon as a thread is free. The empty serial chains it
        // behind no other task, so two calls under the same id can run side by side, and
        // cancelling that id reaches both.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("1", 0L, "") {

            @Override
            public void execute() {
                try {
                    // As in doUi, a plain call would re-enter this override and queue another task
                    // instead of doing the request.
                    ZhidaBusImpl_.super.getOneBusStation(url, back);
                } catch (final Throwable e) {
                    // The task runs inside the executor, where a thrown error would otherwise go
                    // no further. Handing it to the default handler reports it as an uncaught
                    // exception on an ordinary thread would be.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getLineInfo(final String url, final FinderCallBack back) {
        // This follows the same pattern as getOneBusStation. Only the id "2" and the super method
        // change, and the same holds for every method below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("2", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.getLineInfo(url, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getNews(final String url, final FinderCallBack back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("3", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.getNews(url, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void evaluate(final String url, final FinderCallBack back) {
        // The ids do not follow method order: evaluate uses "5", while feedBack below uses "4",
        // and uploadRequest uses "7". Cancel by the id string, not by where a method sits in this
        // class.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("5", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.evaluate(url, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void satisfaction(final String url, final FinderCallBack back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("6", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.satisfaction(url, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void feedBack(final String url, final FinderCallBack back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("4", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.feedBack(url, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getLineStation(final String url, final FinderCallBack back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("8", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.getLineStation(url, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getBusState(final String url, final FinderCallBack back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("9", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.getBusState(url, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getLineDetail(final String url, final FinderCallBack back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("13", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.getLineDetail(url, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void uploadRequest(final String url, final List<File> files, final FinderCallBack back) {
        // The files list is captured by reference. Changes made to it before the task runs are
        // seen by the upload.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("7", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.uploadRequest(url, files, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void searchLines(final String url, final FinderCallBack back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("11", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.searchLines(url, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void searchStation(final String url, final FinderCallBack back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("10", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.searchStation(url, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void searchStationsByLatlng(final String url, final FinderCallBack back) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("12", 0L, "") {

            @Override
            public void execute() {
                try {
                    ZhidaBusImpl_.super.searchStationsByLatlng(url, back);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}

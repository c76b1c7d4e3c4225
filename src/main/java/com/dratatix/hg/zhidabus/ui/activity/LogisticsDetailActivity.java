/*
 * Shows the page named by the url extra in a full-screen WebView with JavaScript and DOM storage
 * turned on. A custom WebViewClient lets the WebView load ordinary links itself. Links that start
 * with "scheme:" go instead to whichever external app handles them. A lazily created progress
 * Dialog is reused between the show and close helpers, and the cancel button closes the screen.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_logistics)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LogisticsDetailActivity extends Activity {
    /**
     * Filled from the launching intent by the generated activity builder.
     */
    @Extra
    String url;
    @ViewById
    WebView webview;

    protected Dialog progressDialog;

    @AfterViews
    void afterViews() {
        // Pages loaded here need DOM storage and JavaScript.
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        Logger.i("url------------------------------------------" + url);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String httpurl) {
                Logger.i("url------------------------------------------" + httpurl);
                // URLs starting with "scheme:" are handed to an external app through ACTION_VIEW,
                // and the WebView does not load them itself.
                if (httpurl.startsWith("scheme:")) {
                    // 交给外部应用打开
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(httpurl));
                    // When no app can handle the link, the exception is printed and true is still
                    // returned, so the WebView stays on the current page.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }
        });
        // The client is installed before loading, so link taps inside the first page already go
        // through it.
        webview.loadUrl(url);
    }

    /**
     * 显示加载 dialog
     */
    protected final void startProgressDialog() {
        // One Dialog is created on first use and kept for reuse. The cancel flags are set again on
        // every call, and show is skipped when it is already visible, so a repeat call does not
        // stack dialogs.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(view);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected final void startProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(view);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        // findViewById works only because the dialog_progress content was set above; it provides
        // tv_dlg_msg.
        TextView tvMsg = (TextView) progressDialog.findViewById(R.id.tv_dlg_msg);
        tvMsg.setText(msg);
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭加载 dialog
     */
    protected final void stopProgressDialog() {
        // Does nothing if no dialog was ever created. cancel hides the dialog but keeps the
        // instance for the next start call.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }


    /**
     * Ends the activity without saving anything about the page.
     */
    @Click
    void cancel() {
        finish();
    }
}

/*
 * Gives each screen that extends it a shared frame. The frame has a title bar with a left button,
 * a right text button and a right image area, plus a body that holds the subclass layout and one
 * reusable progress dialog. setContentView must run first, because it inflates the frame, looks up
 * every title-bar view and wires the clicks, and every setter below uses those fields. The
 * lifecycle hooks register the activity with ActivityController by class name and remove it on
 * destroy. They also report pause and resume to Umeng analytics and close the progress dialog when
 * the page is destroyed.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.controller.ActivityController;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.changeskin.base.BaseSkinActivity;

/**
 * Activity基类
 */
public abstract class BaseActivity extends BaseSkinActivity {

    /**
     * Body container from activity_base; setContentView adds the subclass layout into it.
     */
    private FrameLayout mainLayout;

    private RelativeLayout titleLayout;

    private RelativeLayout leftLayout;
    public TextView titleName;

    private ImageView leftBtn;

    public TextView rightBtn; //标题栏右侧的文本按钮

    private RelativeLayout rightLayout;
    private ImageView rightImage;// 标题栏右侧的图片按钮

    /**
     * Created lazily by the start methods and kept for the activity's life. stopProgressDialog
     * cancels it but keeps the instance, so a later start shows the same dialog with whatever
     * message it last held.
     */
    protected Dialog progressDialog;

    @Override
    public void setContentView(int layoutResID) {
        // The shared frame becomes the real content view; the layoutResID passed in is not set
        // directly but inflated into mainBody below.
        super.setContentView(R.layout.activity_base);
        PushAgent.getInstance(this).onAppStart();
        // Keyed by class name; onDestroy removes it with the same key.
        ActivityController.putActivity(getClass().getName(), this);//加入列表

        mainLayout = (FrameLayout) findViewById(R.id.mainBody);
        // Inflating with a null root drops the layout's own root layout params, so the size is
        // given here explicitly as match-parent in both directions.
        mainLayout.addView(getLayoutInflater().inflate(layoutResID, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        titleName = (TextView) findViewById(R.id.titleName);
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftLayout = (RelativeLayout) findViewById(R.id.leftLayout);
        rightLayout = (RelativeLayout) findViewById(R.id.rightLayout);
        rightImage = (ImageView) findViewById(R.id.rightImage);

        // 设置左按钮
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        // 设置右按钮
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        // Both the text button and the image area route to onRightClick, so a subclass handles
        // either one in a single override.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });

    }


    /**
     * 设置标题栏左侧
     *
     * @param resId 资源id
     */
    public void setLeftBtn(int resId) {
        // Each title-bar setter also makes the whole bar and the touched child visible, so one
        // call is enough to show it.
        leftBtn.setBackgroundResource(resId);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleLeftVisibility(View.VISIBLE);
    }

    /**
     * 设置标题栏右侧
     *
     * @param resId id 资源
     */
    public void setRightBtn(int resId) {
        // The icon goes on the text button's background, the same view setRightBtnText writes to;
        // setRight uses the separate image view instead.
        rightBtn.setBackgroundResource(resId);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleRightVisibility(View.VISIBLE);
    }

    /**
     * 设置按钮标题文字
     *
     * @param resId
     */
    public void setRightBtnText(int resId) {
        rightBtn.setText(resId);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleRightVisibility(View.VISIBLE);
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleRightVisibility(View.VISIBLE);
    }

    /**
     * 设置标题栏右侧图片按钮
     *
     * @param resId
     */
    public void setRight(int resId) {
        // Shows the image area, not rightBtn, so setTitleRightVisibility has no effect on what
        // this call shows.
        setTitleLayoutVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        rightImage.setImageResource(resId);
    }

    /**
     * 左按钮点击事件
     */
    public void onLeftClick() {
        // Default back behaviour; override to intercept the left tap.
        finish();
    }

    /**
     * 右按钮点击事件
     */
    public void onRightClick() {
    }

    /**
     * 设置标题栏显隐
     *
     * @param visibility View.VISIBLE, View.INVISIBLE, View.GONE
     */
    public void setTitleLayoutVisibility(int visibility) {
        // Affects the bar as a whole; visibilities set on its children are kept and apply again
        // when the bar is shown.
        titleLayout.setVisibility(visibility);
    }

    /**
     * 设置标题栏布局中右按钮显隐
     *
     * @param visibility View.VISIBLE, View.INVISIBLE, View.GONE
     */
    public void setTitleRightVisibility(int visibility) {
        // Only the text button; the right image area is controlled through setRight.
        rightBtn.setVisibility(visibility);
    }

    /**
     * 设置标题栏布局中左按钮显隐
     *
     * @param visibility View.VISIBLE, View.INVISIBLE, View.GONE
     */
    public void setTitleLeftVisibility(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    /**
     * 设置标题栏布局中标题显隐
     *
     * @param visibility View.VISIBLE, View.INVISIBLE, View.GONE
     */
    public void setTitleNameVisibility(int visibility) {
        titleName.setVisibility(visibility);
    }

    /**
     * 设置标题栏文字
     *
     * @param titleId 文字bundle字符串id
     */
    public void setTitleText(int titleId) {
        titleName.setText(titleId);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleNameVisibility(View.VISIBLE);
    }

    /**
     * 设置标题栏文字
     *
     * @param titleStr 标题
     */
    public void setTitleText(String titleStr) {
        titleName.setText(titleStr);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleNameVisibility(View.VISIBLE);
    }

    /**
     * 显示对话框，默认不做任何处理
     *
     * @param dialogFragment
     * @param tag
     */
    public void showDialog(DialogFragment dialogFragment, String tag) {
    }

    /**
     * 页面统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below; each visible period of the page is reported
        // between the two calls.
        MobclickAgent.onPause(this);
        ToastUtil.cancelAll();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing before the activity goes away.
        stopProgressDialog();
        ActivityController.removeActivity(getClass().getName());//移除列表
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 显示等待框
     */
    protected final void startProgressDialog() {
        // Builds the dialog once; later calls reuse the same instance and layout.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.dialog);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(dialogView);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        // Skips show when the dialog is already on screen, so repeated start calls do not stack
        // dialogs.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 显示等待框
     *
     * @param msg
     */
    protected final void startProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.dialog);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(dialogView);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        // The message view lives in dialog_progress, so it exists on the first and later calls.
        // The text stays set and still shows when the no-argument version is called later.
        TextView tvMsg = (TextView) progressDialog.findViewById(R.id.tv_dlg_msg);
        tvMsg.setText(msg);
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 显示等待框
     * 首次创建时设为点击外部不能取消
     *
     */
    protected final void startProgressDialogCannotCancel() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.dialog);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(dialogView);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 结束等待框
     */
    protected final void stopProgressDialog() {
        if (progressDialog != null) {
            // Does nothing when no dialog was ever created. The instance is kept after cancel.
            progressDialog.cancel();
        }
    }
}

/*
 * Shows the settings screen and keeps its labels, switch icon and font sizes in step with the
 * shared Prefs_ values for theme, text size and button text. afterViews sets the title, the
 * version text and the switch icon once. refreshUI rewrites the theme and size labels and rescales
 * the fonts, both after layout and on every onResume, so choices made in ChangeSizeActivity_ or
 * ChangeSkinActivity_ show on return. Click handlers open those screens, run an update check, flip
 * the button-text preference, or close activities through ActivityController. showChooseSizeDialog
 * is an in-place size picker whose highlight is painted by the three choose*Bg helpers.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.controller.ActivityController;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.update.util.UpdateManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.fragment_setting)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SettingActivity extends BaseActivity {

    @ViewById
    TextView currentVersion;
    @ViewById
    TextView currentSize;
    @ViewById
    TextView currentSkin;
    @ViewById
    TextView changeTextSize;
    @ViewById
    ImageView showBtn;
    @ViewById
    TextView showBtnTxt;
    @ViewById
    Button logoutBtn;

    /**
     * Grouped so that one ChangeTxtSizeUtil call resizes all four with base 18; textViews16 below
     * does the same for the value labels with base 16.
     */
    @ViewsById({R.id.changeTextSize, R.id.showBtnTxt, R.id.changeSkin, R.id.versionUpdate})
    List<TextView> textViews;

    @ViewsById({R.id.currentSize, R.id.currentSkin, R.id.currentVersion})
    List<TextView> textViews16;

    /**
     * Generated preference wrapper; every use calls get() again, so each read sees the latest
     * stored value.
     */
    @Pref
    Prefs_ prefs;

    @AfterViews
    void afterViews() {
        setTitleText("设置");
        String name = AndroidUtil.getVersionName(this);
        // The version name is shown with a "V" prefix, so a name of 1.2 shows as V1.2.
        currentVersion.setText("V" + name);

        // The icon follows the stored switch here, and btnTxtLayout keeps the two matched after
        // each tap.
        if (prefs.isOpenBtnTxt().get()) {
            showBtn.setImageResource(R.mipmap.open_btn);
        } else {
            showBtn.setImageResource(R.mipmap.close_btn);
        }
        // refreshUI also runs in onResume, so on first launch it runs twice; it only sets text and
        // sizes, so repeating it gives the same result.
        refreshUI();
    }

    void refreshUI() {
        // Only the theme codes "b", "r" and "d" have labels; any other code leaves the label as
        // the layout or an earlier call set it.
        switch (prefs.currentTheme().get()) {
            case "b":
                currentSkin.setText("商务蓝");
                break;
            case "r":
                currentSkin.setText("红");
                break;
            case "d":
                currentSkin.setText("亮蓝");
                break;
        }
        // The size codes "m", "l" and "xl" map to three labels from smallest to largest; for
        // example "l" takes the middle branch. Any other code leaves the label unchanged.
        switch (prefs.sysTxtSize().get()) {
            case "m":
                currentSize.setText("小");
                break;
            case "l":
                currentSize.setText("中");
                break;
            case "xl":
                currentSize.setText("大");
                break;
        }

        // Each widget group gets the stored size code plus its own base value: 20 for the title,
        // 14 for the right button, and 18 and 16 for the lists. The same five calls appear in the
        // dialog's confirm handler, so a change to one set must be copied to the other.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews, 18);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews16, 16);
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), logoutBtn, null, 18);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs refreshUI again on return from the size or skin screens, which write the same
        // preferences this screen reads.
        refreshUI();
    }

    @Click
    void sizeLayout() {
        ChangeSizeActivity_.intent(this).start();
    }

    @Click
    void updateLayout() {
        // When offline the user only gets a toast, and no UpdateManager is created.
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            // The calls run in order: the ignored version is cleared, the check starts, and then
            // the toast flag is set.
            UpdateManager mUpdateManager = new UpdateManager(this);
            mUpdateManager.cleanIgnoreVersion();
            mUpdateManager.checkUpdate();
            mUpdateManager.setToastFlag(true);
        }

    }

    @Click
    void btnTxtLayout() {

        // Writes the flipped value, then swaps the icon, so the view and the stored preference
        // stay equal.
        if (prefs.isOpenBtnTxt().get()) {
            prefs.isOpenBtnTxt().put(false);
            showBtn.setImageResource(R.mipmap.close_btn);
        } else {
            prefs.isOpenBtnTxt().put(true);
            showBtn.setImageResource(R.mipmap.open_btn);
        }
    }

    @Click
    void skinLayout() {
        ChangeSkinActivity_.intent(this).start();
    }

    @Click
    void logoutBtn() {
        // Logout only closes the activities that ActivityController tracks; no preference is
        // cleared here.
        ActivityController.closeAllActivity();
    }

    void showChooseSizeDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_change_size);
        // Closing by an outside tap skips the confirm handler, but any size already tapped stays
        // stored, because each option writes the preference at once.
        dialog.setCanceledOnTouchOutside(true);
        final Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBtn);
        final TextView small = (TextView) dialog.findViewById(R.id.small);
        final TextView medium = (TextView) dialog.findViewById(R.id.medium);
        final TextView big = (TextView) dialog.findViewById(R.id.big);

        // Highlights the stored choice when the dialog opens; an unknown size code leaves no
        // option highlighted.
        switch (prefs.sysTxtSize().get()) {
            case "m":
                chooseSmallBg(small, medium, big);
                break;
            case "l":
                chooseMediumBg(small, medium, big);
                break;
            case "xl":
                chooseBigBg(small, medium, big);
                break;
        }

        small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping small stores "m", updates the size label and moves the highlight. The
                // fonts on this screen only change when confirm is pressed.
                prefs.sysTxtSize().put("m");
                currentSize.setText("小");
                chooseSmallBg(small, medium, big);
            }
        });
        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.sysTxtSize().put("l");
                currentSize.setText("中");
                chooseMediumBg(small, medium, big);
            }
        });
        big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.sysTxtSize().put("xl");
                currentSize.setText("大");
                chooseBigBg(small, medium, big);
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies whatever size code is stored at the moment confirm is pressed, then
                // closes the dialog.
                ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
                ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
                ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews, 18);
                ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews16, 16);
                ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), logoutBtn, null, 18);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Highlights small and dims the other two. chooseMediumBg and chooseBigBg do the same for
     * medium and big. The theme code picks the drawable set, and an
     * unknown theme changes nothing.
     */
    void chooseSmallBg(TextView small, TextView medium, TextView big) {
        // Uses the same theme codes as refreshUI. Each branch sets all three backgrounds, so no
        // highlight from an earlier choice is left behind.
        switch (prefs.currentTheme().get()) {
            case "b":
                small.setBackgroundResource(R.drawable.sk_size_sel_db);
                medium.setBackgroundResource(R.drawable.sk_size_change_db);
                big.setBackgroundResource(R.drawable.sk_size_change_db);
                break;
            case "r":
                small.setBackgroundResource(R.drawable.sk_size_sel_red);
                medium.setBackgroundResource(R.drawable.sk_size_change_red);
                big.setBackgroundResource(R.drawable.sk_size_change_red);

                break;
            case "d":
                small.setBackgroundResource(R.drawable.sk_size_sel);
                medium.setBackgroundResource(R.drawable.sk_size_change);
                big.setBackgroundResource(R.drawable.sk_size_change);
                break;
        }
    }

    void chooseMediumBg(TextView small, TextView medium, TextView big) {
        switch (prefs.currentTheme().get()) {
            case "b":
                small.setBackgroundResource(R.drawable.sk_size_change_db);
                medium.setBackgroundResource(R.drawable.sk_size_sel_db);
                big.setBackgroundResource(R.drawable.sk_size_change_db);
                break;
            case "r":
                small.setBackgroundResource(R.drawable.sk_size_change_red);
                medium.setBackgroundResource(R.drawable.sk_size_sel_red);
                big.setBackgroundResource(R.drawable.sk_size_change_red);

                break;
            case "d":
                small.setBackgroundResource(R.drawable.sk_size_change);
                medium.setBackgroundResource(R.drawable.sk_size_sel);
                big.setBackgroundResource(R.drawable.sk_size_change);
                break;
        }
    }

    void chooseBigBg(TextView small, TextView medium, TextView big) {
        switch (prefs.currentTheme().get()) {
            case "b":
                small.setBackgroundResource(R.drawable.sk_size_change_db);
                medium.setBackgroundResource(R.drawable.sk_size_change_db);
                big.setBackgroundResource(R.drawable.sk_size_sel_db);
                break;
            case "r":
                small.setBackgroundResource(R.drawable.sk_size_change_red);
                medium.setBackgroundResource(R.drawable.sk_size_change_red);
                big.setBackgroundResource(R.drawable.sk_size_sel_red);

                break;
            case "d":
                small.setBackgroundResource(R.drawable.sk_size_change);
                medium.setBackgroundResource(R.drawable.sk_size_change);
                big.setBackgroundResource(R.drawable.sk_size_sel);
                break;
        }
    }
}

package com.dratatix.hg.zhidabus.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.ui.activity.MainActivity;

/**
 * Base of the tab fragments hosted by MainActivity, with a progress dialog of their own (the
 * activity's one is not reachable from here).
 */
public class BaseFragment extends Fragment {

    private Dialog progressDialog;

    /**
     * The activity progressDialog belongs to. MainActivity keeps its fragments in static fields,
     * so a fragment can outlive the activity its dialog was made for.
     */
    private Activity dialogActivity;

    /**
     * Looks the id up in the fragment's own view; null while it has none.
     */
    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Shows the dialog with msg, creating it on first use in each activity. Does nothing when the
     * fragment is not attached.
     */
    public void startProgressDialog(String msg) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (progressDialog == null || dialogActivity != activity) {
            dialogActivity = activity;
            progressDialog = new Dialog(activity, R.style.dialog);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(dialogView);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
        TextView tvMsg = (TextView) progressDialog.findViewById(R.id.tv_dlg_msg);
        tvMsg.setText(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe when no dialog was ever shown.
     */
    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}

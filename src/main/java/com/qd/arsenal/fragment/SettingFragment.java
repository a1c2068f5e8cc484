/*
 * Shows a settings screen of four tappable rows and turns each tap into an outside intent: sharing
 * a store link to the app, opening the app's store page, composing a feedback email, or searching
 * the store for the publisher's apps. onCreateView inflates the layout and keeps the host
 * activity, then initUI registers this fragment as the single click listener for all rows, so
 * onClick dispatches on the tapped view's id. The first three actions check connectivity first and
 * show a centered CheckInternet dialog instead when offline.
 */
package com.qd.arsenal.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.qd.arsenal.R;
import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.dialog.CheckInternet;
import com.qd.arsenal.utils.SmartNetworkUtility;

@SuppressLint("SetJavaScriptEnabled")
public class SettingFragment extends Fragment implements OnClickListener {
    private View parentView;

    /**
     * Cast from getActivity() in onCreateView, so the host must be a MainActivity or the cast
     * throws. It serves as the Context for the connectivity check, the dialogs and the package
     * name.
     */
    private MainActivity parentActivity;
    private RelativeLayout rlchiase, rldanhgia, rlphanhoi, rlmoreapp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_setting, container, false);
        parentActivity = (MainActivity) getActivity();
        initUI(parentView);
        return parentView;
    }

    /**
     * Looks the rows up on the passed view rather than through getView(), because getView() is not
     * set until onCreateView returns. All four rows share this fragment's onClick.
     */
    private void initUI(View view) {
        rlchiase = (RelativeLayout) view.findViewById(R.id.rlchiase);
        rldanhgia = (RelativeLayout) view.findViewById(R.id.rldanhgia);
        rlphanhoi = (RelativeLayout) view.findViewById(R.id.rlphanhoi);
        rlmoreapp = (RelativeLayout) view.findViewById(R.id.rlmoreapp);

        rlchiase.setOnClickListener(this);
        rldanhgia.setOnClickListener(this);
        rlphanhoi.setOnClickListener(this);
        rlmoreapp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlchiase:
                if (SmartNetworkUtility.isConnected(parentActivity)) {
                    // ACTION_SEND with a text/plain type lets any sharing app receive the subject
                    // and text. The chooser shows the picker every time instead of using a saved
                    // default.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
                    // The link is built from the running package name, so a build with a different
                    // application id shares its own listing.
                    String sAux = "Applications \"Arsenal Transfer News\": https://play.google.com/store/apps/details?id="
                            + parentActivity.getPackageName() + "&hl=en";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, getResources().getString(R.string.share)));
                } else {
                    CheckInternet dialog = new CheckInternet(parentActivity);
                    // Title removal and outside-tap cancel are applied before show(). Gravity is
                    // set on the window's layout attributes so the dialog sits in the middle of
                    // the screen.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCanceledOnTouchOutside(true);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.gravity = Gravity.CENTER;
                    dialog.show();
                }
                break;

            case R.id.rldanhgia:
                if (SmartNetworkUtility.isConnected(parentActivity)) {
                    String packageName = parentActivity.getPackageName();
                    String str = "https://play.google.com/store/apps/details?id=" + packageName + "&hl=en";
                    // ACTION_VIEW on an https URL lets whichever app handles that link open it,
                    // either the store app or a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                    startActivity(intent);
                } else {
                    CheckInternet dialog = new CheckInternet(parentActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCanceledOnTouchOutside(true);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.gravity = Gravity.CENTER;
                    dialog.show();
                }
                break;
            case R.id.rlphanhoi:
                if (SmartNetworkUtility.isConnected(parentActivity)) {
                    String emailId = getResources().getString(R.string.email_support);
                    // ACTION_SENDTO with a mailto URI limits the handlers to email apps. The
                    // recipient comes from a string resource, so it can change without editing
                    // code.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailId, null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_title));
                    startActivity(Intent.createChooser(intent, "Send email..."));
                } else {
                    CheckInternet dialog = new CheckInternet(parentActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCanceledOnTouchOutside(true);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.gravity = Gravity.CENTER;
                    dialog.show();
                }

                break;
            case R.id.rlmoreapp:
                // Unlike the other rows, this one skips the connectivity check. The market: scheme
                // targets an installed store app. If no activity handles it, startActivity throws
                // ActivityNotFoundException, and the same publisher search is opened as a web URL
                // instead.
                try {
                    parentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher")));
                } catch (ActivityNotFoundException e) {
                    parentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Publisher")));
                }
                break;

            default:
                break;
        }
    }

}

/*
 * Asks the user to confirm a download before handing it to DownloadService, unless the
 * download-confirmation preference lets it start at once. showConfirmation either starts the
 * download directly or stores the swipe flag and sid as arguments and shows this fragment, and
 * onCreateDialog reads them back to build the message and buttons. Button clicks go through
 * DownloadDialogClickListener, which reaches the private helpers through the static accessors.
 * Back-press or outside-touch cancellation is logged in onCancel.
 */
package yy.offlinereader.cleaner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import yy.offlinereader.AppAnalytics;
import yy.offlinereader.DownloadService;
import yy.offlinereader.R;
import yy.offlinereader.ThemeHelper;
import yy.offlinereader.AppPreferences;

public final class DownloadConfirmDialogFragment extends DialogFragment {
    /**
     * Reflective reference to the isWifi property, built once when the class loads.
     */
    static final KProperty[] delegatedProperties;
    private HashMap viewCache;
    /**
     * ValuesProviderLambda runs on first access and the Boolean is kept for this instance's
     * lifetime, so the prompt decision, the dialog text and the logs all see one value, and later
     * network changes are not seen.
     */
    private final Lazy isWifiDelegate = LazyKt.lazy(ValuesProviderLambda.INSTANCE);

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl isWifiReference = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(DownloadConfirmDialogFragment.class), "isWifi", "isWifi()Z");
        Reflection.property1(isWifiReference);
        properties[0] = isWifiReference;
        delegatedProperties = properties;
    }

    /**
     * Static entry point so DownloadDialogClickListener can reach the private startDownload.
     */
    public static final void startDownloadFor(DownloadConfirmDialogFragment fragment, Context context, int subId) {
        fragment.startDownload(context, subId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        Bundle arguments = getArguments();
        boolean tutorialSwipe = arguments != null ? arguments.getBoolean("tutorial_swipe") : false;
        Bundle arguments2 = getArguments();
        Integer sid;
        if (arguments2 != null) {
            sid = arguments2.getInt("sid");
        } else {
            sid = null;
        }
        if (sid == null) {
            throw new NullPointerException();
        }
        int subId = sid;
        AlertDialog.Builder builder = ThemeHelper.createDialogBuilder(getActivity());
        String tutorial;
        if (tutorialSwipe) {
            tutorial = new StringBuilder()
                    .append(getString(R.string.dl_confirm_swiping_tutorial))
                    .append("\n\n").toString();
        } else {
            tutorial = "";
        }
        // Example: with the swipe tutorial on, Wi-Fi up and subId 7, the message is the tutorial
        // text, a blank line, then the one-sub text; subId -1 or -2 picks the all-subs text
        // instead.
        if (isWifi()) {
            builder.setTitle("");
            builder.setMessage(new StringBuilder().append(tutorial)
                    .append(subId != -2 && subId != -1 ? getString(R.string.dl_confirm_one_sub)
                    : getString(R.string.dl_confirm_all_subs)).toString());
        } else {
            builder.setTitle("No Wi-Fi");
            builder.setMessage(tutorial + getString(R.string.dl_confirm_no_wifi));
        }
        // Both listeners carry subId; id 0 logs acceptance and starts the download, id 1 only logs
        // refusal.
        builder.setPositiveButton(isWifi() ? "Yes" : "Proceed", new DownloadDialogClickListener(0, subId, this));
        builder.setNegativeButton("Cancel", new DownloadDialogClickListener(1, subId, this));
        return builder.create();
    }

    /**
     * Runs on back press or outside touch, not for the Cancel button, whose click is logged by its
     * own listener; records a refusal with the cached Wi-Fi flag.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Bundle arguments = getArguments();
        Integer sid;
        if (arguments != null) {
            sid = arguments.getInt("sid");
        } else {
            sid = null;
        }
        if (sid == null) {
            throw new NullPointerException();
        }
        AppAnalytics.logDownloadConfirmation(sid.intValue(), isWifi(), false);
    }

    public static final boolean isWifiOf(DownloadConfirmDialogFragment fragment) {
        return fragment.isWifi();
    }

    public final void showConfirmation(AppCompatActivity activity, boolean swipe, int subId) {
        // Mode 0 downloads with no prompt, mode 1 prompts only off Wi-Fi, and any other value
        // prompts every time.
        int mode = AppPreferences.requireInstance().downloadConfirmation;
        if (mode == 0) {
            startDownload(activity, subId);
        } else if (mode == 1 && isWifi()) {
            startDownload(activity, subId);
        } else {
            // Arguments are set before show so that onCreateDialog and onCancel can read them.
            Bundle bundle = new Bundle();
            bundle.putBoolean("tutorial_swipe", swipe);
            bundle.putInt("sid", subId);
            setArguments(bundle);
            // If showing fails, for example after the activity has saved its state, the error is
            // logged and neither the dialog nor a download follows.
            try {
                show(activity.getSupportFragmentManager(), "dl_confirm_dialog");
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
    }

    private final void startDownload(Context context, int subId) {
        DownloadService.Companion.startDownload(context, false, subId);
    }

    private final boolean isWifi() {
        Lazy isWifiDelegate = this.isWifiDelegate;
        return (Boolean) isWifiDelegate.getValue();
    }
}

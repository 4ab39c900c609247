/*
 * Builds and shows dialogs for notices, questions, lists, a year picker and a member's mini
 * profile, each on the calling activity. Button actions come in as small callback interfaces that
 * run turns into DialogInterface listeners, and an AlertDialog closes on any of its buttons.
 */
package com.elratra.kleo2.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.R;
import com.elratra.kleo2.network.bean.ProfileBean;
import com.elratra.kleo2.view.YearPicker;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's dialogs. Callbacks run from the buttons that close them.
 */
public class AlertUtils {

    /**
     * Callback with no result, used by every button that only confirms or cancels.
     */
    public interface OnExcute {
        void onExcute();
    }

    /**
     * Receives the index of the tapped list item, counted from zero.
     */
    public interface OnExcuteResult {
        void onExcute(int resultId);
    }

    /**
     * Receives the year picked, as a long.
     */
    public interface OnExcuteDateResult {
        void onExcute(long result);
    }

    /**
     * Wraps callback so a tap calls it whatever button was hit; callback must not be null, or the
     * tap throws a NullPointerException.
     */
    private static DialogInterface.OnClickListener run(final OnExcute callback) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onExcute();
            }
        };
    }

    /**
     * A notice with one OK button.
     */
    public static void showWarning(Activity activity, String message) {
        // A null button listener still closes the dialog on OK, with nothing else run.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.alert)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * A notice that only its OK button closes; OK runs onOk.
     */
    public static void showWarning(Activity activity, String message, OnExcute onOk) {
        // setCancelable(false) blocks back and outside taps, so leaving the dialog takes the OK
        // tap, which runs onOk.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.alert)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, run(onOk))
                .show();
    }

    /**
     * A question: OK runs onOk, Cancel runs onCancel.
     */
    public static void showWarning(Activity activity, String title, String message, OnExcute onOk, OnExcute onCancel) {
        // This dialog stays cancelable: back or an outside tap closes it without running onOk or
        // onCancel.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, run(onOk))
                .setNegativeButton(R.string.cancel, run(onCancel))
                .show();
    }

    /**
     * A question with its own labels: the button labelled actionText runs onAction, the one
     * labelled cancelText runs onCancel.
     */
    public static void showWarning(Activity activity, String title, String actionText, String cancelText, String message,
                                   OnExcute onCancel, OnExcute onAction) {
        // onCancel comes before onAction in the arguments, while actionText labels the positive
        // button; callers must pass them in this order.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(actionText, run(onAction))
                .setNegativeButton(cancelText, run(onCancel))
                .show();
    }

    /**
     * A long text (a policy) with one button that runs onOk.
     */
    public static void showPolicy(Activity activity, String title, String content, String okText, OnExcute onOk) {
        // Also cancelable, so back closes the policy without running onOk.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(okText, run(onOk))
                .show();
    }

    public static void showChoiceDialog(Activity activity, int titleRes, int arrayRes, OnExcuteResult onChoice) {
        // Resolves the title and the items from resources and calls the string form.
        showChoiceDialog(activity, activity.getString(titleRes), activity.getResources().getStringArray(arrayRes), onChoice);
    }

    /**
     * A list; a tap gives the index of the item.
     */
    public static void showChoiceDialog(Activity activity, String title, String[] items, final OnExcuteResult onChoice) {
        // No buttons are set; tapping an item runs onChoice and closes the list, and back closes
        // it with no call.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onChoice.onExcute(which);
                    }
                })
                .show();
    }

    /**
     * A year picker; OK gives the year picked.
     */
    public static void showDatePicker(Activity activity, String title, final OnExcuteDateResult onYear) {
        // picker is final so the OK listener can read it.
        final YearPicker picker = new YearPicker(activity);
        picker.build(title, activity.getString(R.string.ok), activity.getString(R.string.cancel), -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The year is read when OK is tapped, so it is what the picker shows at
                        // that moment, not at build time.
                        onYear.onExcute(picker.getSelectedYear());
                    }
                }, null);
        picker.show();
    }

    /**
     * A member's picture, name and introduction; nothing when bean is null.
     */
    public static void showMiniProfileDialog(Activity activity, int themeResId, ProfileBean bean) {
        // A null bean returns before any dialog is made, so nothing appears.
        if (bean == null) {
            return;
        }
        Dialog dialog = new Dialog(activity, themeResId);
        // requestWindowFeature must come before setContentView; in the other order Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mini_profile);
        ((TextView) dialog.findViewById(R.id.mini_profile_name)).setText(bean.name);
        ((TextView) dialog.findViewById(R.id.mini_profile_introduce)).setText(bean.introduce);
        // The picture URL is the fixed prefix plus bean.profile_img; the app's image downloader
        // passes it through NetworkManager.rewrite before fetching.
        ImageLoader.getInstance().displayImage("http://service.example/data/" + bean.profile_img,
                (ImageView) dialog.findViewById(R.id.mini_profile_image));
        // Unlike the AlertDialogs above this one has no buttons; a Dialog is cancelable by
        // default, so back closes it.
        dialog.show();
    }
}

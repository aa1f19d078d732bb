/*
 * Builds and shows a dialog that cannot be cancelled, with one switch per notification group of a
 * church. Each switch saves its state to the application's per-church group push setting the
 * moment it is toggled. showDialog must run first, because it stores the church and application
 * that onCheckedChanged reads and refills the shared switch map. After show(), it styles the
 * neutral button, and it caps the window height at 70% of the screen.
 */
package com.vallenor.library.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.NotificationGroup;

import java.util.HashMap;
import java.util.Map;

public class NotificationsGroupDialog implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = NotificationsGroupDialog.class.getSimpleName();

    private final static boolean DEBUG = false;

    private Church mChurch;
    /**
     * Keyed by group id, which is also each switch's tag. If two groups share an id, only the last
     * switch stays in the map.
     */
    private final Map<String, SwitchCompat> groupsCheckboxes = new HashMap<>();
    private LibApplication mApplication;

    /**
     * The checked state is set before this is registered as listener, so the initial setChecked
     * does not write back to the stored setting.
     */
    private void addCheckBox(@NonNull LayoutInflater inflater, ViewGroup parent, int id, String
        text, final String tag, boolean isEnabled, boolean isChecked, Map<String, SwitchCompat>
        memberCheckboxes) {

        SwitchCompat groupSwitch = (SwitchCompat) inflater.inflate(R.layout.settings_member_checkbox, parent, false);
        groupSwitch.setId(id);
        groupSwitch.setText(text);
        groupSwitch.setChecked(isChecked);
        groupSwitch.setEnabled(isEnabled);
        groupSwitch.setOnCheckedChangeListener(this);
        groupSwitch.setTag(tag);
        parent.addView(groupSwitch);
        // Padding is 18 dip on each side, converted to pixels by dipToPixels, with no vertical
        // padding.
        int padding = (int) LibApplication.dipToPixels(18);
        groupSwitch.setPadding(padding, 0, padding, 0);

        memberCheckboxes.put(tag, groupSwitch);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Every switch gets the same view id (settings_notification_group), so all of them land in
        // default, and the tag, not the id, tells which group changed.
        switch (buttonView.getId()) {
            default: {
                final String tag = (String) buttonView.getTag();
                // Relies on mChurch and mApplication, which are set by showDialog before any
                // switch exists.
                mApplication.setGroupPushNotificationsEnabled(mChurch.getId(), tag, isChecked);
                break;
            }
        }
    }

    public Dialog showDialog(final AbstractChurchActivity activity, final Church church) {

        this.mChurch = church;

        mApplication = LibApplication.getInstance();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
            .setCancelable(false);

        // dialog
        final LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_notification_groups, null);


        // Groups checkboxes
        final LinearLayout groupsCheckboxContainers = layout.findViewById(R.id.groups);
        // With no groups the container stays empty and the map keeps whatever an earlier call left
        // in it.
        if (mChurch.getNotificationGroups().size() > 0) {
            groupsCheckboxes.clear();
            for (NotificationGroup group : mChurch.getNotificationGroups()) {
                final boolean isChecked = mApplication.isGroupPushNotificationsEnabled(mChurch.getId(), group.getId());
                addCheckBox(
                    inflater, // inflater
                    groupsCheckboxContainers, // parent
                    R.id.settings_notification_group, // id
                    group.getName(), // text
                    group.getId(), // tag
                    true,
                    isChecked, // checked
                    groupsCheckboxes); // map
            }
        }

        // Shows the shared notifications icon at floating-action-button size on a theme-shadowed
        // background.
        final Icon icon = SettingsFragment.notificationsIcon;
        final Drawable d = icon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON);
        final ImageView imageView = layout.findViewById(R.id.image);
        imageView.setImageDrawable(d);
        activity.getThemeHelper().setBackgroundShadowedColor(imageView);


        dialogBuilder.setView(layout)
            .setNeutralButton(R.string.dialog_notifications_groups_finish, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Runs on any dismissal; by then each switch change has already been saved on its
                // own.
                mApplication.reportHomeOrFavoritesChanges();
            }
        });

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // The button only exists once the dialog is shown, so this styling must come after show().
        final Button button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // Enlarges the text by 20%, e.g. 40 px becomes 48 px. The cast assumes the button bar lays
        // buttons out in a LinearLayout.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getTextSize()*1.2f);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        button.setLayoutParams(params);

        activity.getThemeHelper().setChurchButtonTheme(button);




        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        // Limit is 70% of the display height, e.g. 2000 px gives 1400 px. Negative values such as
        // WRAP_CONTENT never exceed it, so only an explicit pixel height is trimmed.
        int maxHeight = (int) (height*0.7f);
        if (layoutParams.height > maxHeight) {
            layoutParams.height = maxHeight;
            dialog.getWindow().setAttributes(layoutParams);
        }

        return dialog;

    }

}

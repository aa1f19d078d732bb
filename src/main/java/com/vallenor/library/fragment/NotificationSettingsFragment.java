/*
 * Builds a notification settings screen with a master push switch and one switch per notification
 * group and per campus member. Each change is written straight to the application settings. While
 * the master switch is off, the child switches are disabled and shown unchecked, but their stored
 * values are kept. onResume resets the change tracking, each toggle flips a per-key flag, and
 * onStop asks the application to report changes only if some flag ended up true. A switch toggled
 * twice therefore reports nothing.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.NotificationGroup;

import java.util.HashMap;
import java.util.Map;

public class NotificationSettingsFragment extends AbstractChurchFragment implements CompoundButton.OnCheckedChangeListener {

    private static final boolean DEBUG = false;

    private static final String TAG = NotificationSettingsFragment.class.getSimpleName();

    /**
     * True when the master switch has been toggled an odd number of times since the last onResume.
     */
    private boolean updatedlNotificationsEnabled;

    /**
     * Keyed by group id for groups and by member church id for members, the same string each
     * switch carries as its tag.
     */
    private final Map<String, SwitchCompat> groupsCheckboxes = new HashMap<>();

    private final Map<String, SwitchCompat> membersCheckboxes = new HashMap<>();

    // to keep track of changes
    private final Map<String, Boolean> updatedGroups = new HashMap<>();

    /**
     * Maps member church id to whether that member's switch has been toggled an odd number of
     * times since onResume.
     */
    private final Map<String, Boolean> updatedMembers = new HashMap<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_notifications, container, false);

        boolean pushNotificationsEnabled = this.application.isPushNotificationsEnabled();
        SwitchCompat checkBox = (SwitchCompat) rootView.findViewById(R.id.settings_push_notifications);
        checkBox.setChecked(pushNotificationsEnabled);
        checkBox.setOnCheckedChangeListener(this);

        TextView title = (TextView) rootView.findViewById(R.id.settings_group_push_notifications);
        LinearLayout groupsContainer = (LinearLayout) rootView.findViewById(R.id.groups);

        int groupsCount = this.church.getNotificationGroups().size();
        // With no groups, the heading and the container are hidden and no group switches exist.
        if (groupsCount > 0) {
            groupsCheckboxes.clear();
            for (NotificationGroup group : this.church.getNotificationGroups()) {
                boolean enabled = this.application
                        .isGroupPushNotificationsEnabled(this.church.getId(), group.getId());
                addCheckBox(inflater, groupsContainer, R.id.settings_notification_group, group.getName(),
                        group.getId(), pushNotificationsEnabled, enabled, groupsCheckboxes);
            }
        } else {
            title.setVisibility(View.GONE);
            groupsContainer.setVisibility(View.GONE);
        }

        title = (TextView) rootView.findViewById(R.id.settings_campus_push_notifications);
        LinearLayout membersContainer = (LinearLayout) rootView.findViewById(R.id.members);

        // The campus section appears only when the church has a "multicampus" area and at least
        // one member.
        if (this.church.getAreaByType("multicampus") != null && this.church.getMembers().size() > 0) {
            membersCheckboxes.clear();
            for (Church.MultiCampusMember member : this.church.getMembers()) {
                boolean enabled = this.application.isMemberPushNotificationsEnabled(member.getChurchId());
                addCheckBox(inflater, membersContainer, R.id.settings_notification_member, member.getName(),
                        member.getChurchId(), pushNotificationsEnabled, enabled, membersCheckboxes);
            }
        } else {
            title.setVisibility(View.GONE);
            membersContainer.setVisibility(View.GONE);
        }

        return rootView;
    }

    private void addCheckBox(@NonNull LayoutInflater inflater, ViewGroup container, int id, String name, String tag,
            boolean pushNotificationsEnabled, boolean enabled, Map<String, SwitchCompat> map) {
        SwitchCompat view = (SwitchCompat) inflater
                .inflate(R.layout.settings_member_checkbox, container, false);
        view.setId(id);
        view.setText(name);
        // A child is checked only when both the master and its own setting are on. Its own value
        // is left stored, so turning the master on again restores it.
        view.setChecked(pushNotificationsEnabled && enabled);
        view.setEnabled(pushNotificationsEnabled);
        view.setOnCheckedChangeListener(this);
        // The tag carries the group or member id that onCheckedChanged uses to pick the setting to
        // write.
        view.setTag(tag);
        container.addView(view);
        int padding = (int) LibApplication.dipToPixels(18);
        view.setPadding(padding, 0, padding, 0);
        map.put(tag, view);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All group switches share one view id and all member switches share another, so the id
        // picks the section and the tag picks the item.
        int id = buttonView.getId();
        if (id == R.id.settings_push_notifications) {
            this.application.setPushNotificationsEnabled(isChecked);
            // A flip rather than an assignment: off then on again leaves it false, so onStop sees
            // no net change.
            this.updatedlNotificationsEnabled = !this.updatedlNotificationsEnabled;

            // Stays true only if every stored group and member setting is off.
            boolean noEnabledNotifications = true;

            for (Map.Entry<String, SwitchCompat> entry : groupsCheckboxes.entrySet()) {
                SwitchCompat check = entry.getValue();

                // we need to remove the listener in order to not fire onCheckedChangedevent
                check.setOnCheckedChangeListener(null);

                boolean itemEnabled = this.application.isGroupPushNotificationsEnabled(this.church.getId(), entry.getKey());
                noEnabledNotifications = noEnabledNotifications && !itemEnabled;

                check.setEnabled(isChecked);
                check.setChecked(isChecked && itemEnabled);

                // we add again after listener again
                check.setOnCheckedChangeListener(this);
            }
            for (Map.Entry<String, SwitchCompat> entry : membersCheckboxes.entrySet()) {
                SwitchCompat check = entry.getValue();

                check.setOnCheckedChangeListener(null);

                boolean itemEnabled = this.application.isMemberPushNotificationsEnabled(entry.getKey());
                noEnabledNotifications = noEnabledNotifications && !itemEnabled;

                check.setEnabled(isChecked);
                check.setChecked(isChecked && itemEnabled);

                // we add again after listener again
                check.setOnCheckedChangeListener(this);
            }

            // The dialog appears only when the master is turned off while at least one group or
            // member setting is still stored as on.
            if (!isChecked && !noEnabledNotifications) {
                this.activity.createDialog(getString(R.string.settings_notifications_enable_dialog_title),
                        getString(R.string.settings_notifications_enable_dialog_body)).show();
            }
        } else if (id == R.id.settings_notification_group) {
            String tag = (String) buttonView.getTag();
            this.application.setGroupPushNotificationsEnabled(this.church.getId(), tag, isChecked);
            // The flip relies on onResume having put every known tag in the map first. For
            // example, a group turned off and then on again ends at false and is not reported.
            this.updatedGroups.put(tag, !this.updatedGroups.get(tag));
        } else if (id == R.id.settings_notification_member) {
            String tag = (String) buttonView.getTag();
            this.application.setMemberPushNotificationsEnabled(tag, isChecked);
            this.updatedMembers.put(tag, !this.updatedMembers.get(tag));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        this.activity.setTitle(R.string.settings_notifications_title);

        // Tracking starts fresh on each resume, with every known group and member key set to
        // false.
        this.updatedlNotificationsEnabled = false;

        this.updatedGroups.clear();
        for (String key : this.groupsCheckboxes.keySet()) {
            this.updatedGroups.put(key, false);
        }

        this.updatedMembers.clear();
        for (String key : this.membersCheckboxes.keySet()) {
            this.updatedMembers.put(key, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // A change is reported if the master flag or any group or member flag is true, and
        // reportHomeOrFavoritesChanges is called at most once per stop.
        boolean changed = this.updatedlNotificationsEnabled;
        for (Map.Entry<String, Boolean> entry : this.updatedGroups.entrySet()) {
            if (entry.getValue()) {
                changed = true;
                break;
            }
        }
        for (Map.Entry<String, Boolean> entry : this.updatedMembers.entrySet()) {
            if (entry.getValue()) {
                changed = true;
                break;
            }
        }
        if (changed) {
            this.application.reportHomeOrFavoritesChanges();
        }
    }

}

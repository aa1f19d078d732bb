/*
 * Requests a set of runtime permissions for an activity and runs a callback once they are granted
 * or refused. checkForPermissions runs onGranted at once if nothing is missing. Otherwise it shows
 * one rationale dialog per permission that needs explanation and issues a single combined request
 * after the last dialog is answered. onRequestPermissionsResult must be forwarded from the
 * activity; it reads the onGranted and onNotGranted fields that the latest check stored.
 */
package com.vallenor.library.util;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {

    private static final String TAG = PermissionsUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Request code that onRequestPermissionsResult matches to tell this helper's requests apart
     * from others.
     */
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1337;

    private final LibAbstractActivity activity;
    private Runnable onGranted;
    private Runnable onNotGranted;

    public PermissionsUtils(LibAbstractActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true when the list is empty and nothing is requested. It returns false when a
     * request was issued, and that result arrives later through onRequestPermissionsResult.
     */
    private boolean requestPermissions(List<String> permissions) {
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[]{}),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    /**
     * rationaleMessages is indexed in parallel with permissions, so rationaleMessages[i] explains
     * permissions[i]. A null onNotGranted is replaced by a toast of onNotGrantedWarning when that
     * id is non-zero.
     */
    public void checkForPermissions(final String[] permissions, final int[] rationaleMessages,
                                    Runnable onGranted, Runnable onNotGranted, final int onNotGrantedWarning) {

        this.onGranted = onGranted;

        if (onNotGranted == null) {
            if (onNotGrantedWarning != 0) {
                onNotGranted = new Runnable() {
                    @Override
                    public void run() {
                        activity.warningToast(onNotGrantedWarning);
                    }
                };
                this.onNotGranted = onNotGranted;
            }
        } else {
            this.onNotGranted = onNotGranted;
        }


        List<String> permissionsNeeded = new ArrayList<>();

        final List<String> permissionsList = new ArrayList<>();
        RationaleDialogTracker rationaleDialogs = new RationaleDialogTracker();

        boolean permissionsOk = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // Permissions needing a rationale get a dialog first; the rest are requested together
            // with them in one request.
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    rationaleDialogs.addRationalePermission(i);
                } else {
                    permissionsNeeded.add(permission);
                }
                permissionsOk = false;
            }
        }

        // When everything is already granted, onGranted runs synchronously and no request or
        // dialog happens.
        if (permissionsOk) {
            onGranted.run();
            return;
        }

        permissionsList.addAll(permissionsNeeded);
        // startRationaleDialogs sets the pending count to the number of rationale permissions.
        // With two dialogs the count is 2, the first answer leaves 1, and the second reaches 0 and
        // triggers the request.
        for (int permissionIndex : rationaleDialogs.startRationaleDialogs()) {
            final String permission = permissions[permissionIndex];

            AlertDialog.Builder rationaleDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_permissions_rationale_title)
                    .setMessage(rationaleMessages[permissionIndex])
                    .setPositiveButton(R.string.dialog_permissions_rationale_grant, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionsList.add(permission);
                            // The count reaches 0 on the last answered dialog, which then requests
                            // every permission the user agreed to plus those needing no rationale;
                            // if the list is empty nothing is requested.
                            if (rationaleDialogs.answerDialog() == 0) {
                                PermissionsUtils.this.requestPermissions(permissionsList);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A refused rationale still counts as an answer, so the request goes
                            // out without that permission.
                            if (rationaleDialogs.answerDialog() == 0) {
                                PermissionsUtils.this.requestPermissions(permissionsList);
                            }
                        }
                    });
            activity.showDialog(rationaleDialog);
        }


        // Without rationale dialogs everything is requested now; otherwise the last answered
        // dialog issues the single request.
        if (rationaleDialogs.rationalePermissionIndexes.isEmpty()) {
            requestPermissions(permissionsList);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            final Runnable callback;
            // Only the first grant result decides. If two permissions are requested and the first
            // is granted but the second denied, onGranted still runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback = this.onGranted;
            } else if ((callback = this.onNotGranted) == null) {
                return;
            }
            callback.run();
        }
    }

    /**
     * Counts outstanding rationale dialogs so the combined request is issued exactly once, on the
     * last answer.
     */
    private class RationaleDialogTracker {

        int pendingDialogs;
        final List<Integer> rationalePermissionIndexes = new ArrayList<>();

        public void addRationalePermission(int permissionIndex) {
            rationalePermissionIndexes.add(permissionIndex);
        }

        public int answerDialog() {
            // Decrements before returning, so the caller sees the remaining count after this
            // answer.
            return --this.pendingDialogs;
        }

        public List<Integer> startRationaleDialogs() {
            this.pendingDialogs = this.rationalePermissionIndexes.size();
            return this.rationalePermissionIndexes;
        }
    }
}

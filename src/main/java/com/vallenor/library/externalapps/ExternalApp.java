/*
 * Base class for the external-app launchers; it supplies the dialog they show when the target app
 * is missing.
 */
package com.vallenor.library.externalapps;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.util.DeviceUtil;

public abstract class ExternalApp {

    protected static void showDownloadDialog(LibAbstractActivity activity, int titleRes, int msgRes, final String packageName) {
        // The builder goes to activity.showDialog. The positive button opens the store page for
        // packageName. The negative button has no listener, so it only closes the dialog.
        activity.showDialog(new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(msgRes)
                .setPositiveButton(R.string.dialog_download, (dialog, which) -> DeviceUtil.openStore(activity, packageName))
                .setNegativeButton(R.string.cancel, null)
        );
    }
}

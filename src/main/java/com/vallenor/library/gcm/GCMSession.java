package com.vallenor.library.gcm;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Session helpers supporting push notifications: Play Services check and
 * bookkeeping of the Firebase token registered with the server.
 */
public class GCMSession
{
    private static final boolean DEBUG = false;

    /**
     * TAG for debugging, also used as the shared preferences name
     */
    private static final String TAG = "GCMSession";
    /**
     * Preference keys: the registered Firebase token and whether it was sent to the server.
     */
    private static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    private static final String SENT_TOKEN_TO_SERVER = "GCM_SENT_TOKEN_TO_SERVER";
    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * Checks that Google Play Services is available. If the error is resolvable by the user an error
     * dialog is shown and returned; otherwise the activity is finished.
     *
     * @param activity the calling activity
     * @return the error dialog shown, or null
     */
    public static Dialog checkPlayServices(LibAbstractActivity activity)
    {
        // Stays null when Play Services is available or the error cannot be fixed by the user.
        Dialog dialog = null;
        GoogleApiAvailability gapi = GoogleApiAvailability.getInstance();
        int resultCode = gapi.isGooglePlayServicesAvailable(activity);
        if(resultCode != ConnectionResult.SUCCESS)
        {
            if(gapi.isUserResolvableError(resultCode))
            {
                dialog = gapi.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                // The dialog is shown here; the caller only keeps the reference, for example to
                // dismiss it.
                dialog.show();
            }
            else
            {
                Log.i(TAG, "This device is not supported.");
                // Finishing the activity means the caller must not go on using it after a null
                // return.
                activity.finish();
            }
        }
        return dialog;
    }

    public static String getRegistrationToken(LibApplication application)
    {
        // Only return a token once it has been sent to the server
        String firebaseToken = null;
        // The preference file is named after TAG, so renaming TAG loses stored tokens.
        SharedPreferences prefs = application.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        boolean registered = prefs.getBoolean(SENT_TOKEN_TO_SERVER, false);
        if(registered)
            firebaseToken = prefs.getString(FIREBASE_TOKEN, FirebaseInstanceId.getInstance().getToken());
        return firebaseToken;
    }

    /**
     * Called with each new token. The server call is tried first, but the token is marked as sent
     * whatever register returns.
     */
    public static void onRegisterComplete(Context context, String token)
    {
        ServerUtilities.register(context, token);
        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(GCMSession.SENT_TOKEN_TO_SERVER, true);
        editor.putString(GCMSession.FIREBASE_TOKEN, token);
        editor.apply();
    }

    public static void onRegisterError(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Clears both keys in one edit so getRegistrationToken returns null until the next
        // successful registration.
        prefs.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).remove(FIREBASE_TOKEN).apply();
    }
}

// Stand-in for Firebase's RemoteMessage: a push message made from a Bundle of string extras ("from" is the sender,
// the other string extras are the data); not the real library.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * getData builds a new map on each call and leaves out only the "from" extra and any extra that is
 * not a string. The real class also leaves out its reserved keys, such as those that start with
 * google. or gcm. A null Bundle is treated as an empty one.
 */
public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (!"from".equals(key) && value != null) data.put(key, value);
        }
        return data;
    }
}

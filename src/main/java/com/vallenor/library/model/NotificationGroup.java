/*
 * Describes a notification group decoded from JSON, ordered by its sort value and compared by id
 * alone. decodeGroup builds one from a JSON object, and compareTo lets groups be sorted by sort.
 */
package com.vallenor.library.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

import org.json.JSONObject;

public class NotificationGroup implements Comparable<NotificationGroup> {

    private Date updated;
    private String description;
    private String id;
    private String name;
    private int sort;

    // ****************
    // **** STATICS ***
    // ****************

    public static NotificationGroup decodeGroup(JSONObject json) {

        // A missing or non-convertible id, name or sort makes the getter throw; that exception is
        // caught here, so the caller gets null instead. The optional description never causes
        // failure.
        try {
            NotificationGroup rec = new NotificationGroup();
            rec.id = json.getString("id");
            rec.name = json.getString("name");
            rec.sort = json.getInt("sort");
            rec.description = json.optString("description");
            return rec;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public NotificationGroup() {
    }

    @Override
    public int compareTo(@NonNull NotificationGroup another) {
        // Ascending by sort: sort 3 against sort 5 gives -2, so the group with sort 3 comes first.
        return this.sort - another.sort;
    }

    // ***************
    // *** METHODS ***
    // ***************

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality uses only id. The cast throws ClassCastException for any other type, a null id
        // throws NullPointerException, and hashCode is derived from id to match.
        if (obj == null) return false;

        NotificationGroup group = (NotificationGroup) obj;
        return this.id.equals(group.id);
    }

    @Override
    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }
}

/*
 * Checks that NotificationGroup.decodeGroup builds a group from JSON carrying an id, name and
 * sort, and gives null when the same JSON has no id.
 */
package com.vallenor.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vallenor.library.AppTest;

import org.json.JSONObject;
import org.junit.Test;

public class NotificationGroupTest extends AppTest {

    @Test
    public void decodesGroupsAndRejectsOneWithoutId() throws Exception {
        NotificationGroup group = NotificationGroup.decodeGroup(
                new JSONObject("{\"id\":\"7\",\"name\":\"Youth\",\"sort\":2}"));
        assertEquals("Youth", group.getName());
        assertNull(NotificationGroup.decodeGroup(new JSONObject("{\"name\":\"Youth\",\"sort\":2}")));
    }
}

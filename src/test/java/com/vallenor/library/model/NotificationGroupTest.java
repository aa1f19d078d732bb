package com.vallenor.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationGroupTest {

    @Test
    public void decodesGroupsAndRejectsOneWithoutId() throws Exception {
        NotificationGroup group = NotificationGroup.decodeGroup(
                new JSONObject("{\"id\":\"7\",\"name\":\"Youth\",\"sort\":2}"));
        assertEquals("7", group.getId());
        assertEquals("Youth", group.getName());
        assertNull(NotificationGroup.decodeGroup(new JSONObject("{\"name\":\"Youth\",\"sort\":2}")));
    }
}

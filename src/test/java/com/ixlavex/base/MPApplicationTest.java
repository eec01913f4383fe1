/*
 * Starts the application under Robolectric and checks the shared state it sets up: the static
 * context, base URL and screen width, the default EventBus, an open Realm instance, and the
 * page-name map built from a string array.
 */
package com.ixlavex.base;

import com.ixlavex.AppTestCase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MPApplicationTest extends AppTestCase {

    @Test
    public void startsTheAppServices() {
        MPApplication app = (MPApplication) RuntimeEnvironment.getApplication();

        assertSame(app, MPApplication.getContext());
        assertTrue(MPApplication.BASE_URL.endsWith(File.separator));
        assertTrue(MPApplication.screenWidth > 0);
        // The default bus is the one built with the generated subscriber index.
        assertTrue(EventBus.getDefault().toString().contains("indexCount=1"));
        assertFalse(app.getRealmInstance().isClosed());
        // Each "key#value" entry of R.array.pages becomes one page name.
        assertEquals("首页", MPApplication.mtaMap.get("MainActivity"));
        // Comparing the sizes also catches repeated page keys, because a repeated key overwrites
        // an entry in the map and leaves fewer entries than the array has.
        assertEquals(app.getResources().getStringArray(com.ixlavex.R.array.pages).length,
                MPApplication.mtaMap.size());
    }
}

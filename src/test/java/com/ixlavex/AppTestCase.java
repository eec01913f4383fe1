package com.ixlavex;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;

import java.lang.reflect.Field;

/**
 * Base of the Robolectric tests. Robolectric creates MPApplication anew for every test but keeps
 * static state, and MPApplication.onCreate installs the default EventBus, which may be installed
 * once per process: each test drops it again so the next application can install its own.
 */
public abstract class AppTestCase {

    @After
    public void dropDefaultEventBus() throws Exception {
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }
}

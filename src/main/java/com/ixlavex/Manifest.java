/*
 * Holds the string name of the app's JPUSH_MESSAGE permission.
 */
package com.ixlavex;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ixlavex.permission.JPUSH_MESSAGE";
    }
}

/*
 * Declares the app's JPush message permission name as a string constant.
 */
package com.alvolix.jimi;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.alvolix.jimi.permission.JPUSH_MESSAGE";
    }
}

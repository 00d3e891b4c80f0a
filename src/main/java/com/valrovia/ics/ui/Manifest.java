/*
 * Holds the permission name strings this app declares, as compile-time constants.
 */
package com.valrovia.ics.ui;

public final class Manifest { 
    public static final class permission { 
        public final static java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public final static java.lang.String JPUSH_MESSAGE = "com.valrovia.ics.ui.permission.JPUSH_MESSAGE";
    } 
}

package com.valrovia.ics.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

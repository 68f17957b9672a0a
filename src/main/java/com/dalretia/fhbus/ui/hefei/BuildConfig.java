package com.dalretia.fhbus.ui.hefei;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

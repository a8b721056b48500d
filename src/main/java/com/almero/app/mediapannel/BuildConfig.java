package com.almero.app.mediapannel;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}

package com.calvivel.luckys_nutworm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

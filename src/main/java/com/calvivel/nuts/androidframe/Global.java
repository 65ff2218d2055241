package com.calvivel.nuts.androidframe;

/**
 * Package-private holder; app_name must match the native library file name without the lib prefix
 * and .so suffix.
 */
class Global {

    // Name of the native library to load
    public static String app_name = "luckys_nutworm";
}

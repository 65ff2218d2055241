/*
 * Stand-in for the game's native engine (libluckys_nutworm.so), for running the Java frame under
 * Robolectric. It is not the engine: every native method of NutsAndroidActivity and NutsKeyboard
 * only logs its name and arguments through android.util.Log under the tag "NutsEngine", so a run
 * or a test reads from the log what reached the engine. Input calls return true;
 * nutsGetGlobalFlags returns the system property nuts.flags (0 when unset); nutsTick returns true
 * until the engine has had a key-up of the Back key (key code 4), which is how a player quits.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define ACTIVITY(name) Java_com_calvivel_nuts_androidframe_NutsAndroidActivity_##name
#define KEYBOARD(name) Java_com_calvivel_nuts_androidframe_NutsKeyboard_##name

static int quit = 0;

static void say(JNIEnv *env, const char *format, ...)
{
    char text[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "NutsEngine");
    jstring message = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, message);
    (*env)->DeleteLocalRef(env, message);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

JNIEXPORT jboolean JNICALL ACTIVITY(nutsTouchUp)(JNIEnv *env, jclass c, jint pid, jint x, jint y)
{
    say(env, "nutsTouchUp(%d, %d, %d)", pid, x, y);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL ACTIVITY(nutsTouchDown)(JNIEnv *env, jclass c, jint pid, jint x, jint y)
{
    say(env, "nutsTouchDown(%d, %d, %d)", pid, x, y);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL ACTIVITY(nutsTouchDrag)(JNIEnv *env, jclass c, jint pid, jint x, jint y)
{
    say(env, "nutsTouchDrag(%d, %d, %d)", pid, x, y);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL ACTIVITY(nutsKeyUp)(JNIEnv *env, jclass c, jint key_code, jint unicode_chr)
{
    say(env, "nutsKeyUp(%d, %d)", key_code, unicode_chr);
    if (key_code == 4)
        quit = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL ACTIVITY(nutsKeyDown)(JNIEnv *env, jclass c, jint key_code, jint unicode_chr)
{
    say(env, "nutsKeyDown(%d, %d)", key_code, unicode_chr);
    return JNI_TRUE;
}

/* A start is a new game, so an earlier quit is forgotten. */
JNIEXPORT void JNICALL ACTIVITY(nutsAndroidStartApp)(JNIEnv *env, jclass c)
{
    quit = 0;
    say(env, "nutsAndroidStartApp()");
}

JNIEXPORT void JNICALL ACTIVITY(nutsShutdown)(JNIEnv *env, jclass c)
{
    say(env, "nutsShutdown()");
}

JNIEXPORT void JNICALL ACTIVITY(nutsConfigurationChanged)(JNIEnv *env, jclass c, jint configurationChanged, jint orientationChanged)
{
    say(env, "nutsConfigurationChanged(%d, %d)", configurationChanged, orientationChanged);
}

JNIEXPORT jint JNICALL ACTIVITY(nutsGetGlobalFlags)(JNIEnv *env, jclass c, jobject activity, jobject assetManager)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "nuts.flags");
    jstring value = (*env)->CallStaticObjectMethod(env, system, getProperty, key);
    int flags = 0;
    if (value != NULL)
    {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        flags = atoi(chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    say(env, "nutsGetGlobalFlags() = %d", flags);
    return flags;
}

JNIEXPORT jboolean JNICALL ACTIVITY(nutsTick)(JNIEnv *env, jclass c)
{
    say(env, "nutsTick()");
    return quit ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void JNICALL ACTIVITY(nutsGotSensorData)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
    say(env, "nutsGotSensorData(%f, %f, %f)", x, y, z);
}

JNIEXPORT void JNICALL ACTIVITY(nutsFocusChanged)(JNIEnv *env, jclass c, jint focus)
{
    say(env, "nutsFocusChanged(%d)", focus);
}

JNIEXPORT void JNICALL ACTIVITY(nutsLicenseResult)(JNIEnv *env, jclass c, jint result)
{
    say(env, "nutsLicenseResult(%d)", result);
}

JNIEXPORT jboolean JNICALL KEYBOARD(nutsChar)(JNIEnv *env, jclass c, jint unicode)
{
    say(env, "nutsChar(%d)", unicode);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL KEYBOARD(nutsVKBClosed)(JNIEnv *env, jclass c, jstring strText)
{
    const char *chars = (*env)->GetStringUTFChars(env, strText, NULL);
    say(env, "nutsVKBClosed(%s)", chars);
    (*env)->ReleaseStringUTFChars(env, strText, chars);
}

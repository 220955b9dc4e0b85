/*
 * Stand-in for libhexagems, the game's native engine and renderer, which is not in this repo.
 * Plain: each native method logs one line through android.util.Log (tag "hexagems"), and
 * OnGameBack then asks for the quit dialog as the game does on Back. No game logic, no drawing.
 */
#include <jni.h>
#include <stdio.h>

static void LogLine(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "hexagems"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_cytara_hexagems_Natives_OnGameInitialize(JNIEnv *env, jclass cls, jint nWidth, jint nHeight, jint nScale, jint nFlags)
{
	char line[96];
	snprintf(line, sizeof line, "OnGameInitialize %d %d %d %d", nWidth, nHeight, nScale, nFlags);
	LogLine(env, line);
}

JNIEXPORT void JNICALL Java_com_cytara_hexagems_Natives_OnGameUpdate(JNIEnv *env, jclass cls)
{
	LogLine(env, "OnGameUpdate");
}

JNIEXPORT void JNICALL Java_com_cytara_hexagems_Natives_OnGamePause(JNIEnv *env, jclass cls)
{
	LogLine(env, "OnGamePause");
}

JNIEXPORT void JNICALL Java_com_cytara_hexagems_Natives_OnGameResume(JNIEnv *env, jclass cls)
{
	LogLine(env, "OnGameResume");
}

JNIEXPORT void JNICALL Java_com_cytara_hexagems_Natives_OnGameBack(JNIEnv *env, jclass cls)
{
	LogLine(env, "OnGameBack");
	jclass game = (*env)->FindClass(env, "com/cytara/hexagems/HexaGems");
	jfieldID instance = (*env)->GetStaticFieldID(env, game, "instance", "Lcom/cytara/hexagems/HexaGems;");
	jobject activity = (*env)->GetStaticObjectField(env, game, instance);
	(*env)->CallVoidMethod(env, activity, (*env)->GetMethodID(env, game, "ConfirmExit", "()V"));
}

JNIEXPORT void JNICALL Java_com_cytara_hexagems_Natives_OnGameTouchEvent(JNIEnv *env, jclass cls, jint nTouchMode, jint nX, jfloat fY, jfloat fPressure)
{
	char line[96];
	snprintf(line, sizeof line, "OnGameTouchEvent %d %d %g %g", nTouchMode, nX, fY, fPressure);
	LogLine(env, line);
}

JNIEXPORT void JNICALL Java_com_eltavan_libraryInterface_hdNativeInterface_FromJava_1OnPlaySoundComplete(JNIEnv *env, jclass cls, jint nPlayID)
{
	char line[64];
	snprintf(line, sizeof line, "FromJava_OnPlaySoundComplete %d", nPlayID);
	LogLine(env, line);
}

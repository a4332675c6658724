/*
 * The native half of the live layer: NativeHost.create keeps a global reference to the renderer
 * and returns its address as the handle that the map's custom layer is given.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jobject renderer;
} LiveLayerHost;

JNIEXPORT jlong JNICALL
Java_com_zaldebex_hairpin_livelayer_NativeHost_create(JNIEnv *env, jclass type, jobject renderer) {
    LiveLayerHost *host = malloc(sizeof(LiveLayerHost));
    if (host == NULL) return 0;
    host->renderer = (*env)->NewGlobalRef(env, renderer);
    return (jlong) (intptr_t) host;
}

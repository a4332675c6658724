/*
 * The native half of the live layer: NativeHost.create returns the map's custom layer host
 * (custom_layer_host.h) for a renderer. Each callback calls the LiveRenderer method of the same
 * name, on whatever thread the map calls it; deinitialize also frees the host.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include "custom_layer_host.h"

typedef struct {
    CustomLayerHost callbacks; /* first, so the handle is also the map's CustomLayerHost */
    JavaVM *vm;
    jobject renderer;
} LiveLayerHost;

/*
 * Calls the renderer's method [name] on this thread, attached to the VM for the call if it wasn't.
 * render is handed the camera as LiveRenderer.render reads it: the 8 values, then the matrix's 4
 * columns. The last call also drops the renderer.
 */
static void call(LiveLayerHost *host, const char *name, const CustomLayerRenderParameters *p, int last) {
    JNIEnv *env = NULL;
    int attached = (*host->vm)->GetEnv(host->vm, (void **) &env, JNI_VERSION_1_6) == JNI_EDETACHED;
    if (attached) (*host->vm)->AttachCurrentThread(host->vm, (void **) &env, NULL);
    jclass type = (*env)->GetObjectClass(env, host->renderer);
    if (p == NULL) {
        (*env)->CallVoidMethod(env, host->renderer, (*env)->GetMethodID(env, type, name, "()V"));
    } else {
        jdouble camera[24] = {p->width, p->height, p->latitude, p->longitude, p->zoom, p->bearing, p->pitch, p->fieldOfView};
        for (int i = 0; i < 16; i++) camera[8 + i] = p->projectionMatrix[i];
        jdoubleArray array = (*env)->NewDoubleArray(env, 24);
        (*env)->SetDoubleArrayRegion(env, array, 0, 24, camera);
        (*env)->CallVoidMethod(env, host->renderer, (*env)->GetMethodID(env, type, name, "([D)V"), array);
        (*env)->DeleteLocalRef(env, array);
    }
    (*env)->DeleteLocalRef(env, type);
    if (last) (*env)->DeleteGlobalRef(env, host->renderer);
    if (attached) (*host->vm)->DetachCurrentThread(host->vm);
}

static void initialize(CustomLayerHost *host) {
    call((LiveLayerHost *) host, "initialize", NULL, 0);
}

static void render(CustomLayerHost *host, const CustomLayerRenderParameters *parameters) {
    call((LiveLayerHost *) host, "render", parameters, 0);
}

static void context_lost(CustomLayerHost *host) {
    call((LiveLayerHost *) host, "contextLost", NULL, 0);
}

static void deinitialize(CustomLayerHost *host) {
    call((LiveLayerHost *) host, "deinitialize", NULL, 1);
    free(host);
}

JNIEXPORT jlong JNICALL
Java_com_zaldebex_hairpin_livelayer_NativeHost_create(JNIEnv *env, jclass type, jobject renderer) {
    LiveLayerHost *host = malloc(sizeof(LiveLayerHost));
    if (host == NULL) return 0;
    host->callbacks = (CustomLayerHost) {initialize, render, context_lost, deinitialize};
    (*env)->GetJavaVM(env, &host->vm);
    host->renderer = (*env)->NewGlobalRef(env, renderer);
    return (jlong) (intptr_t) host;
}

/*
 * Stand-in for MapLibre's renderer side of a custom layer: CustomLayer's native methods call the
 * host's C callbacks (custom_layer_host.h) for the frames the stand-in map renders.
 */
#include <jni.h>
#include <stdint.h>
#include "custom_layer_host.h"

static CustomLayerHost *host_of(jlong handle) {
    return (CustomLayerHost *) (intptr_t) handle;
}

JNIEXPORT void JNICALL
Java_org_maplibre_android_style_layers_CustomLayer_nativeInitialize(JNIEnv *env, jobject layer, jlong handle) {
    host_of(handle)->initialize(host_of(handle));
}

/* camera: width, height, latitude, longitude, zoom, bearing, pitch, field of view, then the matrix. */
JNIEXPORT void JNICALL
Java_org_maplibre_android_style_layers_CustomLayer_nativeRender(JNIEnv *env, jobject layer, jlong handle, jdoubleArray camera) {
    jdouble v[24];
    (*env)->GetDoubleArrayRegion(env, camera, 0, 24, v);
    CustomLayerRenderParameters parameters = {v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]};
    for (int i = 0; i < 16; i++) parameters.projectionMatrix[i] = v[8 + i];
    host_of(handle)->render(host_of(handle), &parameters);
}

JNIEXPORT void JNICALL
Java_org_maplibre_android_style_layers_CustomLayer_nativeDeinitialize(JNIEnv *env, jobject layer, jlong handle) {
    host_of(handle)->deinitialize(host_of(handle));
}

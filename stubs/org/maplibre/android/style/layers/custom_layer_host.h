/*
 * Stand-in for MapLibre's custom layer host interface: the C callbacks through which the map's
 * renderer drives a custom layer. A CustomLayer's host handle is the address of a CustomLayerHost.
 */
#ifndef CUSTOM_LAYER_HOST_H
#define CUSTOM_LAYER_HOST_H

/*
 * One frame's camera: the view's size in pixels, the camera's point, zoom, bearing, pitch, the
 * field of view in radians, and the projection from world pixels to clip space, column by column.
 */
typedef struct {
    double width, height;
    double latitude, longitude, zoom, bearing, pitch, fieldOfView;
    double projectionMatrix[16];
} CustomLayerRenderParameters;

typedef struct CustomLayerHost CustomLayerHost;

/* initialize runs once before the first frame, deinitialize when the layer leaves the style. */
struct CustomLayerHost {
    void (*initialize)(CustomLayerHost *host);
    void (*render)(CustomLayerHost *host, const CustomLayerRenderParameters *parameters);
    void (*contextLost)(CustomLayerHost *host);
    void (*deinitialize)(CustomLayerHost *host);
};

#endif

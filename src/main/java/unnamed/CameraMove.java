package unnamed;

import org.maplibre.android.maps.MapLibreMap;

/** A camera update to a position: latitude, longitude and zoom. */
public final class CameraMove implements MapLibreMap.CameraUpdate {
    private final double[] position;

    public CameraMove(double latitude, double longitude, double zoom) {
        position = new double[] {latitude, longitude, zoom};
    }

    @Override
    public double[] position(MapLibreMap map) {
        return position.clone();
    }
}

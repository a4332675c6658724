package unnamed;

/** A camera update to a position: latitude, longitude and zoom. */
public final class CameraMove implements org.maplibre.android.maps.f.CameraUpdate {
    private final double[] position;

    public CameraMove(double latitude, double longitude, double zoom) {
        position = new double[] {latitude, longitude, zoom};
    }

    @Override
    public double[] position(org.maplibre.android.maps.f map) {
        return position.clone();
    }
}

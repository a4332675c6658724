/*
 * Requests repeated location updates from an engine and passes each non-null last location to the
 * registered listeners on the main looper. The constructor builds the engine and a request from
 * the current minDisplacement. startUpdates does nothing without location permissions. Otherwise
 * it removes this callback, rebuilds the engine and request so a changed minDisplacement applies,
 * then registers again and sets started. Failures are ignored.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class LocationUpdater implements LocationEngineCallback {
    public static WeakReference sInstance;
    public final Context context;
    public final ArrayList listeners;
    public Location lastLocation;
    public float minDisplacement;
    public boolean started;

    public LocationEngine engine;
    public LocationEngineRequest request;

    public LocationUpdater(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
        initEngine();
    }

    public final void initEngine() {
        Context appContext = context.getApplicationContext();
        LocationEngine newEngine = new LocationEngine(
                13,
                new AndroidLocationEngine(appContext.getApplicationContext())
        );

        Log.d("DefaultLocationEngineProvider", "DefaultLocationEngine will be used.");
        engine = newEngine;

        LocationEngineRequestBuilder builder = new LocationEngineRequestBuilder();
        builder.interval = 1000L;
        // minDisplacement is read only while building the request; from the constructor it is
        // still 0, so a later value only applies once initEngine runs again.
        builder.displacement = minDisplacement;
        request = new LocationEngineRequest(builder);
    }

    @Override
    public final void onFailure(Exception exception) {
    }

    public final void startUpdates() {
        if (!PermissionsManager.areLocationPermissionsGranted(context)) {
            return;
        }

        // The callback is removed from the old engine before it is replaced, so the old engine
        // does not go on delivering to this callback alongside the new one.
        engine.removeLocationUpdates(this);
        initEngine();

        engine.requestLocationUpdates(request, this, Looper.getMainLooper());
        started = true;
    }

    @Override
    public final void onSuccess(LocationEngineResult result) {
        Location location = result.getLastLocation();

        // A result with no location is dropped: lastLocation keeps its earlier value and no
        // listener is called.
        if (location != null) {
            lastLocation = location;
            for (LocationUpdateListener listener : (ArrayList<LocationUpdateListener>) listeners) {
                listener.onLocationUpdate(location);
            }
        }
    }
}

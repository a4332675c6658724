package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class LocationUpdater implements ja6 {
    public static WeakReference sInstance;
    public final Context context;
    public final ArrayList listeners;
    public Location lastLocation;
    public float minDisplacement;
    public boolean started;

    public fy3 engine;
    public la6 request;

    public LocationUpdater(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
        // The constructor runs this before minDisplacement is set, so the first request uses 0.
        initEngine();
    }

    public final void initEngine() {
        Context appContext = context.getApplicationContext();
        fy3 newEngine = new fy3(
                13,
                new h84(appContext.getApplicationContext())
        );

        Log.d("DefaultLocationEngineProvider", "DefaultLocationEngine will be used.");
        engine = newEngine;

        ka6 builder = new ka6();
        // The request interval is 1000 ms.
        builder.b = 1000L;
        builder.a = minDisplacement;
        request = new la6(builder);
    }

    @Override
    public final void b(Exception exception) {
    }

    public final void startUpdates() {
        if (!rv7.a(context)) {
            return;
        }

        // This call goes to the old engine before initEngine replaces it, so it must stay first.
        engine.e0(this);
        // Rebuilding here makes the request pick up the current minDisplacement.
        initEngine();

        engine.f0(request, this, Looper.getMainLooper());
        started = true;
    }

    @Override
    public final void p(qc5 qc5Var) {
        Location location = qc5Var.d();

        // A null location leaves lastLocation unchanged and notifies no one.
        if (location != null) {
            lastLocation = location;
            for (ra6 listener : (ArrayList<ra6>) listeners) {
                listener.a(location);
            }
        }
    }
}

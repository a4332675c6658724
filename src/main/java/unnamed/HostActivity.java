package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;

/** An activity that shows the app's host: it starts the host and shows its root view. */
public class HostActivity extends Activity {
    public final ReactActivityDelegate activityDelegate = new ReactActivityDelegate(new HostReactDelegate(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SystemBarStyleAware.INSTANCE.getEnabled()) {
            getWindow().setDecorFitsSystemWindows(false);
        }
        activityDelegate.getReactDelegate().loadApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityDelegate.getReactDelegate().onHostResume();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        invokeDefaultOnBackPressed();
    }

    /** What back does when the JS side does not handle it. */
    @SuppressWarnings("deprecation")
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}

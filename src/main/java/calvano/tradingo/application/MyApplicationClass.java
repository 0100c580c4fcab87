/*
 * Application subclass whose onCreate adds nothing to the platform's default startup.
 */
package calvano.tradingo.application;

import android.app.Application;

public class MyApplicationClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }

}

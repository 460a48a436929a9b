/*
 * Application subclass that, when the process starts, stores itself in a static field for get()
 * and registers with the shared App object along with the build-config singleton. It then sends
 * tinylog output at TRACE level through AndroidLogWriter.
 */
package net.meldaro.android.cjwatchface.app;

import android.app.Application;
import android.content.Context;

import net.meldaro.android.lib.app.App;
import net.meldaro.android.lib.app.IApp;
import net.meldaro.android.lib.log.AndroidLogWriter;

import org.pmw.tinylog.Configurator;
import org.pmw.tinylog.LoggingLevel;

public class WatchFaceMobileApp extends Application implements IApp {

    private static WatchFaceMobileApp INSTANCE;

    private Context context;

    /**
     * Returns null until onCreate has run.
     */
    public static WatchFaceMobileApp get() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        // INSTANCE is set after context, so getAppContext() already works on the object get()
        // first returns.
        INSTANCE = this;
        App.getInstance().register(this);
        App.getInstance().setAppBuildConfig(WatchFaceMobileBuildConfig.getInstance());

        init();
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    private void init() {
        Configurator.defaultConfig()
                .writer(new AndroidLogWriter())
                .level(LoggingLevel.TRACE)
                .activate();
    }

}

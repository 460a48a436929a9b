/*
 * Holds one process-wide set of app services. Hosts first call register or registerAppContext.
 * After that, getAppContext calls the supplied getter on every lookup and throws
 * AppRuntimeException until one is set. The package and activity managers are fetched from that
 * context on first use and then kept. An untyped key/value map and a first-run flag built on
 * AppPreferences give callers shared state.
 */
package net.meldaro.android.lib.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import javax.util.function.Function;

import net.meldaro.android.lib.core.AndroidUtils;
import net.meldaro.android.lib.exception.AppRuntimeException;
import net.meldaro.android.lib.preferences.AppPreferences;

public class App {
	private final static App INSTANCE = new App();
	/**
	 * Called with null each time a context is needed, so the context itself is never stored here.
	 */
	private Function<Void,Context> appContextGetter;
	private AppBuildConfig appBuildConfig;
	private PackageManager packageManager;
	private ActivityManager activityManager;
	/**
	 * Shared across all callers of put and get; a key never stored reads back as null.
	 */
	private final Map<Object, Object> objectMap = new HashMap<>();
    private static final String PREFERENCES_KEY_FIRST_RUN = "firstRun";
    private AppPreferences appPreferences;

    private App() {
	}

	public static App getInstance() {
		return INSTANCE;
	}

	public void registerAppContext(Function<Void,Context> appContextGetter) {
		this.appContextGetter = appContextGetter;
	}

	public Context getAppContext() {
		if (App.getInstance().appContextGetter == null) {
			throw new AppRuntimeException("AppContext not registered.");
		}
		return App.getInstance().appContextGetter.apply(null);
	}

	public void setAppBuildConfig(AppBuildConfig appBuildConfig) {
		this.appBuildConfig = appBuildConfig;
	}

	public AppBuildConfig getAppBuildConfig() {
		return getInstance().appBuildConfig;
	}

	/**
	 * Wraps the IApp in a getter, so later swaps inside the IApp show up on the next lookup.
	 */
	public void register(final IApp app) {
        registerAppContext(new Function<Void, Context>() {
            @Override
            public Context apply(Void nothing) {
                return app.getAppContext();
            }
        });
	}


	/**
	 * Fetched from the current context on first use, then reused even if a different context is
	 * registered later.
	 */
	public PackageManager getPackageManager() {
		if (packageManager == null) {
			packageManager = App.getInstance().getAppContext().getPackageManager();
		}
		return packageManager;
	}

	public ActivityManager getActivityManager() {
		if (activityManager == null) {
			activityManager = (ActivityManager) App.getInstance().getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		}
		return activityManager;
	}

	public String getPackageName() {
		return getAppContext().getPackageName();
	}

	public int getDefaultIconSize() {
		return getActivityManager().getLauncherLargeIconSize();
	}

	public static void toast(String string) {
		AndroidUtils.toast(string);
	}

	public static void toast(int stringResource) {
		AndroidUtils.toast(stringResource);
	}

	public void put(Object key, Object value) {
		objectMap.put(key, value);
	}

	public Object get(Object key) {
		return objectMap.get(key);
	}

    /**
     * The package name doubles as the preferences file name, opened in private mode.
     */
    public SharedPreferences getSharedPreferences() {
        return getAppContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    public AppPreferences getAppPreferences() {
        if (appPreferences == null) {
            appPreferences = new AppPreferences();
        }
        return appPreferences;
    }


    /**
     * Reads the flag with a default of true. If it is true, the method writes false and answers
     * true. So only the first call after a fresh store returns true, and every later call returns
     * false.
     */
    public Boolean isFirstRun() {
        AppPreferences preferences = getAppPreferences();
        if (preferences.get(PREFERENCES_KEY_FIRST_RUN, true)) {
            preferences.put(PREFERENCES_KEY_FIRST_RUN, false);
            return true;
        }
        return false;
    }
}

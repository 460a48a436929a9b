/*
 * Application entry point that, on creation, stores itself as a static instance, registers with
 * the shared App singleton along with its build settings, and activates tinylog logging at TRACE
 * level through an Android log writer.
 */
package net.meldaro.android.cjwatchface.app;

import android.app.Application;
import android.content.Context;

import net.meldaro.android.lib.app.App;
import net.meldaro.android.lib.app.IApp;
import net.meldaro.android.lib.log.AndroidLogWriter;

import org.pmw.tinylog.Configurator;
import org.pmw.tinylog.LoggingLevel;

public class WatchFaceWearApp extends Application implements IApp {
	private Context context;
	private static WatchFaceWearApp INSTANCE;

	/**
	 * Returns null until onCreate has run.
	 */
	public static WatchFaceWearApp get() {
		return INSTANCE;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		this.context = getApplicationContext();
		INSTANCE = this;

		App.getInstance().register(this);
		App.getInstance().setAppBuildConfig(WatchFaceWearBuildConfig.getInstance());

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

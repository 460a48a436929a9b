/*
 * Adapts the generated BuildConfig constants to the AppBuildConfig interface, exposed as one
 * shared instance that WatchFaceWearApp hands to App on startup.
 */
package net.meldaro.android.cjwatchface.app;

import net.meldaro.android.cjwatchface.BuildConfig;
import net.meldaro.android.lib.app.AppBuildConfig;

public class WatchFaceWearBuildConfig implements AppBuildConfig {
	/**
	 * Created eagerly at class load; the class holds no fields of its own, so one instance serves
	 * every caller.
	 */
	private static final AppBuildConfig INSTANCE = new WatchFaceWearBuildConfig();

	public static AppBuildConfig getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	@Override
	public String getApplicationId() {
		return BuildConfig.APPLICATION_ID;
	}

	@Override
	public String getBuildType() {
		return BuildConfig.BUILD_TYPE;
	}

	@Override
	public String getFlavor() {
		return BuildConfig.FLAVOR;
	}

	@Override
	public int getVersionCode() {
		return BuildConfig.VERSION_CODE;
	}

	@Override
	public String getVersionName() {
		return BuildConfig.VERSION_NAME;
	}

	@Override
	public String getBuildTime() {
		return "";
	}

	@Override
	public String getGitHash() {
		return "";
	}

}

/*
 * Build metadata that the host app passes in through App.setAppBuildConfig: a debug flag, ids,
 * version, build time and source hash.
 */
package net.meldaro.android.lib.app;

public interface AppBuildConfig {
	boolean isDebug();

	String getApplicationId();

	String getBuildType();

	String getFlavor();

	int getVersionCode();

	String getVersionName();

	String getBuildTime();

	String getGitHash();
}

package net.meldaro.android.cjwatchface.app;

import net.meldaro.android.lib.app.AppBuildConfig;

/**
 * Hard-coded build values; a version bump means editing getVersionCode and getVersionName here by
 * hand.
 */
public class WatchFaceMobileBuildConfig implements AppBuildConfig {

    private static final WatchFaceMobileBuildConfig INSTANCE = new WatchFaceMobileBuildConfig();

    public static WatchFaceMobileBuildConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isDebug() {
        // Always reports a release build, whatever build produced the package.
        return false;
    }

    @Override
    public String getApplicationId() {
        return "net.meldaro.android.cjwatchface";
    }

    @Override
    public String getBuildType() {
        return "release";
    }

    @Override
    public String getFlavor() {
        return "";
    }

    @Override
    public int getVersionCode() {
        return 17;
    }

    @Override
    public String getVersionName() {
        return "1.1.9";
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

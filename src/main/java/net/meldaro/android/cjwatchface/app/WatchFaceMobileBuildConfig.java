/*
 * Stateless singleton that answers each AppBuildConfig query straight from this module's generated
 * BuildConfig constants. WatchFaceMobileApp hands its single instance to App at start-up, so code
 * working through App can read the debug flag, id, build type, flavor and version.
 */
package net.meldaro.android.cjwatchface.app;

import net.meldaro.android.cjwatchface.BuildConfig;
import net.meldaro.android.lib.app.AppBuildConfig;

/**
 * Exposes the generated BuildConfig constants through AppBuildConfig; build time and git hash are
 * left empty.
 */
public class WatchFaceMobileBuildConfig implements AppBuildConfig {

    /**
     * Created eagerly; it has no fields, so one instance serves every caller.
     */
    private static final WatchFaceMobileBuildConfig INSTANCE = new WatchFaceMobileBuildConfig();

    public static WatchFaceMobileBuildConfig getInstance() {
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

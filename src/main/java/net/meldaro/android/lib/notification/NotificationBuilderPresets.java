package net.meldaro.android.lib.notification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import net.meldaro.android.lib.core.AndroidUtils;

/**
 *
 * Static presets for commonly needed notification builds.
 *
 */
public class NotificationBuilderPresets {

    /**
     * Creates a basic notification with an icon, title and optional summary.<br>
     * `smallIcon`, `contentTitle` and `contentText` will be set.<br><br>
     *
     *
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title)
     * @return the notification builder
     */
    public static NotificationBuilder standard(int smallIcon, String title, String summary) {
        // Auto-cancel is on for every preset built from here, so a tap dismisses the notification.
        // setAutoCancel can come before simpleNotification because its override returns
        // NotificationBuilder.
        return NotificationBuilder.create()
                        .setAutoCancel(true)
                        .simpleNotification(smallIcon, title, summary);
    }


    /**
     * Create a basic notification with an an activity. Clicks on the activity will bring the corresponding activity to the front.
     * The activity has to be declared in the manifest.
     *
     *
     * @param activity the corresponding activity. !! Has to be declared in the manifest !!
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title)
     * @return the notification builder
     */
    public static NotificationBuilder withActivity(Class<? extends Activity> activity, int smallIcon, String title, String summary) {
        // The click intent is added after standard(), so auto-cancel stays on. Pending intents for
        // the same activity share their extras, as described at setCallingActivityForResult.
        NotificationBuilder notificationBuilder = standard(smallIcon, title, summary);
        notificationBuilder.setCallingActivityForResult(activity);
        return notificationBuilder;
    }

    /**
     * Same as `withActivity`, but with additional intent options (arguments).
     *
     * @param activity the corresponding activity. !! Has to be declared in the manifest !!
     * @param activityIntentOptions the options/arguments that will be forwarded to the activity
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title)
     * @return the notification builder
     * @see #withActivity(Class, int, String, String) withActivity(...) for details
     */
    public static NotificationBuilder withActivityAndOptions(Class<? extends Activity> activity, Bundle activityIntentOptions, int smallIcon, String title, String summary) {
        NotificationBuilder notificationBuilder = standard(smallIcon, title, summary);
        // A null bundle behaves exactly like withActivity.
        notificationBuilder.setCallingActivityForResult(activity, activityIntentOptions);
        return notificationBuilder;
    }

    /**
     * Same as `withActivity`, but with customized intent (e.g., containing activity definition and options)
     *
     * @param launchIntent the intent launched when the notification is clicked
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title)
     * @return the notification builder
     * @see #withActivity(Class, int, String, String) withActivity(...) for details
     */
    public static NotificationBuilder withIntent(Intent launchIntent, int smallIcon, String title, String summary) {
        NotificationBuilder notificationBuilder = standard(smallIcon, title, summary);
        notificationBuilder.setOnClickIntent(launchIntent);
        return notificationBuilder;
    }

    /**
     * Same as `withActivity`, but for other 3rd party apps - app is given by package name.
     *
     * @param packageName the package identifier
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title)
     * @return the notification builder
     * @see #withActivity(Class, int, String, String) withActivity(...) for details
     */
    public static NotificationBuilder withAppStart(String packageName, int smallIcon, String title, String summary) {
        // The intent from AndroidUtils is used unchanged as the click intent, with no parent
        // stack.
        Intent launchIntent = AndroidUtils.getAppLaunchIntent(packageName);
        return withIntent(launchIntent, smallIcon, title, summary);
    }

    ///////////////////////////// Expandable notifications ////////////////////////////

    /**
     * Creates a notification builder for a big text style template with title and summary.
     *
     *
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title), will be set when collapsed, hidden on big text
     * @param bigText the text that will be displayed in the expanded view
     * @return the notification builder
     */
    public static NotificationBuilder bigText(int smallIcon, String title, String summary, String bigText) {
        NotificationBuilder notificationBuilder = standard(smallIcon, title, summary);
        // The summary is used twice, as the collapsed content text and as the expanded summary
        // line. If it is null, both stay empty.
        notificationBuilder.setBigTextStyle(title, bigText, summary);
        return notificationBuilder;
    }

        /**
     * Same as `bigText`, but with additional activity.
     *
     * @param activity the activity to be launched. !! Has to be declared in the manifest !!
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title)
     * @param bigText the text that will be displayed in the expanded view
     * @return the notification builder
     * @see #bigText(int, String, String, String) bigText(...) for details
     */
    public static NotificationBuilder bigTextWithActivity(Class<? extends Activity> activity, int smallIcon, String title, String summary, String bigText) {
        NotificationBuilder notificationBuilder = bigText(smallIcon, title, summary, bigText);
        // The style and the click intent are separate builder fields, so setting the intent after
        // the style keeps both.
        notificationBuilder.setCallingActivityForResult(activity);
        return notificationBuilder;
    }

    /**
     * Creates a notification builder for a big picture style template with title and summary.
     *
     *
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title), will be set when collapsed, hidden as pictured
     * @param picture the picture displayed in the expanded view
     * @return the notification builder
     */
    public static NotificationBuilder bigPicture(int smallIcon, Bitmap picture, String title, String summary) {
        // Unlike bigText and inbox, the content (the picture) comes before title and summary in
        // the parameter list.
        NotificationBuilder notificationBuilder = standard(smallIcon, title, summary);
        notificationBuilder.setBigPictureStyle(title, picture, summary);
        return notificationBuilder;
    }

    /**
     * Same as `bigPicture`, but with additional activity.
     *
     * @param activity the activity to be launched. !! Has to be declared in the manifest !!
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title)
     * @param picture the picture displayed in the expanded view
     * @return the notification builder
     * @see #bigPicture(int, Bitmap, String, String) bigPicture(...) for details
     */
    public static NotificationBuilder bigPictureWithActivity(Class<? extends Activity> activity, int smallIcon, Bitmap picture, String title, String summary) {
        NotificationBuilder notificationBuilder = bigPicture(smallIcon, picture, title, summary);
        notificationBuilder.setCallingActivityForResult(activity);
        return notificationBuilder;
    }

    /**
     * Creates a notification builder for an inbox style template with title and summary.
     *
     *
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title), will be set when collapsed, hidden on inbox
     * @param inbox the lines that will be displayed in the expanded view
     * @return the notification builder
     */
    public static NotificationBuilder inbox(int smallIcon, String title, String summary, String... inbox) {
        NotificationBuilder notificationBuilder = standard(smallIcon, title, summary);
        // setInboxStyle takes the summary before the lines, since the lines are varargs and must
        // come last.
        notificationBuilder.setInboxStyle(title, summary, inbox);
        return notificationBuilder;
    }

    /**
     * Same as `inbox`, but with additional activity.
     *
     * @param activity the activity to be launched. !! Has to be declared in the manifest !!
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title), will be set when collapsed, hidden on inbox
     * @param inbox the lines that will be displayed in the expanded view
     * @return the notification builder
     * @see #inbox(int, String, String, String...) inbox(...) for details
     */
    public static NotificationBuilder inboxWithActivity(Class<? extends Activity> activity, int smallIcon, String title, String summary, String... inbox) {
        // The array is forwarded as the varargs array itself, so the lines are not nested inside
        // another array.
        NotificationBuilder notificationBuilder = inbox(smallIcon, title, summary, inbox);
        notificationBuilder.setCallingActivityForResult(activity);
        return notificationBuilder;
    }
}

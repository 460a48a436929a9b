package net.meldaro.android.lib.notification;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import net.meldaro.android.lib.app.App;

/**
 *
 * Easy builder to create notifications.<br><br>
 *
 * This class removes some of the boilerplate code and sane defaults for using Android's default notification builder.
 *
 * It also adds support for easy usage of the big style templates.
 *
 */
public class NotificationBuilder extends NotificationCompat.Builder {

    /**
     * Create the default notification builder (empty).
     *
     *
     * @return the notification builder
     */
    public static NotificationBuilder create() {
        NotificationBuilder notificationBuilder = new NotificationBuilder();
        return notificationBuilder;
    }

    public NotificationBuilder() {
        // Built on the application context rather than an Activity, so it can be created outside
        // any screen. App must be initialized first.
        super(App.getInstance().getAppContext());
    }

    /**
     * Create a basic notification with an icon, title and optional summary.<br>
     * `smallIcon`, `contentTitle` and `contentText` will be set.<br><br>
     *
     * Additional fields can be customized afterwards via other functions (e.g., setContentIntent, setAutoCancel, etc.)
     *
     *
     * @param smallIcon the resource of an image
     * @param title the title (bold)
     * @param summary the summary (below title)
     * @return the notification builder
     */
    public NotificationBuilder simpleNotification(int smallIcon, String title, String summary) {
        setSmallIcon(smallIcon);
        setContentTitle(title);
        setContentText(summary);
        return this;
    }

    /**
     * Create a basic notification with an an activity. Clicks on the activity will bring the corresponding activity to the front.
     * The activity has to be declared in the manifest.
     *
     *
     * @param activity the corresponding activity. !! Has to be declared in the manifest !!
     * @return the notification builder
     */
    public NotificationBuilder setCallingActivityForResult(Class<? extends Activity> activity) {
        return setCallingActivityForResult(activity, null);
    }

    /**
     * Same as `setCallingActivityForResult`, but with additional intent arguments.
     *
     * @param activity the corresponding activity. !! Has to be declared in the manifest !!
     * @param intentArgs (optional) additional arguments that will be added to the intent (arguments will be forwarded to the launched activity)
     * @return the notification builder
     * @see #setCallingActivityForResult(Class) setCallingActivityForResult for details
     */
    public NotificationBuilder setCallingActivityForResult(Class<? extends Activity> activity, Bundle intentArgs) {
        // Fill task stack according to the referenced activity
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance().getAppContext());
        // Parents are read from the manifest's parent-activity declarations, which is why the
        // activity has to be declared there. If no parent is declared, the stack holds only the
        // activity itself.
        stackBuilder.addParentStack(activity);

        // Add arguments to intent (arguments will be passed to the activity)
        Intent resultIntent = new Intent(App.getInstance().getAppContext(), activity);
        // Null means no extras, and the intent then carries only the target component.
        if(intentArgs != null)
            resultIntent.putExtras(intentArgs);

        // Mark final intent in the stack builder
        stackBuilder.addNextIntent(resultIntent);

        // Build pendingIntent from intent
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // The pending intent uses request code 0 with FLAG_UPDATE_CURRENT. PendingIntents count as
        // equal when their intents differ only in extras. So two notifications for the same
        // activity share one pending intent, and both deliver the extras of the latest call.
        setContentIntent(resultPendingIntent);
        return this;
    }

    /**
     * Same as `setCallingActivityForResult`, but with a customized intent for the activity.
     *
     * @param intent the intent (e.g., containing activity definition and arguments)
     * @return the notification builder
     * @see #setCallingActivityForResult(Class) setCallingActivityForResult for details
     * @see #setCallingActivityForResult(Class, Bundle) setCallingActivityForResult with default intent and optional arguments.
     */

    public NotificationBuilder setOnClickIntent(Intent intent) {
        // Fill task stack with the given intent only
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance().getAppContext());

        // Mark final intent in the stack builder
        stackBuilder.addNextIntent(intent);

        // Build pendingIntent from intent
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // This uses the same request code and flag as above, so it also overwrites the extras of
        // an equal pending intent.
        setContentIntent(resultPendingIntent);
        return this;
    }

    /**
     * Add an icon that will be displayed adjacent the expandable notification.
     * (automatically resized on different devices)
     *
     *
     * @param largeIcon the resource of an image
     * @return the notification builder
     */
    public NotificationBuilder setLargeIcon(int largeIcon) {
        Resources res = App.getInstance().getAppContext().getResources();

        // decodeResource yields null if the resource is not a decodable image, and that null then
        // clears the large icon. The bitmap is decoded at full resource size on every call.
        Bitmap icon = BitmapFactory.decodeResource(res, largeIcon);
        setLargeIcon(icon);
        return this;
    }

    /**
     * Create big text style notification with title and summary.
     *
     *
     * @param title the title (bold)
     * @param text the text displayed in the expanded view
     * @param optionalTextSummary (optional) a summary at the bottom (e.g. "Updated xx minutes ago")
     * @return the notification builder
     */
    public NotificationBuilder setBigTextStyle(String title, String text, String optionalTextSummary) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .bigText(text);
        // A null summary leaves the style's summary unset rather than setting it to null.
        if(optionalTextSummary != null)
            bigTextStyle.setSummaryText(optionalTextSummary);
        // A builder holds one style, so calling another style helper later replaces this one.
        setStyle(bigTextStyle);
        return this;
    }

    /**
     * Create big picture style notification with title and summary.
     *
     *
     * @param title the title (bold)
     * @param picture a picture to display in the expanded entry
     * @param optionalTextSummary (optional) a summary at the bottom (e.g. "Updated xx minutes ago")
     * @return the notification builder
     */
    public NotificationBuilder setBigPictureStyle(String title, Bitmap picture, String optionalTextSummary) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                .setBigContentTitle(title)
                .bigPicture(picture);
        if(optionalTextSummary != null)
            bigPictureStyle.setSummaryText(optionalTextSummary);
        setStyle(bigPictureStyle);
        return this;
    }

    /**
     * Create inbox style notification with title and summary.
     *
     *
     * @param title the title (bold)
     * @param lines the lines of the expanded entry
     * @param optionalTextSummary (optional) a summary at the bottom (e.g. "Updated xx minutes ago")
     * @return the notification builder
     */
    public NotificationBuilder setInboxStyle(String title, String optionalTextSummary, String... lines) {
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle()
                .setBigContentTitle(title);
        // An empty lines array adds no lines. Passing null explicitly throws NullPointerException
        // here.
        for (String line : lines)
            inbox.addLine(line);

        if(optionalTextSummary != null)
            inbox.setSummaryText(optionalTextSummary);
        setStyle(inbox);
        return this;
    }

    /**
     * Set the progress status.
     *
     *
     * @param progress the progress (0 ... value)
     * @param maxvalue the total progress (100% if progress=value)
     * @return the notification builder
     */
    public NotificationBuilder setProgress(int progress, int maxvalue) {
        // The argument order is swapped for the base method, which takes max first. For example,
        // setProgress(30, 120) shows 30 of 120, a quarter-full bar.
        setProgress(maxvalue, progress, false);
        return this;
    }

    /**
     * Remove the progress indicator again.
     *
     *
     * @return the notification builder
     */
    public NotificationBuilder unsetProgress() {
        // The platform hides the bar when max and progress are both 0 and it is not indeterminate.
        setProgress(0, 0, false);
        return this;
    }

    /**
     * Activate an indeterminate progress handler (going forwards backwards).
     *
     *
     * @param activate true: set to indeterminate; false: remove indeterminate progress handler
     * @return the notification builder
     */
    public NotificationBuilder setIndeterminateProgress(boolean activate) {
        // False also removes a determinate bar set earlier, not only the indeterminate one.
        if(activate == true)
            setProgress(0, 0, true);
        else
            unsetProgress();
        return this;
    }

    /**
     * Is the notification cancelable by the user? Sets both flags `Ongoing(...)` and `AutoCancel(...)`
     *
     *
     * @param cancelable true: mark notification as cancelable
     * @return the notification builder
     */
    public NotificationBuilder setCancelable(boolean cancelable) {
        // The two flags always stay opposite. Cancelable means swipeable and dismissed on tap,
        // while not cancelable means pinned until the app cancels it.
        setOngoing(!cancelable);
        setAutoCancel(cancelable);
        return this;
    }

    // Wrap standard builder methods (types can be different)
    @Override
    public NotificationBuilder setWhen(long when)
    {
        // Each wrapper calls super and returns this narrowed to NotificationBuilder, so chains
        // like create().setAutoCancel(true).simpleNotification(...) keep reaching methods of this
        // class. A base setter without such a wrapper returns the base type and ends such a chain.
        super.setWhen(when);
        return this;
    }
    @Override
    public NotificationBuilder setUsesChronometer(boolean b)
    {
        super.setUsesChronometer(b);
        return this;
    }
    @Override
    public NotificationBuilder setSmallIcon(int icon)
    {
        super.setSmallIcon(icon);
        return this;
    }
    @Override
    public NotificationBuilder setSmallIcon(int icon, int level)
    {
        super.setSmallIcon(icon, level);
        return this;
    }
    @Override
    public NotificationBuilder setContentTitle(CharSequence title)
    {
        super.setContentTitle(title);
        return this;
    }
    @Override
    public NotificationBuilder setContentText(CharSequence text)
    {
        super.setContentText(text);
        return this;
    }
    @Override
    public NotificationBuilder setSubText(CharSequence text)
    {
        super.setSubText(text);
        return this;
    }
    @Override
    public NotificationBuilder setNumber(int number)
    {
        super.setNumber(number);
        return this;
    }
    @Override
    public NotificationBuilder setContentInfo(CharSequence info)
    {
        super.setContentInfo(info);
        return this;
    }
    /**
     * This three-argument overload takes max first, unlike the two-argument setProgress above,
     * which takes progress first. Both end up here.
     */
    @Override
    public NotificationBuilder setProgress(int max, int progress, boolean indeterminate)
    {
        super.setProgress(max, progress, indeterminate);
        return this;
    }
    @Override
    public NotificationBuilder setContent(RemoteViews views)
    {
        super.setContent(views);
        return this;
    }
    @Override
    public NotificationBuilder setContentIntent(PendingIntent intent)
    {
        super.setContentIntent(intent);
        return this;
    }
    @Override
    public NotificationBuilder setDeleteIntent(PendingIntent intent)
    {
        super.setDeleteIntent(intent);
        return this;
    }
    @Override
    public NotificationBuilder setFullScreenIntent(PendingIntent intent, boolean highPriority)
    {
        super.setFullScreenIntent(intent, highPriority);
        return this;
    }
    @Override
    public NotificationBuilder setTicker(CharSequence tickerText)
    {
        super.setTicker(tickerText);
        return this;
    }
    @Override
    public NotificationBuilder setTicker(CharSequence tickerText, RemoteViews views)
    {
        super.setTicker(tickerText, views);
        return this;
    }
    @Override
    public NotificationBuilder setLargeIcon(Bitmap icon)
    {
        super.setLargeIcon(icon);
        return this;
    }
    @Override
    public NotificationBuilder setSound(Uri sound)
    {
        super.setSound(sound);
        return this;
    }
    @Override
    public NotificationBuilder setSound(Uri sound, int streamType)
    {
        super.setSound(sound, streamType);
        return this;
    }
    @Override
    public NotificationBuilder setVibrate(long[] pattern)
    {
        super.setVibrate(pattern);
        return this;
    }
    @Override
    public NotificationBuilder setLights(int argb, int onMs, int offMs)
    {
        super.setLights(argb, onMs, offMs);
        return this;
    }
    @Override
    public NotificationBuilder setOngoing(boolean ongoing)
    {
        super.setOngoing(ongoing);
        return this;
    }
    @Override
    public NotificationBuilder setOnlyAlertOnce(boolean onlyAlertOnce)
    {
        super.setOnlyAlertOnce(onlyAlertOnce);
        return this;
    }
    @Override
    public NotificationBuilder setAutoCancel(boolean autoCancel)
    {
        super.setAutoCancel(autoCancel);
        return this;
    }
    @Override
    public NotificationBuilder setDefaults(int defaults)
    {
        super.setDefaults(defaults);
        return this;
    }
    @Override
    public NotificationBuilder setPriority(int pri)
    {
        super.setPriority(pri);
        return this;
    }

    @Override
    public NotificationBuilder addAction(int icon, CharSequence title, PendingIntent intent)
    {
        super.addAction(icon, title, intent);
        return this;
    }

    @Override
    public NotificationBuilder setStyle(NotificationCompat.Style style) {
        super.setStyle(style);
        return this;
    }
}

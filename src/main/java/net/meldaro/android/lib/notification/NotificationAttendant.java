package net.meldaro.android.lib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import net.meldaro.android.lib.app.App;

/**
 * This (static) class simplifies interactions with Android's NotificationManager.
 *
 */
public class NotificationAttendant {

    /**
     * The default notification ID.
     *
     *
     */
    public static final int DEFAULT_NOTIFICATION_ID = 0;

    /**
     * Looked up again on every call through App's singleton context, so App must be initialized
     * before any method here runs.
     */
    public static NotificationManager getNotificationManager() {
        return (NotificationManager) App.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Schedule a notification.
     *
     *
     * @param id the notification ID
     * @param notification the notification object
     */
    public static void notify(int id, Notification notification) {
        NotificationManager notificationManager = getNotificationManager();
        notificationManager.notify(id, notification);
    }

    /**
     * Cancel a scheduled notification.
     *
     *
     * @param id the notification ID
     */
    public static void cancel(int id) {
        NotificationManager notificationManager = getNotificationManager();
        notificationManager.cancel(id);
    }

    /**
     * Cancel all scheduled notifications.
     *
     *
     */
    public static void cancelAll() {
        NotificationManager notificationManager = getNotificationManager();
        // Removes every notification this app has posted, including those posted with explicit
        // ids.
        notificationManager.cancelAll();
    }

    /**
     * Schedule a notification.
     *
     *
     * @param notification the notification object
     */
    public static void notify(Notification notification) {
        NotificationManager notificationManager = getNotificationManager();
        // Every call reuses id 0, so a new notification replaces the one shown before. cancel()
        // and notify(0, ...) address the same entry.
        notificationManager.notify(DEFAULT_NOTIFICATION_ID, notification);
    }

    /**
     * Cancel the default notification.
     *
     *
     */
    public static void cancel() {
        NotificationManager notificationManager = getNotificationManager();
        notificationManager.cancel(DEFAULT_NOTIFICATION_ID);
    }


}

/*
 * Connects to the store's billing service for one request at a time. Each call binds a fresh
 * connection, hands the service to the caller's consumer once connected, and then unbinds.
 * withAsync queues the bind on one shared worker thread, but the consumer itself runs later from
 * onServiceConnected, not on that worker.
 */
package net.meldaro.android.cjwatchface.iap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.meldaro.android.cjwatchface.common.util.Consumer;
import net.meldaro.android.lib.app.App;
import net.meldaro.android.lib.core.datastructure.base.Holder;

public class BillingServiceUtil {
    protected static final String TAG = BillingServiceUtil.class.getName();
    public static final String INTENT_PACKAGE_VENDING = "com.android.vending";
    protected static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    protected static final Intent INTENT = new Intent(BIND_ACTION);

    protected static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Holder-class idiom: the single instance is created once, when get() first runs.
     */
    private static class BillingServiceConnectorHolder {
        private static final BillingServiceUtil INSTANCE = new BillingServiceUtil();
    }

    public static BillingServiceUtil get() {
        return BillingServiceConnectorHolder.INSTANCE;
    }

    public void withBlocking(final Consumer<IInAppBillingService> callback) {
        // The holder lets the callback unbind the very connection that delivered it.
        final Holder<ServiceConnection> holder = new Holder<>(null);

        ServiceConnection serviceConnection = new ServiceConnection() {

            IInAppBillingService service;

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Log.v(TAG, "connected");
                service = IInAppBillingService.Stub.asInterface(binder);
                // Unbinding waits until accept returns, so the service stays bound for any work
                // the consumer does synchronously.
                callback.accept(service);
                App.getInstance().getAppContext().unbindService(holder.get());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.v(TAG, "disconnected");
                service = null;
            }

        };

        holder.set(serviceConnection);
        // Android needs an explicit package when binding to a service, so the shared static intent
        // is pointed at the store app before each bind.
        INTENT.setPackage(INTENT_PACKAGE_VENDING);
        App.getInstance().getAppContext().bindService(INTENT, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void withAsync(final Consumer<IInAppBillingService> callback) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                withBlocking(callback);
            }
        });
    }

}

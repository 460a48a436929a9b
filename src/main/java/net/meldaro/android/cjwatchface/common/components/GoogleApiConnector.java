/*
 * Wraps a GoogleApiClient so that connecting, disconnecting and client work all run in submission
 * order on one background executor thread. Client callbacks set a connected flag under this
 * object's monitor, wake any waiting thread, and raise connectedEvent or disconnectedEvent. Work
 * submitted through withGoogleApiClient or forAllNodes first calls ensureConnected. That method
 * starts a connect and waits up to one second for the callback, then runs the work whatever the
 * outcome.
 */
package net.meldaro.android.cjwatchface.common.components;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.util.function.Function;

import net.meldaro.android.cjwatchface.common.util.BiConsumer;
import net.meldaro.android.cjwatchface.common.util.Consumer;
import net.meldaro.android.cjwatchface.common.util.Event;
import net.meldaro.android.lib.app.App;

public class GoogleApiConnector {
	public static final String TAG = GoogleApiConnector.class.getName();
	/**
	 * Milliseconds ensureConnected waits for a connection callback.
	 */
	private static final long ARBITRARY_ETERNITY = 1000;
	protected final GoogleApiClient googleApiClient;
	protected final ExecutorService executorService = Executors.newSingleThreadExecutor();
	public final Event<GoogleApiClient> connectedEvent = new Event<GoogleApiClient>();
	public final Event<Boolean> disconnectedEvent = new Event<Boolean>();
	/**
	 * Guarded by this object's monitor; written only by the connection callbacks.
	 */
	protected boolean connected;

	public GoogleApiConnector(Context context,
			Function<GoogleApiClient.Builder, GoogleApiClient.Builder> builderCustomizer) {
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle connectionHint) {
						GoogleApiConnector.this.onConnected(connectionHint);
					}

					@Override
					public void onConnectionSuspended(int cause) {
						GoogleApiConnector.this.onConnectionSuspended(cause);
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult result) {
						GoogleApiConnector.this.onConnectionFailed(result);
					}
				});
		// The customizer adds APIs, such as Wearable.API in the protected constructor, and the
		// builder it returns is the one that gets built.
		googleApiClient = builderCustomizer.apply(builder).build();
	}

	protected GoogleApiConnector(Context context) {
		this(context, new Function<GoogleApiClient.Builder, GoogleApiClient.Builder>() {
			@Override
			public GoogleApiClient.Builder apply(GoogleApiClient.Builder builder) {
				return builder.addApi(Wearable.API);
			}
		});
	}

	public static GoogleApiConnector withWearApi() {
		return new GoogleApiConnector(App.getInstance().getAppContext());
	}

	/**
	 * Non-blocking: the connect runs on the executor thread.
	 */
	public void connect() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				synchronousConnect();
			}
		});
	}

	/**
	 * Non-blocking: the disconnect runs on the executor thread.
	 */
	public void disconnect() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				synchronousDisconnect();
			}
		});
	}

	protected void synchronousConnect() {
		Log.v(TAG, "connecting");
		googleApiClient.connect();
	}

	protected void synchronousDisconnect() {
		Log.v(TAG, "disconnecting");
		googleApiClient.disconnect();
	}

	protected synchronized void onConnected(Bundle connectionHint) {
		Log.d(TAG, "onConnected: " +
				(connectionHint != null ? connectionHint.toString() : "Connection Hint is null!"));
		connected = true;
		// Wakes a thread blocked in ensureConnected.
		notifyAll();
		connectedEvent.raiseEvent(googleApiClient);
	}

	protected synchronized void onConnectionSuspended(int cause) {
		Log.d(TAG, "suspended: " + cause);
		connected = false;
		notifyAll();
		// The event payload tells the two cases apart: false for a suspension, true for a failure.
		disconnectedEvent.raiseEvent(false);
	}

	protected synchronized void onConnectionFailed(ConnectionResult result) {
		Log.w(TAG, "disconnected: " + result);
		connected = false;
		notifyAll();
		disconnectedEvent.raiseEvent(true);
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	public List<String> getConnectedNodes() {
		// A set drops duplicate node IDs, so the returned list has no defined order.
		HashSet<String> results = new HashSet<String>();
		NodeApi.GetConnectedNodesResult nodes =
				Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
		for (Node node : nodes.getNodes()) {
			results.add(node.getId());
		}
		return new ArrayList<String>(results);
	}

	protected synchronized void ensureConnected() {
		if (!isConnected()) {
			synchronousConnect();
			try {
				// wait releases the monitor, which lets the synchronized callbacks set connected
				// and call notifyAll. It returns after a notify, an interrupt or one second,
				// whichever comes first.
				wait(ARBITRARY_ETERNITY);
			} catch (InterruptedException e) {
				Log.v(TAG, "wait for connection interrupted: " + e);
				// Restores the interrupt flag so later code on this thread can still see the
				// interruption.
				Thread.currentThread().interrupt();
			}
			if (!isConnected()) {
				// Callers then use the client even if it is not connected.
				Log.v(TAG, "still unable to connect, continue anyway");
			}
		}
	}

	public void withGoogleApiClient(final Consumer<GoogleApiClient> consumer) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				synchronousWithGoogleApiClient(consumer);
			}
		});
	}

	/**
	 * Runs on the executor, so the wait in ensureConnected holds back any later queued tasks until
	 * it ends.
	 */
	protected void synchronousWithGoogleApiClient(Consumer<GoogleApiClient> consumer) {
		ensureConnected();
		consumer.accept(googleApiClient);
	}

	public void forAllNodes(final BiConsumer<GoogleApiClient, String> nodeConsumer) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				synchronousForAllNodes(nodeConsumer);
			}
		});
	}

	protected void synchronousForAllNodes(BiConsumer<GoogleApiClient, String> nodeConsumer) {
		ensureConnected();
		for (String node : getConnectedNodes()) {
			nodeConsumer.accept(googleApiClient, node);
		}
	}

	protected GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

}

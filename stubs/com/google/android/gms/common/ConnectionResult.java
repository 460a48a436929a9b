package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the in-process data layer never fails to
 * connect, so nothing creates one; it only types the connection-failed callback.
 */
public class ConnectionResult {
}

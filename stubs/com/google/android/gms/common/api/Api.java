package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: a token for an API that a client is built with.
 */
public final class Api {
}

/*
 * Declares a public enum with no constants, so its values() method returns an empty array.
 */
package net.meldaro.android.lib.volley;

public enum RequestMethod {
}

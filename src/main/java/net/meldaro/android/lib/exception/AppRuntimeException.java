/*
 * Unchecked exception built from either a message or a wrapped cause.
 */
package net.meldaro.android.lib.exception;

public class AppRuntimeException extends RuntimeException {

  public AppRuntimeException(String message) {
    super(message);
  }

  public AppRuntimeException(Throwable throwable) {
    super(throwable);
  }
}

/*
 * Unchecked exception carrying a message or a cause, so callers need not declare it.
 */
package net.meldaro.android.lib.exception;

public class InterruptedRuntimeException extends RuntimeException {

  public InterruptedRuntimeException(String message) {
    super(message);
  }

  public InterruptedRuntimeException(Throwable throwable) {
    super(throwable);
  }
}

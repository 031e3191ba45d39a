/*
 * Carries the result of an operation as an immutable flag, optional message and optional
 * exception; the failure factories always set ok to false, while SUCCESS leaves both others null.
 */
package app.result;

public class Outcome {

  // An Outcome with no error
  public static final Outcome SUCCESS = new Outcome(true, null, null);

  public final boolean ok;
  public final String message;
  public final Throwable cause;

  public Outcome(boolean ok, String message, Exception cause) {
    this.ok = ok;
    this.message = message;
    this.cause = cause;
  }

  public String getMessage() {
    return message;
  }

  public static Outcome failure(String error) {
    return new Outcome(false, error, null);
  }

  public static Outcome failure(String error, Exception exception) {
    return new Outcome(false, error, exception);
  }
}

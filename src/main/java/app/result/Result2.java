package app.result;

/**
 * Nothing ties ok to message or cause, so callers must keep them consistent; the constructor takes
 * an Exception but stores it as a Throwable.
 */
public class Result2 {

  // A Result2 with no error
  public static final Result2 SUCCESS = new Result2(true, null, null);

  public final boolean ok;
  public final String message;
  public final Throwable cause;

  public Result2(boolean ok, String message, Exception cause) {
    this.ok = ok;
    this.message = message;
    this.cause = cause;
  }

  public String getMessage() {
    return message;
  }

  public static Result2 failure(String error) {
    return new Result2(false, error, null);
  }

  public static Result2 failure(String error, Exception exception) {
    return new Result2(false, error, exception);
  }
}

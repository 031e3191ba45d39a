package ab;

/** Stand-in for the outcome of a push SDK request to its vendor's servers. */
public class ApiResult {
    public boolean success;
    public int httpCode;
    public String errorMessage;
}

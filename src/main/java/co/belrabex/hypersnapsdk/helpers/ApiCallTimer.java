package co.belrabex.hypersnapsdk.helpers;

/** Measures how long a verification API call takes: started when made. */
public final class ApiCallTimer {
    public final long startTime = System.currentTimeMillis();

    /** Milliseconds since this was made. */
    public long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }
}

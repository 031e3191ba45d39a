package co.belrabex.hypersnapsdk.helpers;

/** Measures how long a verification API call takes: started when made. */
public final class u_2 {
    public final long startTime = System.currentTimeMillis();

    /** Milliseconds since this was made. */
    public long a() {
        return System.currentTimeMillis() - startTime;
    }
}

/*
 * Measures wall-clock milliseconds since construction or the last restart; because it uses
 * System.currentTimeMillis, a system clock change shifts the result.
 */
package co.belrabex.hypersnapsdk.helpers;

import java.io.Serializable;

public final class ElapsedTimer implements Serializable {
    public long startTime = 0;

    public ElapsedTimer() {
        startTime = System.currentTimeMillis();
    }

    public final Long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    public final void restart() {
        startTime = System.currentTimeMillis();
    }
}

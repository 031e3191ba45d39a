/*
 * Holds two dispatcher values, each built on first access by a factory from ResponseCallback2.
 */
package app.belvera;

import kotlin.Lazy;

public abstract class CoroutineDispatchers {

    public static final Lazy defaultDispatcher = kotlin.LazyKt.lazy(ResponseCallback2.defaultFactory);
    public static final Lazy mainDispatcher = kotlin.LazyKt.lazy(ResponseCallback2.mainFactory);
}

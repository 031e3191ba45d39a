package app.belvera;

import app.runtime.LazyValue;

public abstract class CoroutineDispatchers {

    /**
     * Both values are built once, when the class loads, and are shared by every user of this
     * class.
     */
    public static final LazyValue defaultDispatcher = com.bumptech.glide.c_2.l(ResponseCallback2.defaultFactory);
    public static final LazyValue mainDispatcher = com.bumptech.glide.c_2.l(ResponseCallback2.mainFactory);
}

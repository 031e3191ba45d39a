/*
 * Turns Firebase executor lookups into coroutine dispatchers. Each provider holds an integer kind,
 * and create fetches the executor registered under the Blocking, UiThread, Background or
 * Lightweight qualifier for that kind and wraps it with asCoroutineDispatcher. The four companion
 * instances fix kinds 0 to 3, so callers use IO, MAIN, DEFAULT or LIGHT rather than raw numbers.
 */
package app.executors

import com.google.firebase.annotations.concurrent.Background
import com.google.firebase.annotations.concurrent.Blocking
import com.google.firebase.annotations.concurrent.Lightweight
import com.google.firebase.annotations.concurrent.UiThread
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

/**
 * Kind 0 is Blocking, 1 is UiThread and 2 is Background; any other value, including negatives or
 * 4, takes the Lightweight branch.
 */
internal class ExecutorProvider(@JvmField val kind: Int) : ComponentFactory<Any?> {

    /**
     * Each call wraps the container's executor in a new dispatcher object. The return type is Any?
     * only to fit ComponentFactory<Any?>.
     */
    override fun create(container: ComponentContainer): Any? {
        // Each kind wraps the executor registered under its qualifier as a coroutine dispatcher.
        return when(kind){
            0 ->{
                val executor = container.get(Qualified.qualified(Blocking::class.java, Executor::class.java))
                executor.asCoroutineDispatcher()
            }
            1 ->{
                val executor = container.get(Qualified.qualified(UiThread::class.java, Executor::class.java))
                executor.asCoroutineDispatcher()
            }
            2 ->{
                val executor = container.get(Qualified.qualified(Background::class.java, Executor::class.java))
                executor.asCoroutineDispatcher()
            }
            else ->{
                val executor = container.get(Qualified.qualified(Lightweight::class.java, Executor::class.java))
                executor.asCoroutineDispatcher()
            }
        }
    }

    companion object{
        /**
         * IO takes the Blocking executor, so calls that may block a thread belong on it.
         */
        @JvmField val IO = ExecutorProvider(0)
        @JvmField val MAIN = ExecutorProvider(1)
        @JvmField val DEFAULT = ExecutorProvider(2)
        @JvmField val LIGHT = ExecutorProvider(3)
    }

}

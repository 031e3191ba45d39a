package app.executors

import app.config.ConfigObserver
import app.coroutines.CoroutineScopes
import app.di.ComponentContainer
import app.di.DependencyKey
import app.qualifiers.DefaultExecutorQualifier
import app.qualifiers.IoExecutorQualifier
import app.qualifiers.LightExecutorQualifier
import app.qualifiers.MainExecutorQualifier
import java.util.concurrent.Executor

/**
 * kind picks the executor qualifier: 0 IO, 1 main, 2 default. Any other value, not only 3, falls
 * through to the light executor.
 */
internal class ExecutorProvider(@JvmField val kind: Int) : ConfigObserver {

    override fun provide(container: ComponentContainer): Any? {
        // Each kind wraps the executor registered under its qualifier as a coroutine dispatcher.
        return when(kind){
            0 ->{
                val executor = container.get(DependencyKey(IoExecutorQualifier::class.java, Executor::class.java))
                CoroutineScopes.dispatcher(executor)
            }
            1 ->{
                val executor = container.get(DependencyKey(MainExecutorQualifier::class.java, Executor::class.java))
                CoroutineScopes.dispatcher(executor)
            }
            2 ->{
                val executor = container.get(DependencyKey(DefaultExecutorQualifier::class.java, Executor::class.java))
                CoroutineScopes.dispatcher(executor)
            }
            else ->{
                val executor = container.get(DependencyKey(LightExecutorQualifier::class.java, Executor::class.java))
                CoroutineScopes.dispatcher(executor)
            }
        }
    }

    /**
     * These are the shared instances for the four kinds. A provider built with any other kind
     * behaves the same as LIGHT.
     */
    companion object{
        @JvmField val IO = ExecutorProvider(0)
        @JvmField val MAIN = ExecutorProvider(1)
        @JvmField val DEFAULT = ExecutorProvider(2)
        @JvmField val LIGHT = ExecutorProvider(3)
    }

}

/*
 * Runs fifteen different suspend bodies from one SuspendLambda class, and the kind stored in a
 * picks which one runs. create copies the captured fields into a new instance of the same kind,
 * putting the incoming value where that body expects it. invoke builds that copy and runs it, and
 * invokeSuspend passes control to the matching runCase method. Each body is a state machine on b:
 * it checks the previous result with throwOnFailure, saves what it still needs into c or d before
 * any call that may return COROUTINE_SUSPENDED, and continues at the next label when resumed. The
 * bodies cover DataStore reads and writes, a per-directory file observer, crash event posting,
 * source registration, TextureView capture, table-state sync under a lock, and channel-backed
 * flows.
 */
package androidx.work

import android.net.Uri
import android.util.Log
import android.view.InputEvent
import android.view.TextureView
import android.view.View
import androidx.datastore.core.ReadException
import androidx.datastore.core.State
import androidx.datastore.core.UnInitialized
import androidx.datastore.core.Final
import androidx.datastore.core.SingleProcessDataStore
import app.media.x0_2
import app.media.y0_2
import app.media.z0_2
import co.belrabex.belvera.data.models.CrashEvent
import co.belrabex.belvera.data.network.SentryErrorResponse
import co.belrabex.belvera.data.network.SentryResponse
import co.belrabex.belvera.services.CrashIntentService
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import k2.l0_2
import k2.m0_2
import k2.v0_2
import k2.w0_2
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.createFailure
import kotlin.throwOnFailure
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext

/**
 * Several suspend lambda bodies sharing one class: [a] selects the body,
 * [b] is the resume label and [c], [d], [e] hold captured and spilled values.
 */
class g_2 : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Starts at 0. A body sets it just before each call that may suspend, so the resumed
     * invokeSuspend jumps to the code after that call. Any label a body does not handle throws.
     */
    @JvmField
    var b: Int = 0

    /**
     * Fixed for the life of the instance. create passes it on, so the copy runs the same body as
     * the original.
     */
    @JvmField
    val a: Int

    /**
     * create overwrites this with the incoming value for kinds 2, 4 and 9. Bodies also reuse it to
     * keep a value across a suspension, and several set it to null before their last suspension so
     * the reference is not held while waiting.
     */
    @JvmField
    var d: Any? = null

    /**
     * Set only by the constructors. Bodies read it but never reassign it.
     */
    @JvmField
    val e: Any?

    @JvmField
    var c: Any? = null

    /**
     * Kind 3 constructor. The CoroutineScope is not known yet, so it arrives later in c through
     * create.
     */
    constructor(store: c1.e0_2, block: Function2<Any?, Any?, Any?>, completion: Continuation<Any?>?) : super(2, completion) {
        a = 3
        d = store
        e = block
    }

    /**
     * Example: kind 2 builds g_2(e, completion, 2) and puts value, the FlowCollector, into d. Kind
     * 3 puts value, the CoroutineScope, into c. Kinds 0, 1, 6, 10, 13 and 14 ignore value and only
     * copy their captured fields.
     */
    override fun create(value: Any?, completion: Continuation<Any?>): Continuation<Any?> {
        return when (a) {
            0 -> g_2(d, e, completion, 0)
            1 -> g_2(c, d, e, completion, 1)
            2 -> g_2(e, completion, 2).also { it.d = value }
            3 -> g_2(d as c1.e0_2, e as Function2<Any?, Any?, Any?>, completion).also { it.c = value }
            4 -> g_2(e, completion, 4).also { it.d = value }
            5 -> g_2(d, e, completion, 5).also { it.c = value }
            6 -> g_2(c, d, e, completion, 6)
            7 -> g_2(e, completion, 7).also { it.c = value }
            8 -> g_2(d, e, completion, 8).also { it.c = value }
            9 -> g_2(e, completion, 9).also { it.d = value }
            10 -> g_2(d, e, completion, 10)
            11 -> g_2(d as CompletableDeferred<Any?>, e as Function2<Any?, Any?, Any?>, completion).also { it.c = value }
            12 -> g_2(d, e, completion, 12).also { it.c = value }
            13 -> g_2(c, d, e, completion, 13)
            else -> g_2(c, d, e, completion, 14)
        }
    }

    /**
     * For kind 0 the body's return value is dropped and Unit is returned. Every other kind returns
     * the body's result, which may be COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = create(p1, p2 as Continuation<Any?>) as g_2
        if (a == 0) {
            lambda.invokeSuspend(Unit)
            return Unit
        }
        return lambda.invokeSuspend(Unit)
    }

    /**
     * Any a above 13 falls into the else branch and runs runCase14.
     */
    override fun invokeSuspend(result: Any?): Any? {
        return when (a) {
            0 -> runCase0(result)
            1 -> runCase1(result)
            2 -> runCase2(result)
            3 -> runCase3(result)
            4 -> runCase4(result)
            5 -> runCase5(result)
            6 -> runCase6(result)
            7 -> runCase7(result)
            8 -> runCase8(result)
            9 -> runCase9(result)
            10 -> runCase10(result)
            11 -> runCase11(result)
            12 -> runCase12(result)
            13 -> runCase13(result)
            else -> runCase14(result)
        }
    }

    private fun runCase0(result: Any?): Any? {
        when (b) {
            0 -> {
                result.throwOnFailure()
                c = d as o_2
                b = 1
                throw IllegalStateException("Not implemented")
            }
            // On resume, passes the result to h on the a field of the o_2 saved in c, then returns
            // Unit.
            1 -> {
                val future = c as o_2
                result.throwOnFailure()
                future.a.h(result)
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * Logs the key and value, then writes them through the store's updateData. A null value is
     * logged as "null" and passed on unchanged.
     */
    private fun runCase1(result: Any?): Any? {
        val value = d as String?
        val key = c as androidx.datastore.preferences.core.Preferences.Key<*>
        return when (b) {
            0 -> {
                result.throwOnFailure()
                Log.i(b4.i_2.e, "set: key: " + key.name + ", value: " + value)
                val dataStore = (e as b4.i_2).a
                val transform = b4.h_2(key, value, null, 0)
                b = 1
                // Returns updateData's answer as is. That is COROUTINE_SUSPENDED if the update is
                // pending, or the new data if it finished at once. Label 1 returns the resumed
                // result.
                dataStore.updateData(g1.c_2(transform, null, 1), this)
            }
            1 -> {
                result.throwOnFailure()
                result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * Streams a store's state. Label 0 reads the current state, possibly suspending (label 1). A
     * Data state is emitted (label 2). Then the update chain is built and collected (label 3).
     * Label 3 only returns Unit.
     */
    private fun runCase2(result: Any?): Any? {
        val done = Unit
        val store = e as c1.e0_2
        val suspended = COROUTINE_SUSPENDED
        val collector: FlowCollector<Any?>
        val state: State<Any?>
        if (b == 2) {
            state = c as androidx.datastore.core.Data<*>
            collector = d as FlowCollector<Any?>
            result.throwOnFailure()
        } else {
            val current: Any?
            when (b) {
                0 -> {
                    result.throwOnFailure()
                    collector = d as FlowCollector<Any?>
                    // Saved back into d so that label 1 can restore the collector after the read
                    // resumes.
                    d = collector
                    b = 1
                    // Reads the state by running n_2 kind 2 in the context given by store.c.b().
                    current = kotlinx.coroutines.withContext(store.c.b(), c1.n_2(store, null, 2), this)
                    if (current === suspended) return suspended
                }
                1 -> {
                    collector = d as FlowCollector<Any?>
                    result.throwOnFailure()
                    current = result
                }
                3 -> {
                    result.throwOnFailure()
                    return done
                }
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Both the label 0 path and the label 1 path arrive here holding the current state.
            state = current as State<Any?>
            // A Data state emits its value first, then falls through to the update stream. UnInitialized
            // throws, ReadException rethrows its stored error, and Final ends the flow without emitting.
            if (state is androidx.datastore.core.Data<*>) {
                // Saves the collector and the Data so that label 2 can restore them once emit
                // resumes.
                d = collector
                c = state
                b = 2
                if (collector.emit(state.value, this) === suspended) return suspended
            } else {
                if (state is UnInitialized) {
                    throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                }
                if (state is ReadException<*>) throw state.readException
                if (state is Final<*>) return done
            }
        }
        // Reached with a Data state after emitting, or with a state that is none of the four
        // checked kinds. Each stage below wraps the previous one with a block from c1, and state
        // is captured by the p_2 stage.
        val updates = store.h.b as nj.y_2
        val readBlock = c1.n_2(store, null, 0)
        val combined = u4.a_2(16, readBlock, updates, false)
        val dropBlock = c1.o_2(2, null, 0)
        val dropped = eh.d_2(17, combined, dropBlock, false)
        val mapBlock = c1.p_2(state, null, 0)
        val mapped = co.belrabex.hypersnapsdk.helpers.VariantHolder(17, dropped, mapBlock)
        val distinct = lb.i_2(mapped, 1)
        val completionBlock = c1.q_2(store, null)
        val stateFlow = nj.h_2(distinct, completionBlock)
        // Cleared before the final collect, because label 3 needs nothing except the result.
        d = null
        c = null
        b = 3
        // A ThrowingCollector's stored exception is thrown before any collection starts.
        if (collector is kotlinx.coroutines.flow.ThrowingCollector) throw collector.e
        val emitted = stateFlow.collect(collector, this)
        return if (emitted === suspended) suspended else done
    }

    /**
     * Queues an Update message holding the block, a reply deferred, the store's current state and
     * the caller's coroutineContext. It then suspends until the consumer completes the reply.
     */
    private fun runCase3(result: Any?): Any? {
        val store = d as c1.e0_2
        return when (b) {
            0 -> {
                result.throwOnFailure()
                val scope = c as CoroutineScope
                val reply = CompletableDeferred<Any?>()
                val currentState = store.h.v()
                val message = SingleProcessDataStore.Message.Update(e as Function2<Any?, Any?, Any?>, reply, currentState, scope.coroutineContext)
                val actor = store.l_2
                val sent = (actor.c as kotlinx.coroutines.channels.Channel<Any?>).trySend(message)
                // Closed is checked first because it is also a Failed result. A closed channel
                // with a null cause is reported as ClosedSendChannelException. Any other failure
                // reaches the "Check failed." branch.
                if (sent is kotlinx.coroutines.channels.ChannelResult.Closed) {
                    val cause = sent.cause
                    throw cause ?: kotlinx.coroutines.channels.ClosedSendChannelException("Channel was closed normally")
                }
                if (sent is kotlinx.coroutines.channels.ChannelResult.Failed) {
                    throw IllegalStateException("Check failed.")
                }
                // Only the first queued message starts the consumer.
                if (((actor.d as kf.c_2).b as AtomicInteger).getAndIncrement() == 0) {
                    (actor.a as CoroutineScope).launch(kotlin.coroutines.EmptyCoroutineContext, kotlinx.coroutines.CoroutineStart.DEFAULT, b4.g_2(actor, null, 4))
                }
                // Label 1 returns whatever value the consumer completed the reply with.
                b = 1
                reply.await(this)
            }
            1 -> {
                result.throwOnFailure()
                result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * Registers a y0_2 listener for the file on a shared observer keyed by the canonical path of
     * the file's parent. It sends one Unit into the channel, then waits for the channel to close.
     * A file with no parent throws at the !! below.
     */
    private fun runCase4(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val channel: ProducerScope<Any?>
        val watcher: x0_2
        when (b) {
            0 -> {
                result.throwOnFailure()
                channel = d as ProducerScope<Any?>
                val file = e as File
                val event = y0_2(0, file, channel)
                val parentFile = file.parentFile!!
                val path = parentFile.canonicalFile.path
                // Holding z0_2.b means two files in the same directory share one observer. The
                // listener count goes 1 then 2, and startWatching runs only for the first.
                synchronized(z0_2.b) {
                    val observers = z0_2.c
                    var observer = observers.get(path)
                    if (observer == null) {
                        observer = z0_2(path)
                        observers.put(path, observer)
                    }
                    val z0_2Var = observer as z0_2
                    z0_2Var.a.add(event)
                    if (z0_2Var.a.size == 1) {
                        z0_2Var.startWatching()
                    }
                }
                watcher = x0_2(0, path, event)
                d = channel
                c = watcher
                b = 1
                // Label 1 resumes here after this send.
                if ((channel as kotlinx.coroutines.channels.ProducerCoroutine<Any?>)._channel.send(Unit, this) === suspended) return suspended
            }
            1 -> {
                watcher = c as x0_2
                channel = d as ProducerScope<Any?>
                result.throwOnFailure()
            }
            2 -> {
                result.throwOnFailure()
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // awaitClose runs bh.a_2 for this watcher when the channel is closed or cancelled. d and c
        // are cleared first, because label 2 only returns Unit.
        val onClose = bh.a_2(watcher, 2)
        d = null
        c = null
        b = 2
        if (channel.awaitClose(onClose, this) === suspended) return suspended
        return Unit
    }

    /**
     * Reads the host and token through s on the two b4.i_2 properties, then posts the event. A
     * successful response logs its body. A failed response decodes the error body as JSON and logs
     * it.
     */
    private fun runCase5(result: Any?): Any? {
        val event = e as CrashEvent?
        val crashService = d as CrashIntentService
        val suspended = COROUTINE_SUSPENDED
        // Only labels 0 and 1 exist. Label 0 checks the incoming result here; label 1 checks it
        // inside the try below.
        if (b != 0 && b != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        if (b == 0) {
            result.throwOnFailure()
        }
        // The try covers the post, the resume and the decode. An exception in any of them becomes
        // a failure value instead of propagating.
        val outcome: Any? = try {
            val posted: Any?
            if (b == 0) {
                val eventPostingService = crashService.b.value as a4.b_2
                val guardConfig = crashService.c.value as b4.i_2
                val properties = b4.i_2.d
                val host = guardConfig.b.s(guardConfig, properties[0]) as String?
                val tokenConfig = crashService.c.value as b4.i_2
                val authToken = tokenConfig.c.s(tokenConfig, properties[1]) as String?
                b = 1
                posted = eventPostingService.a(event, host, authToken, this)
                if (posted === suspended) return suspended
            } else {
                result.throwOnFailure()
                posted = result
            }
            val sentryResult = posted as Response<*>
            val logged = if (sentryResult.isSuccessful) {
                val response = sentryResult.body() as SentryResponse?
                Log.i(CrashIntentService.d, "onHandleWork: success posting event: " + response)
            } else {
                val json = Json.Default
                val errorResponse = json.decodeFromString(
                    json.serializersModule.serializer(kotlin.jvm.internal.Reflection.typeOf(SentryErrorResponse::class.java)),
                    sentryResult.errorBody()?.string().orEmpty()
                ) as SentryErrorResponse?
                Log.e(CrashIntentService.d, "onHandleWork: failed posting event: " + errorResponse)
            }
            logged
        } catch (t: Throwable) {
            createFailure(t)
        }
        // Only a thrown exception leads to storage. A non-success HTTP response whose body decodes
        // is only logged, and the event is not stored.
        val failure = Result<Any?>(outcome).exceptionOrNull()
        if (failure != null) {
            Log.e(CrashIntentService.d, "onHandleWork: failed with e: " + failure + " for event " + event)
            val eventStorageService = crashService.a.value as b4.b_2
            eventStorageService.a(event)
        }
        // Returns the Result wrapper, not Unit, so the caller receives either the log call's value
        // or the failure.
        return Result<Any?>(outcome)
    }

    /**
     * Passes the Uri and InputEvent, either of which may be null, to registerSource. Label 1
     * returns Unit.
     */
    private fun runCase6(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (b) {
            0 -> {
                result.throwOnFailure()
                val manager = (c as e2.a_2).a
                val contentUri = d as Uri?
                val inputEvent = e as InputEvent?
                b = 1
                if (manager.registerSource(contentUri, inputEvent, this) === suspended) return suspended
            }
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * parent is the kind 8 instance that created this one. Its d supplies the e4.c_2 and its e
     * supplies the root View. Flag 2 is View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION.
     */
    private fun runCase7(result: Any?): Any? {
        val parent = e as g_2
        val capture = parent.d as e4.c_2
        val suspended = COROUTINE_SUSPENDED
        when (b) {
            0 -> {
                result.throwOnFailure()
                if (capture.c != null) {
                    val views = ArrayList<View>()
                    (parent.e as View).findViewsWithText(views, capture.c, 2)
                    if (views.isNotEmpty()) {
                        // Only the first match is used, and it must be a TextureView or the cast
                        // throws. A null bitmap, a null c or no matches all end with Unit.
                        val textureView = views[0] as TextureView
                        val bitmap = textureView.bitmap
                        if (bitmap != null) {
                            val block = c1.p_2(this, bitmap, null)
                            d = textureView
                            b = 1
                            // Hands the bitmap block to Dispatchers.Default. Label 1 resumes after
                            // it.
                            if (kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Default, b4.g_2(block, null, 8), this) === suspended) return suspended
                        }
                    }
                }
            }
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Builds a kind 7 body with this as its parent and runs it on Dispatchers.Main, where the view
     * lookup and bitmap read take place.
     */
    private fun runCase8(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (b) {
            0 -> {
                result.throwOnFailure()
                val capture = g_2(this, null, 7)
                b = 1
                if (kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main, b4.g_2(capture, null, 7), this) === suspended) return suspended
            }
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Label 0 asks tracker.d, and a true answer ends at once. Otherwise the body locks e, computes
     * per-index ADD/REMOVE/NO_OP operations under lock a, and calls tracker.a while still holding
     * e.
     */
    private fun runCase9(result: Any?): Any? {
        val done = Unit
        val suspended = COROUTINE_SUSPENDED
        val tracker: m0_2
        val ready: Any?
        when (b) {
            0 -> {
                result.throwOnFailure()
                tracker = d as m0_2
                d = tracker
                b = 1
                ready = tracker.d(this)
                if (ready === suspended) return suspended
            }
            1 -> {
                tracker = d as m0_2
                result.throwOnFailure()
                ready = result
            }
            // Resumed after tracker.a. f is cleared and e is unlocked even when the result is a
            // failure.
            2 -> {
                val lock = c as ReentrantLock
                val tableStates = d as k2.o_2
                try {
                    result.throwOnFailure()
                } finally {
                    try {
                        tableStates.f = false
                    } finally {
                        lock.unlock()
                    }
                }
                return done
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        if (ready as Boolean) {
            return done
        }
        val owner = e as w0_2
        val tableStates = owner.h
        val lock = tableStates.e
        lock.lock()
        // If the computation throws, e is unlocked before the exception is rethrown.
        val changes = try {
            tableStates.f = true
            val lock2 = tableStates.a
            lock2.lock()
            try {
                // d is cleared on use, so later calls return null until something sets it again.
                if (tableStates.d) {
                    tableStates.d = false
                    val size = tableStates.b.size
                    val operations = arrayOfNulls<k2.n_2>(size)
                    var changed = false
                    for (index in 0 until size) {
                        // Example: counts [2,0,1] with states [true,true,false] give [NO_OP,
                        // REMOVE, ADD], and states becomes [true,false,true].
                        val observed = tableStates.b[index] > 0L
                        val states = tableStates.c
                        val operation: k2.n_2
                        if (observed != states[index]) {
                            states[index] = observed
                            operation = if (observed) k2.n_2.ADD else k2.n_2.REMOVE
                            changed = true
                        } else {
                            operation = k2.n_2.NO_OP
                        }
                        operations[index] = operation
                    }
                    // Returns null when every index was NO_OP, so tracker.a is skipped.
                    if (changed) operations else null
                } else {
                    null
                }
            } finally {
                lock2.unlock()
            }
        } catch (exception: Throwable) {
            lock.unlock()
            throw exception
        }
        // The lock stays held while the update below is suspended.
        val outcome = try {
            if (changes == null || changes.isEmpty()) {
                null
            } else {
                val update = v0_2(changes, owner, tracker, null)
                d = tableStates
                c = lock
                b = 2
                // lock and tableStates are saved in c and d so label 2 can release them after a
                // suspension.
                tracker.a(l0_2.IMMEDIATE, update, this)
            }
        } catch (exception: Throwable) {
            try {
                tableStates.f = false
            } finally {
                lock.unlock()
            }
            throw exception
        }
        // When suspended, label 2 releases the lock. Otherwise it is released just below.
        if (outcome === suspended) return suspended
        try {
            tableStates.f = false
        } finally {
            lock.unlock()
        }
        return done
    }

    /**
     * Awaits source.a and writes the value into the shared ObjectRef, where the caller reads it
     * after this body completes.
     */
    private fun runCase10(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val ref: kotlin.jvm.internal.Ref.ObjectRef<Any?>
        val value: Any?
        when (b) {
            0 -> {
                result.throwOnFailure()
                ref = d as kotlin.jvm.internal.Ref.ObjectRef<Any?>
                val source = e as m2.t_2
                c = ref
                b = 1
                value = source.a(this)
                if (value === suspended) return suspended
            }
            1 -> {
                ref = c as kotlin.jvm.internal.Ref.ObjectRef<Any?>
                result.throwOnFailure()
                value = result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        ref.element = value
        return Unit
    }

    /**
     * Runs the block with the scope, then completes the deferred with its value or its exception.
     * Exceptions are caught, so this body itself returns Unit.
     */
    private fun runCase11(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val deferred: kotlinx.coroutines.Deferred<Any?>
        val outcome: Any?
        when (b) {
            0 -> {
                result.throwOnFailure()
                val scope = c as CoroutineScope
                deferred = d as CompletableDeferred<Any?>
                val block = e
                outcome = try {
                    c = deferred
                    b = 1
                    val value = (block as Function2<Any?, Any?, Any?>).invoke(scope, this)
                    if (value === suspended) return suspended
                    value
                } catch (exception: Throwable) {
                    // Every Throwable, including cancellation, becomes the deferred's exceptional
                    // completion.
                    createFailure(exception)
                }
            }
            1 -> {
                deferred = c as kotlinx.coroutines.Deferred<Any?>
                outcome = try {
                    result.throwOnFailure()
                    result
                } catch (exception: Throwable) {
                    createFailure(exception)
                }
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val failure = Result<Any?>(outcome).exceptionOrNull()
        val target = deferred as CompletableDeferred<Any?>
        if (failure == null) {
            target.complete(outcome)
        } else {
            target.completeExceptionally(failure)
        }
        return Unit
    }

    /**
     * Starts a producer coroutine over a new channel, then emits everything it sends to the
     * collector.
     */
    private fun runCase12(result: Any?): Any? {
        var done: Any? = Unit
        val suspended = COROUTINE_SUSPENDED
        when (b) {
            0 -> {
                result.throwOnFailure()
                val scope = c as CoroutineScope
                val collector = d as FlowCollector<Any?>
                val source = e as kotlinx.coroutines.flow.internal.ChannelFlow<*>
                val context = source.context
                val capacity = source.capacity
                // A capacity of -3 is replaced with -2 (Channel.BUFFERED). Any other capacity,
                // such as 0 or 64, is kept.
                val adjustedCapacity = if (capacity == -3) -2 else capacity
                val overflow = source.onBufferOverflow
                val start = kotlinx.coroutines.CoroutineStart.ATOMIC
                val producer = b4.g_2(source, null, 17)
                val channel = kotlinx.coroutines.channels.Channel<Any?>(adjustedCapacity, overflow)
                val newContext = scope.newCoroutineContext(context)
                val coroutine = kotlinx.coroutines.channels.ProducerCoroutine(newContext, channel)
                // ATOMIC start means the producer begins running even if cancelled before
                // dispatch. emitAllImpl with consume set to true cancels the channel when
                // collection ends.
                start.invoke(producer, coroutine, coroutine)
                b = 1
                val emitted = kotlinx.coroutines.flow.emitAllImpl(collector, coroutine, true, this)
                if (emitted === suspended) {
                    done = suspended
                }
            }
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return done
    }

    /**
     * Runs b4.g_2 kind 20, built from d and e, in the context held in c. Label 1 returns its
     * result.
     */
    private fun runCase13(result: Any?): Any? {
        return when (b) {
            0 -> {
                result.throwOnFailure()
                val context = c as CoroutineContext
                val key = b4.g_2(d as k2.y_2?, e as Function1<Any?, Any?>?, null, 20)
                b = 1
                kotlinx.coroutines.withContext(context, key, this)
            }
            1 -> {
                result.throwOnFailure()
                result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * Writes the Long held in e under the key held in d through the store's updateData, using an
     * h_2 kind 2 transform. Label 1 returns the result.
     */
    private fun runCase14(result: Any?): Any? {
        return when (b) {
            0 -> {
                result.throwOnFailure()
                val dataStore = (c as re.b_2).c
                val key = b4.h_2(d as androidx.datastore.preferences.core.Preferences.Key<*>?, e as Long?, null, 2)
                b = 1
                dataStore.updateData(g1.c_2(key, null, 1), this)
            }
            1 -> {
                result.throwOnFailure()
                result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * The three captured values go into c, d and e in that order.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        a = kind
        c = first
        d = second
        e = third
    }

    /**
     * c starts null. Kinds that use c get it from create.
     */
    constructor(first: Any?, second: Any?, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        a = kind
        d = first
        e = second
    }

    /**
     * Only e is captured here. create fills c or d with the incoming value.
     */
    constructor(captured: Any?, completion: Continuation<Any?>?, kind: Int) : super(2, completion) {
        a = kind
        e = captured
    }

    /**
     * Kind 11 constructor. The scope later arrives in c through create.
     */
    constructor(deferred: CompletableDeferred<Any?>, block: Function2<Any?, Any?, Any?>, completion: Continuation<Any?>?) : super(2, completion) {
        a = 11
        d = deferred
        e = block
    }
}

package app.verify.sensors;

import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the KYC capture SDK's sensor biometrics: the real one records the device's motion
 * sensors during a capture and uploads them to the vendor. Here only the capture events
 * ({@link #f(long, String)}) are kept, in memory, while tracking is started.
 */
public final class SensorTracker {
    /** The sensor service; null here, as no motion sensor is recorded. */
    public SensorManager sensorManager;
    /** The listener registered with {@link #sensorManager}; none here. */
    public SensorEventListener sensorListener;
    /** Whether {@link #sensorListener} is registered. */
    public boolean isRegistered;
    private boolean running;
    private final List<String> events = new ArrayList<>();

    public synchronized void start() {
        running = true;
    }

    public synchronized void stop() {
        running = false;
    }

    /** Records a capture event (time in ms, name) while tracking runs. */
    public synchronized void f(long time, String event) {
        if (running) {
            events.add(time + ":" + event);
        }
    }

    /** Ends the recording: the collected events are dropped (nothing is uploaded). */
    public synchronized void e() {
        events.clear();
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}

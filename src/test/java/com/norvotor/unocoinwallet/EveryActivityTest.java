/*
 * Opens every activity that the manifest declares, one parameterized test per class name, against
 * the in-process wallet server. Before any test, the server is started, the API client is pointed
 * at it, and all JSON setup files are merged into one shared map. Before each test, a back camera
 * is registered. Each test fills an intent and the stored values, first from the "@all" entry and
 * then from the activity's own entry. It then creates, starts and resumes the activity and checks
 * that content was set.
 */
package com.norvotor.unocoinwallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import prefs.PreferenceStore;
import server.WalletServer;

/**
 * Every activity of the manifest is created, started and resumed, and shows its layout. The extras
 * and stored values each needs, as the screens that open it give them, are in
 * src/test/resources/activity-extras/*.json: {"activity": {"extras": {...}, "prefs": {...}}}, "@all"
 * for every activity; the entry of a screen that nothing in the app opens says why under "no_caller". An extra is a string, a boolean, an int, "long:n" / "double:n", an object with
 * "@class" (read by Gson, put as Parcelable or Serializable) or a list of these.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = AndroidStart.class)
public class EveryActivityTest {

    private static final JsonObject SETUP = new JsonObject();

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> activities() throws Exception {
        // The path is resolved against the working directory, so the tests must run from the
        // module directory.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")));
        // This only matches declarations whose first attribute is android:name. The captured name
        // goes straight to Class.forName, so it must be fully qualified.
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([^\"]+)\"").matcher(manifest);
        List<Object[]> names = new ArrayList<>();
        while (m.find()) {
            // One single-element row per activity; the "{0}" in the name above labels each test
            // with that class name.
            names.add(new Object[] {m.group(1)});
        }
        return names;
    }

    private final String name;

    public EveryActivityTest(String name) {
        this.name = name;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The returned base URL makes every API call of every opened screen go to this server.
        api.ApiClient.setBaseUrl(WalletServer.start(0));
        File[] files = new File("src/test/resources/activity-extras").listFiles();
        // A missing directory makes listFiles return null, which is treated as no setup files.
        for (File file : files == null ? new File[0] : files) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(Files.readAllBytes(file.toPath()))).getAsJsonObject().entrySet()) {
                // JsonObject.add replaces an existing member, so a key found in two files keeps
                // the value from whichever file is read last.
                SETUP.add(e.getKey(), e.getValue());
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        WalletServer.stop();
    }

    @Before
    public void startApp() throws Exception {
        // Camera id 0, facing back, plus the camera feature flag, so that screens that look for a
        // camera find one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @Test
    public void opens() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        // "@all" goes first so that the activity's own entry overrides it: putExtra and putString
        // replace earlier values for the same key.
        apply("@all", intent);
        apply(name, intent);
        // setup() runs create, start, resume and visible, and idling the looper then runs work
        // those steps posted.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), intent).setup();
        ShadowLooper.idleMainLooper();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // A child under android.R.id.content shows that a layout was set.
        assertTrue(name + " shows no layout", content.getChildCount() > 0);
    }

    private static void apply(String key, Intent intent) throws Exception {
        JsonObject setup = SETUP.getAsJsonObject(key);
        // An activity without an entry runs with an empty intent.
        if (setup == null) {
            return;
        }
        if (setup.has("prefs")) {
            PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
            for (Map.Entry<String, JsonElement> e : setup.getAsJsonObject("prefs").entrySet()) {
                // Primitives are stored as text and objects or arrays as their JSON; for example
                // {"n": 7, "p": {"a": 1}} stores "7" and "{"a":1}".
                prefs.putString(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        if (setup.has("extras")) {
            for (Map.Entry<String, JsonElement> e : setup.getAsJsonObject("extras").entrySet()) {
                Object value = value(e.getValue());
                // Parcelable is tested first because an object built by Gson may also be
                // Serializable, and the Parcelable extra is the one a screen reads back with
                // getParcelableExtra.
                if (value instanceof Parcelable) {
                    intent.putExtra(e.getKey(), (Parcelable) value);
                } else if (value instanceof ArrayList && !((ArrayList<?>) value).isEmpty() && ((ArrayList<?>) value).get(0) instanceof Parcelable) {
                    intent.putParcelableArrayListExtra(e.getKey(), (ArrayList<Parcelable>) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(e.getKey(), (boolean) (Boolean) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(e.getKey(), (int) (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(e.getKey(), (long) (Long) value);
                } else if (value instanceof Double) {
                    intent.putExtra(e.getKey(), (double) (Double) value);
                } else if (value instanceof String) {
                    intent.putExtra(e.getKey(), (String) value);
                } else {
                    // Covers plain lists and Gson-built objects that are not Parcelable; any other
                    // object fails this cast.
                    intent.putExtra(e.getKey(), (Serializable) value);
                }
            }
        }
    }

    private static Object value(JsonElement json) throws Exception {
        if (json.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                list.add(value(element));
            }
            return list;
        }
        if (json.isJsonObject()) {
            // The copy keeps SETUP intact. Removing "@class" from the shared tree would make the
            // next test that reads the same entry fail to find its class.
            JsonObject object = json.getAsJsonObject().deepCopy();
            Class<?> type = Class.forName(object.remove("@class").getAsString());
            return new Gson().fromJson(object, type);
        }
        if (json.getAsJsonPrimitive().isBoolean()) {
            return json.getAsBoolean();
        }
        if (json.getAsJsonPrimitive().isNumber()) {
            // Every JSON number becomes an int, so 2.5 is truncated to 2 and values past the int
            // range do not survive; that is why longs and doubles are written as tagged strings.
            return json.getAsInt();
        }
        String text = json.getAsString();
        if (text.startsWith("long:")) {
            // For example, "long:5000000000" gives 5000000000L, and "double:0.5" gives 0.5 at the
            // line below.
            return Long.parseLong(text.substring(5));
        }
        if (text.startsWith("double:")) {
            return Double.parseDouble(text.substring(7));
        }
        return text;
    }
}

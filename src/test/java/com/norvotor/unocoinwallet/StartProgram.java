/*
 * Runs the app once under Robolectric with native graphics. start() starts WalletServer and points
 * the API client at it, then builds the launcher activity or the one named by the start.activity
 * property. If that first activity starts another at once, the test follows it one step. After
 * about two seconds of pumping the main looper, it prints every visible non-empty text of the
 * shown screen through printTexts and draws the decor view into a PNG.
 */
package com.norvotor.unocoinwallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the server stand-in, then the program as Android would (its
 * content providers and the Application class, see AndroidStart, then the launcher activity of the
 * manifest, or the activity named by -Dstart.activity), prints the texts on the screen the launcher
 * opens and saves its screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidStart.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        api.ApiClient.setBaseUrl(server.WalletServer.start(0));
        System.out.println("Server stand-in: " + server.WalletServer.baseUrl());
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry. When start.activity is set
        // and not empty, an ACTION_MAIN intent for that class name replaces it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String named = System.getProperty("start.activity");
        if (named != null && !named.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(context, named);
        }
        // The class is loaded by name from the intent's component. An unknown name throws
        // ClassNotFoundException, and a class that is not an Activity fails in asSubclass.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        Activity shown = activity;
        // Only one step is followed. If the first activity started another, that one is built and
        // shown instead; any activity it starts in turn is ignored.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        // Each round sleeps 50 ms of real time for background replies and advances the looper
        // clock by 50 ms for posted callbacks. Forty rounds make the two seconds.
        for (int i = 0; i < 40; i++) { // two seconds for the screen's images and replies to arrive
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        System.out.println("Screen: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero width or
        // height if the window was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped along with all its
     * children, and each TextView with text is printed indented by two spaces. Buttons and
     * EditTexts are TextViews, so their labels print too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

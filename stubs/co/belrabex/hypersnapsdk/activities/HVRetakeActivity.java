package co.belrabex.hypersnapsdk.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.belrabex.hypersnapsdk.helpers.ApiCallTimer;

/**
 * Stand-in for the KYC capture SDK's retake screen, opened after a failed capture with the
 * image and the reason; its retake button (a callback of the app) goes back to the capture.
 * The members keep the SDK's short names its callbacks use.
 */
public class HVRetakeActivity extends AppCompatActivity {
    /** Time since the screen was shown. */
    public final ApiCallTimer g = new ApiCallTimer();
    /** The screen that opened this one ("Face" or "Doc"), from the "callingActivity" extra. */
    public String x = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String calling = getIntent().getStringExtra("callingActivity");
        if (calling != null) {
            x = calling;
        }
    }
}

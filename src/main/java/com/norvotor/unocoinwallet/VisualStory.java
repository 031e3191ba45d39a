/*
 * Full-screen pager of story pages with a worm dot indicator. It extends AppCompatActivity
 * directly rather than the app's base activity, so it has no toolbar, PIN check or result
 * handling. Each resume reports a "Visual story" analytics event.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

import com.pritanor.android.Smartech;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import app.adapters.MultiViewAdapter;
import prefs.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@SuppressLint("CustomSplashScreen")
public class VisualStory extends androidx.appcompat.app.AppCompatActivity {
    public PreferenceStore session;
    public ViewPager2 storyPager;
    public WormDotsIndicator storyIndicator;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visual_story);

        // The preferences are needed on resume to read the mode setting for the event.
        session = new PreferenceStore(this);
        storyPager = findViewById(R.id.viewPager);

        storyIndicator = findViewById(R.id.story_indicator);

        MultiViewAdapter multiViewAdapter = new MultiViewAdapter(this);
        storyPager.setAdapter(multiViewAdapter);
        storyPager.registerOnPageChangeCallback(new NoOpPageChangeCallback());
        storyIndicator.setViewPager2(storyPager);

    }

    @Override
    public final void onResume() {
        super.onResume();
        HashMap<String, String> eventDataMap = InputUtils.hashMapOf("platform","ANDROID");
        if (session == null)
            session = new PreferenceStore(this);

        // The mode is PRO when mode_settings is "0" and LITE for any other stored value; the event
        // also carries the platform ANDROID.
        if(session.getString("mode_settings").equals("0"))
        eventDataMap.put("mode", "PRO");
        else eventDataMap.put("mode", "LITE");
        Log.e("TAG", "onResume: Visual story----" + eventDataMap.keySet());

        Smartech.getInstance(new WeakReference<>(getApplicationContext())).trackEvent("Visual story",(HashMap) eventDataMap);

    }
}

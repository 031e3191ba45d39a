package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

import com.pritanor.android.Smartech;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import app.adapters.MultiViewAdapter;
import helpers.DataHelper;
import storage.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@SuppressLint("CustomSplashScreen")
public class VisualStory extends j.l {
    public PreferenceStore session;
    public ViewPager2 storyPager;
    public WormDotsIndicator storyIndicator;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visual_story);

        session = new PreferenceStore(this,6);
        storyPager = findViewById(R.id.viewPager);

        storyIndicator = findViewById(R.id.story_indicator);

        MultiViewAdapter multiViewAdapter = new MultiViewAdapter(this);
        storyPager.setAdapter(multiViewAdapter);
        storyPager.b(new NoOpPageChangeCallback());
        storyIndicator.b(storyPager);

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Tracks a "Visual story" event on every resume, with platform ANDROID and the current
        // mode.
        HashMap<String, String> eventDataMap = DataHelper.mapOf("platform","ANDROID");
        // Recreated with the same arguments as in onCreate if the field is missing.
        if (session == null)
            session = new PreferenceStore(this, 6);

        // A stored "0" counts as PRO; any other value counts as LITE.
        if(session.getString("mode_settings").equals("0"))
        eventDataMap.put("mode", "PRO");
        else eventDataMap.put("mode", "LITE");
        // Logs only the map keys, not their values.
        Log.e("TAG", "onResume: Visual story----" + eventDataMap.keySet());

        Smartech.getInstance(new WeakReference<>(getApplicationContext())).trackEvent("Visual story",eventDataMap);

    }
}

/*
 * Plays a bundled safety video in a looping, auto-starting player, with a back button that acts
 * like the system back.
 */
package com.prirerio.bpcldistributorapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import uk.co.jakelee.vidsta.VidstaPlayer;

public class SafetyClip extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_clip);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        VidstaPlayer player = (VidstaPlayer)findViewById(R.id.player);
        // Addresses the raw video by its resource id in the android.resource scheme.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.safety_clip;
        player.setVideoSource(uriPath);
        // Loop and autoplay together keep the clip repeating from the moment it loads, with no
        // user action needed.
        player.setAutoLoop(true);
        player.setAutoPlay(true);
    }
}

package com.prirerio.bpcldistributorapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import uk.co.jakelee.vidsta.VidstaPlayer;

/**
 * Plays a bundled safety video on a loop, starting automatically.
 */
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
        // Addresses a raw resource by numeric ID in the android.resource scheme. Generated IDs can
        // shift between builds, so a literal here can point at a different resource.
        String uriPath = "android.resource://" + getPackageName() + "/2131623939";
        player.setVideoSource(uriPath);
        player.setAutoLoop(true);
        player.setAutoPlay(true);
    }
}

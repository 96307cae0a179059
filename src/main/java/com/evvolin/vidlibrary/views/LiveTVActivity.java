/*
 * Puts EvvolinConstants.streamUrl into the intent as vod_url before EvvolinVODActivity's setup
 * runs, so that setup sees the stream.
 */
package com.evvolin.vidlibrary.views;

import android.os.Bundle;

import com.evvolin.vidlibrary.constants.EvvolinConstants;

/**
 * The live screen: EvvolinVODActivity playing the live stream that the config sets.
 */
public class LiveTVActivity extends EvvolinVODActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("vod_url", EvvolinConstants.streamUrl);
        super.onCreate(savedInstanceState);
    }
}

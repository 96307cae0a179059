package com.evvolin.vidlibrary.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.views.ListenLiveActivity;

public class ListenLiveService extends Service{
    /**
     * Returning null means clients cannot bind; the service runs only when started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ListenLiveActivity listenLiveActivity =  new ListenLiveActivity();
        listenLiveActivity.playAudioStream(EvvolinConstants.streamUrl);
       // With START_STICKY the system recreates the service after killing it and may pass a null
       // intent.
       return START_STICKY;
    }
}

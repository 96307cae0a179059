/*
 * Android service that plays EvvolinConstants.streamUrl with a MediaPlayer in the background and
 * offers no binding.
 */
package com.evvolin.vidlibrary.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evvolin.vidlibrary.constants.EvvolinConstants;

public class ListenLiveService extends Service{
    MediaPlayer mediaPlayer = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service plays the stream itself, once however often it is started; stopping the
        // service releases it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                // The URL is read only when the player is created, so a later change to streamUrl
                // takes effect only after the service is destroyed and started again.
                mediaPlayer.setDataSource(EvvolinConstants.streamUrl);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                // prepareAsync returns at once, and playback begins in the prepared callback
                // above.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
            }
        }
       return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The player is still null if onStartCommand never ran.
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }
}

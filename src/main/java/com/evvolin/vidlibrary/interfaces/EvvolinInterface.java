/*
 * Callback contract for a player host, covering content and ad player state and error events, ad
 * lifecycle events, poller start and stop, and ID3 text metadata passed as a map.
 */
package com.evvolin.vidlibrary.interfaces;

import java.util.Map;

public interface EvvolinInterface {
    enum StreamType {
        PRE_ROLL, MID_ROLL, LIVE_TV
    }

    ;

    void contentPlayerStateChanged();

    void contentPlayerError();

    void adPlayerStateChanged();

    void adPlayerError();

    void onAdStart();

    void onAdSkipped();

    void onAdFirstQuartile();

    void onAdLoaded();

    void onAdError();

    void startPoller();

    void stopPoller();

    void id3Listener(Map<String, Object> textData);
}

// Stand-in for the IMA media framework's Video (a renderer's input, can't be had here): the address
// of a stream and its type, MP4 file or HLS playlist.
package com.google.android.libraries.mediaframework.exoplayerextensions;

public class Video {

    public enum VideoType {
        MP4, HLS
    }

    private final String url;
    private final VideoType videoType;

    public Video(String url, VideoType videoType) {
        this.url = url;
        this.videoType = videoType;
    }

    public String getUrl() {
        return url;
    }
}

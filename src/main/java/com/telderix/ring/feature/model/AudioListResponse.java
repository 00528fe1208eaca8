package com.telderix.ring.feature.model;

import java.util.List;

public class AudioListResponse {
    public List<Data> data;

    public static class Data {
        public String id;
        public String title;
        public String singer;
        public String imgurl;
        public String audiourl;
        public boolean playing;

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }
}

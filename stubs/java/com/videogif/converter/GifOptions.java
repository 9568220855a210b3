// Stand-in for the video-to-GIF converter options: looping, size, frame rate, start and length in seconds.
package com.videogif.converter;

public class GifOptions {

    private final boolean loop;
    private final int width;
    private final int height;
    private final int fps;
    private final int startSecond;
    private final int seconds;

    public GifOptions(boolean loop, int width, int height, int fps, int startSecond, int seconds) {
        this.loop = loop;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.startSecond = startSecond;
        this.seconds = seconds;
    }

    public boolean isLoop() {
        return loop;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public int getSeconds() {
        return seconds;
    }
}

package net.alleza.api.file;

/**
 * Target frame sizes for encoded videos, smallest first.
 */
public enum LayoutVideo {
    P360(640, 360, "800k"), P480(854, 480, "1200k"), P720(1280, 720, "2500k"), P1080(1920, 1080, "5000k");

    private int x;
    private int y;
    private String bitrate;

    private LayoutVideo(int x, int y, String bitrate) {
        this.x = x;
        this.y = y;
        this.bitrate = bitrate;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public double getRatio() {
        return (double) x / y;
    }

    /** Video bitrate for ffmpeg, e.g. "2500k". */
    public String getBitrate() {
        return bitrate;
    }

    /**
     * @return the smallest layout the dimensions fit into, else the largest
     */
    public static LayoutVideo valueForDimensions(int width, int height) {
        for (LayoutVideo l : values()) {
            if (width <= l.x && height <= l.y) {
                return l;
            }
        }
        return P1080;
    }
}

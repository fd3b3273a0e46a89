package net.alleza.api.stats;

public enum StatsCategory {
    FILE, IMG_THUMB, IMG_RESIZED, AUDIO_FORMAT, VIDEO_FORMAT, VIDEO_SUB
}

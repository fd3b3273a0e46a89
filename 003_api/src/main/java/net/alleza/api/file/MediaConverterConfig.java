package net.alleza.api.file;

import java.util.ArrayList;
import java.util.Collection;

/**
 * When and for how long (minutes) the media converter runs, and what it makes.
 */
public class MediaConverterConfig {

    private boolean enabled;
    private String cron;
    private int duration;
    private boolean imagesThumb;
    private boolean imagesFull;
    private boolean subtitlesExtract;
    private Collection<StandardAudio> audioStandards;
    private Collection<StandardVideo> videoStandards;
    private Collection<LayoutVideo> videoLayouts;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isImagesThumb() {
        return imagesThumb;
    }

    public void setImagesThumb(boolean imagesThumb) {
        this.imagesThumb = imagesThumb;
    }

    public boolean isImagesFull() {
        return imagesFull;
    }

    public void setImagesFull(boolean imagesFull) {
        this.imagesFull = imagesFull;
    }

    public boolean isSubtitlesExtract() {
        return subtitlesExtract;
    }

    public void setSubtitlesExtract(boolean subtitlesExtract) {
        this.subtitlesExtract = subtitlesExtract;
    }

    /** Created empty on first read. */
    public Collection<StandardAudio> getAudioStandards() {
        if (audioStandards == null) {
            audioStandards = new ArrayList<>();
        }
        return audioStandards;
    }

    public void setAudioStandards(Collection<StandardAudio> audioStandards) {
        this.audioStandards = audioStandards;
    }

    /** Created empty on first read. */
    public Collection<StandardVideo> getVideoStandards() {
        if (videoStandards == null) {
            videoStandards = new ArrayList<>();
        }
        return videoStandards;
    }

    public void setVideoStandards(Collection<StandardVideo> videoStandards) {
        this.videoStandards = videoStandards;
    }

    /** Created empty on first read. */
    public Collection<LayoutVideo> getVideoLayouts() {
        if (videoLayouts == null) {
            videoLayouts = new ArrayList<>();
        }
        return videoLayouts;
    }

    public void setVideoLayouts(Collection<LayoutVideo> videoLayouts) {
        this.videoLayouts = videoLayouts;
    }

    @Override
    public String toString() {
        return "MediaConverterConfig [enabled=" + enabled + ", cron=" + cron + ", duration=" + duration + ", imagesThumb="
                + imagesThumb + ", imagesFull=" + imagesFull + ", subtitlesExtract=" + subtitlesExtract
                + ", audioStandards=" + audioStandards + ", videoStandards=" + videoStandards + ", videoLayouts="
                + videoLayouts + "]";
    }
}

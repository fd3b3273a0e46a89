/*
 * Video rendition of a file. It holds format data plus layout, standard and pixel dimensions, and
 * it owns the set of MediaStreamInt tracks it contains. The stream set is changed through the
 * package-private add and remove calls that MediaStreamInt.setVideoFormat makes. The link to the
 * owning VideoInt is kept in step by setVideo.
 */
package net.alleza.core.file.model;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardVideo;

public class VideoFormatInt extends MediaFormatInt {

    private static final long serialVersionUID = -2190013568367652475L;

    private VideoInt video;
    private LayoutVideo layoutVideo;
    private StandardVideo standardVideo;
    private int width;
    private int height;
    /**
     * Unordered, so use streamsSorted when index order matters.
     */
    private Set<MediaStreamInt> streams = new HashSet<MediaStreamInt>();

    /**
     * Returns the set itself, so changes made through it skip the back link held in each
     * MediaStreamInt.
     */
    public Set<MediaStreamInt> getStreams() {
        return streams;
    }

    /**
     * Linear scan by idx. It returns null when no stream has that index. If several streams share
     * the index, it returns whichever the HashSet iterates first.
     */
    public MediaStreamInt getStream(int streamIndex) {
        for (MediaStreamInt ms : streams) {
            if (ms.getIdx() == streamIndex) {
                return ms;
            }
        }
        return null;
    }

    /**
     * Copies the streams into a TreeSet ordered by MediaStreamInt.compareTo, which is ascending
     * idx. Later changes to the streams set do not reach the copy.
     */
    public SortedSet<MediaStreamInt> streamsSorted() {
        return new TreeSet<MediaStreamInt>(streams);
    }

    /**
     * Package-private, so only code in the model package can replace the whole set.
     */
    void setStreams(Set<MediaStreamInt> streams) {
        this.streams = streams;
    }

    void addStream(MediaStreamInt stream) {
        streams.add(stream);
    }

    void removeStream(MediaStreamInt stream) {
        streams.remove(stream);
    }

    public VideoInt getVideo() {
        return video;
    }

    /**
     * Same pattern as MediaStreamInt.setVideoFormat: the format leaves the old video's format set,
     * then joins the new one. Null detaches it.
     */
    public void setVideo(VideoInt video) {
        if (this.video != null) {
            this.video.removeFormat(this);
        }
        this.video = video;
        if (video != null) {
            video.addFormat(this);
        }
    }

    public void setLayoutVideo(LayoutVideo layoutVideo) {
        this.layoutVideo = layoutVideo;
    }

    public LayoutVideo getLayoutVideo() {
        return layoutVideo;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public StandardVideo getStandardVideo() {
        return standardVideo;
    }

    public void setStandardVideo(StandardVideo standardVideo) {
        this.standardVideo = standardVideo;
    }

}

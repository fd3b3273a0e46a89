/*
 * Carries the values that videoEncode computes inside its first transaction to the ffmpeg run
 * outside it: input path, target size, standard, video bitrate and the stream indices to keep.
 */
package net.alleza.core.file.media;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.alleza.api.file.StandardVideo;

public class VideoEncodeParams {
	Path inPath;
	int targetWidth;
	int targetHeight;
	StandardVideo standard;
	/**
	 * Holds the layout's bitrate value, passed unchanged to EncodingParams.
	 */
	String bitrateVideo;
	/**
	 * Starts empty and has no setter; callers add indices through getStreams, which returns this
	 * same list.
	 */
	List<Integer> streams = new ArrayList<>();

	public Path getInPath() {
		return inPath;
	}

	public void setInPath(Path inPath) {
		this.inPath = inPath;
	}

	public int getTargetHeight() {
		return targetHeight;
	}

	public void setTargetWidth(int targetWidth) {
		this.targetWidth = targetWidth;
	}

	public int getTargetWidth() {
		return targetWidth;
	}

	public void setTargetHeight(int targetHeight) {
		this.targetHeight = targetHeight;
	}

	public List<Integer> getStreams() {
		return streams;
	}

	public StandardVideo getStandard() {
		return standard;
	}

	public void setStandard(StandardVideo standard) {
		this.standard = standard;
	}

	public String getBitrateVideo() {
		return bitrateVideo;
	}

	public void setBitrateVideo(String bitrateVideo) {
		this.bitrateVideo = bitrateVideo;
	}

	@Override
	public String toString() {
		return "VideoEncodeParams [inPath=" + inPath + ", targetWidth=" + targetWidth + ", targetHeight="
				+ targetHeight + ", standard=" + standard + ", bitrateVideo=" + bitrateVideo + ", streams=" + streams
				+ "]";
	}

}

/*
 * Condenses an ffmpeg probe result into a model of the file's streams plus summary facts: stream
 * counts per type, raw and recognised codec names, container, video layout, dimensions, duration
 * and the audio and video standards the file already meets. All the work happens in the
 * constructor. It first walks every probed stream, converting each into a MediaStreamInt and
 * updating counters and codec sets. Only then does it derive container, layout and standards from
 * the recognised codec sets gathered in that walk. No method changes the fields after
 * construction, but the getters return the live collections, not copies.
 */
package net.alleza.core.file;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.alleza.api.file.CodecAudio;
import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.CodecVideo;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.MediaContainer;
import net.alleza.api.file.MediaStreamType;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.Loggy;
import net.alleza.core.file.model.MediaStreamInt;
import net.alleza.tools.ffmpeg.model.MediaAnalysis;
import net.alleza.tools.ffmpeg.model.MediaStream;

import org.apache.commons.lang.StringUtils;

public class MediaStreamAnalysis {
	
	private MediaContainer container;
	private List<MediaStreamInt> streams = new ArrayList<>();
	private int streamsVideo = 0;
	/**
	 * Video streams flagged as cover art are counted here instead of in streamsVideo, and they
	 * contribute no codec or dimensions.
	 */
	private int streamsCover = 0;
	private int streamsAudio = 0;
	/**
	 * Counts the streams within streamsVideo whose codec name maps to a CodecVideo;
	 * streamsAudioKnown does the same for audio.
	 */
	private int streamsVideoKnown = 0;
	private int streamsAudioKnown = 0;
	/**
	 * These hold the raw ffmpeg names as reported. The Known sets below hold only names that the
	 * API enums recognise, so an unrecognised codec appears in the raw set alone.
	 */
	private Set<String> containers = new HashSet<>();
	private Set<String> codecsVideo = new HashSet<>();
	private Set<String> codecsAudio = new HashSet<>();
	private Set<String> codecsSub = new HashSet<>();
	private Set<CodecVideo> codecsVideoKnown = new HashSet<>();
	private Set<CodecAudio> codecsAudioKnown = new HashSet<>();
	private Set<CodecSubtitle> codecsSubKnown = new HashSet<>();
	private LayoutVideo layoutVideo;
	private StandardVideo standardVideo;
	private StandardAudio standardAudio;
	private int duration;
	/**
	 * Taken from the last non-cover video stream processed, and stays 0 when there is none.
	 */
	private int heigth;
	private int width;
	
	public MediaStreamAnalysis(MediaAnalysis analysis) {
		for (MediaStream stream : analysis.getStreams()) {
			MediaStreamInt ms = new MediaStreamInt();
			ms.setIdx( stream.getIndex() );
			// Tags may be absent, and language and title then become empty strings instead of
			// null. A tag object that is present but has a null field is defaulted the same way.
			if (stream.getTags() == null) {
				ms.setLanguage("");
				ms.setTitle("");
			} else {
				ms.setLanguage( StringUtils.defaultString(stream.getTags().getLanguage(), "") );
				ms.setTitle( StringUtils.defaultString(stream.getTags().getTitle(), "") );
			}
			ms.setChannels( stream.getChannels() );
			ms.setType( MediaStreamType.valueForFfmpegType(stream.getType()) );
			ms.setChannelLayout( StringUtils.defaultString(stream.getChannelLayout(), "") );
			// Without a disposition, default and forced keep whatever values MediaStreamInt starts
			// with.
			if (stream.getDisposition() != null) {
				ms.setDefauld( stream.getDisposition().isDefauld() );
				ms.setForced( stream.getDisposition().isForced() );
			}
			
			if ( MediaStreamType.VIDEO.equals(ms.getType()) ) {
				if ( (stream.getDisposition() != null) && stream.getDisposition().isCover() ) {
					// Cover header
					streamsCover++;
				}
				else {
					// Real video stream
					streamsVideo++;
					codecsVideo.add(stream.getName());
					// A null result leaves the stream counted in streamsVideo but not in
					// streamsVideoKnown.
					ms.setCodecVideo( CodecVideo.valueForFfmpeg(stream.getName()) );
					if ( ms.getCodecVideo() != null ) {
						codecsVideoKnown.add(ms.getCodecVideo());
						streamsVideoKnown++;
					}
					// These are overwritten for each video stream, so with several video streams
					// the last one's size wins.
					heigth = stream.getHeight();
					width = stream.getWidth();
				}
			}
			else if ( MediaStreamType.AUDIO.equals(ms.getType()) ) {
				streamsAudio++;
				codecsAudio.add(stream.getName());
				ms.setCodecAudio( CodecAudio.valueForFfmpeg(stream.getName()) );
				if ( ms.getCodecAudio() != null ) {
					codecsAudioKnown.add(ms.getCodecAudio());
					streamsAudioKnown++;
				}
			}
			else if ( MediaStreamType.SUB.equals(ms.getType()) ) {
				codecsSub.add(stream.getName());
				ms.setCodecSubtitle( CodecSubtitle.valueForFfmpegCodec(stream.getName()) );
				if ( ms.getCodecSubtitle() != null ) {
					codecsSubKnown.add(ms.getCodecSubtitle());
				}
			}
			
			streams.add(ms);
			Loggy.SYSTEM_MEDIA.debug("MediaAnalyse found stream: "+ms);
		}
		// This must run after the loop, because the container decision uses the recognised video
		// and audio codecs collected there, not just the format name.
		container = MediaContainer.valueForFfmpegCodec(analysis.getFormat().getName(), codecsVideoKnown, codecsAudioKnown);
		Loggy.SYSTEM_MEDIA.debug("MediaAnalyse found container: "+container);
		// containers ends up with exactly one entry, the raw format name.
		containers.add( analysis.getFormat().getName() );
		// With no real video stream, both dimensions are still 0 here.
		layoutVideo = LayoutVideo.valueForDimensions(width, heigth);
		Loggy.SYSTEM_MEDIA.debug("MediaAnalyse found layout: "+layoutVideo);
		standardVideo = StandardVideo.valueForFormatAndCodec(container, codecsAudioKnown, codecsVideoKnown);
		Loggy.SYSTEM_MEDIA.debug("MediaAnalyse found video-standard: "+standardVideo);
		standardAudio = StandardAudio.valueForFormatAndCodec(container, codecsAudioKnown);
		Loggy.SYSTEM_MEDIA.debug("MediaAnalyse found audio-standard: "+standardAudio);
		// The value is narrowed to int, and any fractional part is truncated.
		duration = (int) analysis.getFormat().getDuration();
	}
	
	public List<MediaStreamInt> getStreams() {
		return streams;
	}

	public int getStreamsAudio() {
		return streamsAudio;
	}
	
	public int getStreamsAudioKnown() {
		return streamsAudioKnown;
	}

	public int getStreamsVideo() {
		return streamsVideo;
	}
	
	public int getStreamsVideoKnown() {
		return streamsVideoKnown;
	}
	
	public int getStreamsCover() {
		return streamsCover;
	}

	public Set<String> getContainers() {
		return containers;
	}
	
	public MediaContainer getContainer() {
		return container;
	}

	public int getDuration() {
		return duration;
	}
	
	public int getHeigth() {
		return heigth;
	}

	public int getWidth() {
		return width;
	}
	
	public Set<String> getCodecsAudio() {
		return codecsAudio;
	}
	
	public Set<CodecAudio> getCodecsAudioKnown() {
		return codecsAudioKnown;
	}
	
	public Set<String> getCodecsVideo() {
		return codecsVideo;
	}
	
	public Set<CodecVideo> getCodecsVideoKnown() {
		return codecsVideoKnown;
	}
	
	public Set<String> getCodecsSub() {
		return codecsSub;
	}

	public Set<CodecSubtitle> getCodecsSubKnown() {
		return codecsSubKnown;
	}
	
	public LayoutVideo getLayoutVideo() {
		return layoutVideo;
	}
	
	public StandardVideo getStandardVideo() {
		return standardVideo;
	}
	
	public StandardAudio getStandardAudio() {
		return standardAudio;
	}
	
}

package net.alleza.core.serviceimpl.support;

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
import net.alleza.tools.ffmpeg.FfmpegAnalysis;
import net.alleza.tools.ffmpeg.FfmpegStream;

import org.apache.commons.lang.StringUtils;

/**
 * Object to collect media-AV stream information.
 */
public class MediaStreamAnalysis {

	private FfmpegAnalysis ffmpegAnalysis;
	private MediaContainer container;
	
	private List<MediaStreamInt> streams = new ArrayList<MediaStreamInt>();
	private int streamsVideo = 0;
	private int streamsAudio = 0;
	private int streamsSub = 0;
	private int streamsVideoKnown = 0;
	private int streamsAudioKnown = 0;
	private int streamsSubKnown = 0;
	
	private Set<String> containers = new HashSet<String>();
	
	private Set<String> codecsVideo = new HashSet<String>();
	private Set<String> codecsAudio = new HashSet<String>();
	private Set<String> codecsSub = new HashSet<String>();
	
	private Set<CodecVideo> codecsVideoKnown = new HashSet<CodecVideo>();
	private Set<CodecAudio> codecsAudioKnown = new HashSet<CodecAudio>();
	private Set<CodecSubtitle> codecsSubKnown = new HashSet<CodecSubtitle>();
	
	private LayoutVideo layoutVideo;
	
	private StandardVideo standardVideo;
	private StandardAudio standardAudio;

	/**
	 * Create new MediaAnalysis from an ffmpeg analysis
	 * @param ffmpegAnalysis ffmpeg analysis of the media-file
	 */
	public MediaStreamAnalysis ( FfmpegAnalysis ffmpegAnalysis ) {
		this.ffmpegAnalysis = ffmpegAnalysis;
		for (FfmpegStream ffStream : ffmpegAnalysis.getFfmpegStreams()) {
			
			MediaStreamInt ms = new MediaStreamInt();
			ms.setIdx ( ffStream.getIndex() );
			ms.setLanguage ( StringUtils.defaultString(ffStream.getLanguage(), "") );
			ms.setChannels ( ffStream.getChannels() );
			ms.setType ( MediaStreamType.valueForFfmpegType(ffStream.getCodecType()) );
			ms.setChannelLayout ( StringUtils.defaultString(ffStream.getChannelLayout(), "") );
			ms.setDefauld(ffStream.isDefauld());
			ms.setForced(ffStream.isForced());
			ms.setTitle(StringUtils.defaultString(ffStream.getTitle(), ""));
	
			//Check if video
			if ( MediaStreamType.VIDEO.equals(ms.getType()) ) {
				//Video
				streamsVideo++;
				codecsVideo.add(ffStream.getCodecName());
				CodecVideo codec = CodecVideo.valueForFfmpeg(ffStream.getCodecName());
				if ( codec != null ) {
					ms.setCodecVideo( codec );
					codecsVideoKnown.add(codec);
					streamsVideoKnown++;
				}
				
			} else if ( MediaStreamType.AUDIO.equals(ms.getType()) ) {
				
				streamsAudio++;
				codecsAudio.add(ffStream.getCodecName());
				CodecAudio codec = CodecAudio.valueForFfmpeg(ffStream.getCodecName());
				if ( codec != null ) {
					ms.setCodecAudio( codec );
					codecsAudioKnown.add(codec);
					streamsAudioKnown++;
				}
				
			} else if ( MediaStreamType.SUB.equals(ms.getType()) ) {
				
				streamsSub++;
				codecsSub.add(ffStream.getCodecName());
				CodecSubtitle codec = CodecSubtitle.valueForFfmpegCodec(ffStream.getCodecName());
				if ( codec != null ) {
					ms.setCodecSubtitle( codec );
					codecsSubKnown.add(codec);
					streamsSubKnown++;
				}
				
			}
	
			//Add stream to list
			streams.add(ms);
			Loggy.SYSTEM_MEDIA.debug("MediaAnalyse found stream: " + ms);
			
		}
		
		container = MediaContainer.valueForFfmpegCodec(ffmpegAnalysis.getFfmpegContainer().getFormatName(), codecsVideoKnown, codecsAudioKnown);
		Loggy.SYSTEM_MEDIA.debug("MediaAnalyse found container: " + container);
		
		containers.add(ffmpegAnalysis.getFfmpegContainer().getFormatName());
		
		layoutVideo = LayoutVideo.valueForDimensions(ffmpegAnalysis.getWidth(), ffmpegAnalysis.getHeigth());
		Loggy.SYSTEM_MEDIA.debug("MediaAnalyse found layout: " + layoutVideo);
		
		standardVideo = StandardVideo.valueForFormatAndCodec(container, codecsAudioKnown, codecsVideoKnown);
		Loggy.SYSTEM_MEDIA.debug("MediaAnalyse found video-standard: " + standardVideo);
		
		standardAudio = StandardAudio.valueForFormatAndCodec(container, codecsAudioKnown);
		Loggy.SYSTEM_MEDIA.debug("MediaAnalyse found audio-standard: " + standardAudio);
	}

	/**
	 * Get all collected streams
	 */
	public List<MediaStreamInt> getStreams() {
		return streams;
	}

	/**
	 * Get the number of audio-streams 
	 */
	public int getStreamsAudio() {
		return streamsAudio;
	}

	/**
	 * Get the number of audio-streams with known codecs
	 */
	public int getStreamsAudioKnown() {
		return streamsAudioKnown;
	}

	/**
	 * Get the number of video-streams
	 */
	public int getStreamsVideo() {
		return streamsVideo;
	}

	/**
	 * Get the number of video-streams with known codecs
	 */
	public int getStreamsVideoKnown() {
		return streamsVideoKnown;
	}
	
	/**
	 * Get all container-codecs which found in this media file
	 */
	public Set<String> getContainers() {
		return containers;
	}
	
	/** Get the container-standard for this video */
	public MediaContainer getContainer() {
		return container;
	}

	/**
	 * Get the media-duration
	 */
	public int getDuration() {
		return ffmpegAnalysis.getFfmpegContainer().getDuration();
	}

	/**
	 * Get the media-heigth in pixel
	 */
	public int getHeigth() {
		return ffmpegAnalysis.getHeigth();
	}

	/**
	 * Get the media-width in pixel
	 */
	public int getWidth() {
		return ffmpegAnalysis.getWidth();
	}

	/**
	 * Get all audio-stream-codecs which found in this media file
	 */
	public Set<String> getCodecsAudio() {
		return codecsAudio;
	}
	
	/**
	 * Get all known audio-stream-codecs - ignoring the unknowns
	 */
	public Set<CodecAudio> getCodecsAudioKnown() {
		return codecsAudioKnown;
	}

	/**
	 * Get all video-stream-codecs which found in this media file
	 */
	public Set<String> getCodecsVideo() {
		return codecsVideo;
	}

	/**
	 * Get all known video-stream-codecs - ignoring the unknowns
	 */
	public Set<CodecVideo> getCodecsVideoKnown() {
		return codecsVideoKnown;
	}

	/**
	 * Get all subtitle-stream-codecs which found in this media file
	 */
	public Set<String> getCodecsSub() {
		return codecsSub;
	}
	
	/**
	 * Get all known subtitle-stream-codecs - ignoring the unknowns
	 */
	public Set<CodecSubtitle> getCodecsSubKnown() {
		return codecsSubKnown;
	}

	/**
	 * Get the layout of the video
	 */
	public LayoutVideo getLayoutVideo() {
		return layoutVideo;
	}
	
	/** Get the video-standard for this video */
	public StandardVideo getStandardVideo() {
		return standardVideo;
	}
	
	/** Get the audio-standard for this video */
	public StandardAudio getStandardAudio() {
		return standardAudio;
	}
	
}

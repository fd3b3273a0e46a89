/*
 * Runs a time-limited background pass that converts media still missing a configured format, in
 * four phases: images per layout, then audios per standard, then subtitle extraction per codec,
 * then videos per layout and standard pair. Each phase keeps asking ServiceFileInternal for a
 * small bunch of unconverted items and encodes each one while logged in as the item's owner. A
 * phase ends when a bunch comes back empty or the deadline computed at start has passed.
 * setMediaConverterConfig must be called before run, since run and msgStart dereference the
 * config. Progress is kept in the per-kind counters and messageStatus, which msgStatus and
 * msgFinish turn into text.
 */
package net.alleza.core.serviceimpl.jobs;

import java.util.List;

import net.alleza.api.exception.NotFoundException;
import net.alleza.api.exception.SystemException;
import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.MediaConverterConfig;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.Loggy;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.serviceimpl.background.Job;
import net.alleza.core.serviceimpl.internal.ServiceFileInternal;
import net.alleza.core.user.ServiceUserInternal;

import org.springframework.beans.factory.annotation.Autowired;

public class EncodeMediaJob extends Job {

	/**
	 * Holds the image layouts, audio and video standards, video layouts, subtitle codecs and the
	 * duration in minutes. A null list skips its phase.
	 */
	private MediaConverterConfig mediaConverterConfig;
	
	/**
	 * Wall-clock milliseconds; timeStop is the deadline that every do-while loop in run checks.
	 */
	private long timeStart;
	private long timeStop;
	
	/**
	 * Read by msgStatus and msgFinish. Each counter rises once per item handled, including items
	 * whose encoding threw and was only logged.
	 */
	private long imagesConverted = 0;
	private long audiosConverted = 0;
	private long videosConverted = 0;
	private long subtitlesExtracted = 0;
	
	/**
	 * Stays at Queued until run starts, then names the current phase.
	 */
	private String messageStatus = "Queued.";
	
	@Autowired
	private ServiceUserInternal serviceUserInternal;
	
	@Autowired
	private ServiceFileInternal serviceFileInternal;

	public void setMediaConverterConfig(MediaConverterConfig mediaConverterConfig) {
		this.mediaConverterConfig = mediaConverterConfig;
	}

	@Override
	public void run() {
		timeStart = System.currentTimeMillis();
		// Duration is in minutes: a duration of 30 gives timeStop = timeStart + 1,800,000 ms.
		timeStop = timeStart + (mediaConverterConfig.getDuration() * 60000);
		messageStatus = "Started.";
		
		boolean convertItemsAvailable = false;
		
		if( mediaConverterConfig.getImageLayouts() != null ) {
			messageStatus = "Converting images.";
			/* IMAGES-LOOP */
			for(ImageLayout imageLayout : mediaConverterConfig.getImageLayouts()) {
				/* Also for the case of multiple ImageLayout */
				try {
					// The deadline is checked only after a bunch finishes, so a bunch already in
					// progress always completes. Since the body runs before the check, every
					// remaining layout still gets one bunch after timeStop has passed.
					do {
						convertItemsAvailable = convertImageBunch(imageLayout);
						// Called between bunches, so a cancel request is noticed after the current
						// bunch at the latest.
						cancelator.checkCanceled();
					} while (convertItemsAvailable && System.currentTimeMillis()<timeStop);
				}catch( SystemException e) {
					// A SystemException, for example from the unconvertedImages query, ends only
					// this layout's loop and the next layout is still tried. The stack trace is
					// logged only at debug level.
					if(Loggy.SYSTEM_MEDIA.isDebugEnabled() ) {
						Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled image resizing. " + e.getMessage() , e);
					}else {
						Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled image resizing. " + e.getMessage() );
					}
				}
			}		
		}
		
		// Reset before each phase, though every do-while assigns it before reading it.
		convertItemsAvailable = false;
		if( mediaConverterConfig.getAudioStandards() != null ) {
			messageStatus = "Converting audios.";
			/* AUDIOS-LOOP */
			for(StandardAudio standardAudio : mediaConverterConfig.getAudioStandards()) {
				/* Also for the case of multiple StandardAudio */
				try {
					do {
						convertItemsAvailable = convertAudioBunch(standardAudio);
						cancelator.checkCanceled();
					} while (convertItemsAvailable && System.currentTimeMillis()<timeStop);
				}catch( SystemException e) {
					if(Loggy.SYSTEM_MEDIA.isDebugEnabled() ) {
						Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled audio encoding. " + e.getMessage() , e);
					}else {
						Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled audio encoding. " + e.getMessage() );
					}
				}
			}		
		}
		
		convertItemsAvailable = false;
		if( mediaConverterConfig.getSubtitleCodecs() != null ) {
			messageStatus = "Extracting subtitles.";
			/* SUBTITLES-LOOP */
			for(CodecSubtitle codecSubtitle : mediaConverterConfig.getSubtitleCodecs()) {
				/* Also for the case of multiple CodecSubtitle */
				try {
					do {
						convertItemsAvailable = extractSubtitleBunch(codecSubtitle);
						cancelator.checkCanceled();
					} while (convertItemsAvailable && System.currentTimeMillis()<timeStop);
				}catch( SystemException e) {
					if(Loggy.SYSTEM_MEDIA.isDebugEnabled() ) {
						Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled subtitle extraction. " + e.getMessage() , e);
					}else {
						Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled subtitle extraction. " + e.getMessage() );
					}
				}
			}		
		}
		
		convertItemsAvailable = false;
		// Videos need both lists; a null in either skips the whole phase.
		if( mediaConverterConfig.getVideoStandards() != null &&
			mediaConverterConfig.getVideoLayouts() != null) {
			messageStatus = "Converting videos.";
			/* VIDEOS-LOOP */
			for(LayoutVideo layoutVideo : mediaConverterConfig.getVideoLayouts()) {
				// Every layout is combined with every standard: 2 layouts and 3 standards give 6
				// pairs, each drained in turn.
				for(StandardVideo standardVideo : mediaConverterConfig.getVideoStandards()) {
					/* Also for the case of multiple LayoutVideo and StandardVideo */
					try {
						do {
							convertItemsAvailable = convertVideoBunch(standardVideo, layoutVideo);
							cancelator.checkCanceled();
						} while (convertItemsAvailable && System.currentTimeMillis()<timeStop);
					}catch( SystemException e) {
						if(Loggy.SYSTEM_MEDIA.isDebugEnabled() ) {
							Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled video encoding. " + e.getMessage() , e);
						}else {
							Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled video encoding. " + e.getMessage() );
						}
					}
				}
			}		
		}
		// Set the same way whether the phases drained, ran out of time or hit logged errors.
		messageStatus = "Finished.";
	}
	
	private boolean convertImageBunch(ImageLayout imageLayout) throws SystemException {
		// Images are fetched five at a time, the other kinds one at a time. Each mapping carries
		// the item's entity id and its owning user id.
		List<EntityUserMapping> imageIDs = serviceFileInternal.unconvertedImages(imageLayout, 5);
		// An empty or null list ends the layout's loop. Any non-empty list returns true, so the
		// caller asks again.
		if( imageIDs == null || imageIDs.size() == 0 ) {
			/* No more images to convert */
			return false;
		}
		for(EntityUserMapping eum : imageIDs) {
			try {
				// Encoding runs under the owner's identity with the job's forcedAuthorities. The
				// logout in finally ends that login even when encoding throws, before the next
				// item logs in.
				serviceUserInternal.loginAsUser(eum.getUserid(), forcedAuthorities);
				serviceFileInternal.encodeImage(eum.getEntityid(), imageLayout);
			}catch( SystemException | NotFoundException | net.alleza.api.exception.SecurityException e) {
				// Per-item failures are logged and skipped so the rest of the bunch still runs;
				// only a SystemException from the query leaves this method.
				if( Loggy.SYSTEM_MEDIA.isDebugEnabled() ) {
					Loggy.SYSTEM_MEDIA.warn("Error resizing image. " + e.getMessage() , e);
				}else {
					Loggy.SYSTEM_MEDIA.warn("Error resizing image. " + e.getMessage() );
				}
			}finally {
				serviceUserInternal.logout("EncodeMediaJob for userid "+eum.getUserid());
			}
			imagesConverted++;
		}
		return true;
	}
	
	private boolean convertAudioBunch(StandardAudio standardAudio) throws SystemException {
		// Same pattern as convertImageBunch with a bunch size of one; the list named imageIDs
		// holds audio mappings here.
		List<EntityUserMapping> imageIDs = serviceFileInternal.unconvertedAudios(standardAudio, 1);
		if( imageIDs == null || imageIDs.size() == 0 ) {
			/* No more audios to convert */
			return false;
		}
		for(EntityUserMapping eum : imageIDs) {
			try {
				serviceUserInternal.loginAsUser(eum.getUserid(), forcedAuthorities);
				serviceFileInternal.encodeAudio(eum.getEntityid(), standardAudio);
			}catch( SystemException | NotFoundException | net.alleza.api.exception.SecurityException e) {
				if( Loggy.SYSTEM_MEDIA.isDebugEnabled() ) {
					Loggy.SYSTEM_MEDIA.warn("Error encoding audio. " + e.getMessage() , e);
				}else {
					Loggy.SYSTEM_MEDIA.warn("Error encoding audio. " + e.getMessage() );
				}
			}finally {
				serviceUserInternal.logout("EncodeMediaJob for userid "+eum.getUserid());
			}
			audiosConverted++;
		}
		return true;
	}
	
	private boolean extractSubtitleBunch(CodecSubtitle codecSubtitle) throws SystemException {
		// One item per bunch, so the deadline and cancel checks run after every subtitle
		// extraction.
		List<EntityUserMapping> itemIDs = serviceFileInternal.unextractedSubtitles(codecSubtitle, 1);
		if( itemIDs == null || itemIDs.size() == 0 ) {
			/* No more subtitles to extract */
			return false;
		}
		for(EntityUserMapping eum : itemIDs) {
			try {
				serviceUserInternal.loginAsUser(eum.getUserid(), forcedAuthorities);
				serviceFileInternal.extractSubtitles(eum.getEntityid(), codecSubtitle);
			}catch( SystemException | NotFoundException | net.alleza.api.exception.SecurityException e) {
				if( Loggy.SYSTEM_MEDIA.isDebugEnabled() ) {
					Loggy.SYSTEM_MEDIA.warn("Error extracting subtitle. " + e.getMessage() , e);
				}else {
					Loggy.SYSTEM_MEDIA.warn("Error extracting subtitle. " + e.getMessage() );
				}
			}finally {
				serviceUserInternal.logout("EncodeMediaJob for userid "+eum.getUserid());
			}
			subtitlesExtracted++;
		}
		return true;
	}
	
	private boolean convertVideoBunch(StandardVideo standardVideo, LayoutVideo layoutVideo) throws SystemException {
		// The query and the encode both take the standard and the layout, so each pair is tracked
		// separately.
		List<EntityUserMapping> imageIDs = serviceFileInternal.unconvertedVideos(standardVideo, layoutVideo, 1);
		if( imageIDs == null || imageIDs.size() == 0 ) {
			/* No more videos to convert */
			return false;
		}
		for(EntityUserMapping eum : imageIDs) {
			try {
				serviceUserInternal.loginAsUser(eum.getUserid(), forcedAuthorities);
				serviceFileInternal.encodeVideo(eum.getEntityid(), standardVideo, layoutVideo);
			}catch( SystemException | NotFoundException | net.alleza.api.exception.SecurityException e) {
				if( Loggy.SYSTEM_MEDIA.isDebugEnabled() ) {
					Loggy.SYSTEM_MEDIA.warn("Error encoding video. " + e.getMessage() , e);
				}else {
					Loggy.SYSTEM_MEDIA.warn("Error encoding video. " + e.getMessage() );
				}
			}finally {
				serviceUserInternal.logout("EncodeMediaJob for userid "+eum.getUserid());
			}
			videosConverted++;
		}
		return true;
	}

	@Override
	public String msgStart() {
		return "Will create default image/audio/video-formats and extract subtitles for " + mediaConverterConfig.getDuration() + " minutes.";
	}
	
	@Override
	public String msgFinish() {
		// The text names three possible endings because run does not record which one stopped it.
		return "All media converted, specified duration exceeded or job canceled. Converted " +
				imagesConverted + " images, " + audiosConverted + " audios and " + videosConverted + " videos. " +
				"Extracted " + subtitlesExtracted + " subtitles." ;
	}
	
	@Override
	public String msgStatus() {
		return messageStatus + " Converted: " + imagesConverted + " images, " + audiosConverted + " audios and " + videosConverted + " videos. " +
				"Extracted " + subtitlesExtracted + " subtitles.";
	}

	@Override
	public int hashCode() {
		// Every instance hashes to 1, and by equals it matches any other EncodeMediaJob whatever
		// its config.
		int result = 1;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "EncodeMediaJob [mediaConverterConfig=" + mediaConverterConfig + "]";
	}

	@Override
	public boolean isStoppable() {
		return true;
	}

	
}

/*
 * Runs a time-limited batch job that works through pending media conversions in a fixed order:
 * image layouts, audio standards, subtitle codecs, and then every video layout and standard pair.
 * For each target, realRun keeps calling the matching bunch method, which fetches a few pending
 * entity and user pairs from the file service. It logs in as each owning user with the subtask
 * authorities, runs the conversion and logs out in a finally block. An empty batch returns false,
 * which moves on to the next target, and the deadline from the config ends the whole run; the
 * shared counters feed getResult.
 */
package net.alleza.core.file.job;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import net.alleza.api.file.AudioEncode;
import net.alleza.api.file.CodecSubtitle;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.MediaConverterConfig;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.api.file.VideoEncode;
import net.alleza.api.user.Authority;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.UserException;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.file.ServiceFileImageInternal;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.file.media.ServiceFileAudioInternal;
import net.alleza.core.file.media.ServiceFileVideoInternal;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.job.LimboRunnableAbstract;
import net.alleza.core.user.ServiceUserInternal;

import org.springframework.beans.factory.annotation.Autowired;

public class JobMediaEncode extends LimboRunnableAbstract {

	/**
	 * Selects which media kinds and targets are processed and gives the run length in minutes.
	 */
	private MediaConverterConfig config;
	/**
	 * Absolute deadline in epoch milliseconds, set at the start of realRun and checked before each
	 * target and after each bunch.
	 */
	private long timeStop;
	/**
	 * The counters include items whose conversion threw a UserException, because that exception is
	 * caught before the increment.
	 */
	private long imagesConverted = 0;
	private long audiosConverted = 0;
	private long videosConverted = 0;
	private long subtitlesExtracted = 0;

	@Autowired
	private ServiceUserInternal serviceUserInternal;
	@Autowired
	private ServiceFileInternal serviceFileInternal;
	@Autowired
	private ServiceFileVideoInternal serviceFileVideo;
	@Autowired
	private ServiceFileAudioInternal serviceFileAudio;
	@Autowired
	private ServiceFileImageInternal serviceFileImage;

	/**
	 * Authorities granted for each per-user login made while converting that user's item.
	 */
	private Collection<Authority> subtaskAuthorities = new HashSet<Authority>();

	public JobMediaEncode (long userIdStarter, MediaConverterConfig config) {
		super(userIdStarter, -1, true);
		this.config = config;
		this.detail = "Max duration: " + config.getDuration() + " minutes";
		subtaskAuthorities.add(Authority.ROLE_WRITE);
		subtaskAuthorities.add(Authority.ROLE_EDIT_USER_DETAILS);
	}

	@Override
	public void realRun() {

		// With a duration of 30, the deadline is tsStart + 30 * 60 * 1000, which is 1,800,000 ms
		// later.
		timeStop = tsStart + (config.getDuration() * 60 * 1000);

		boolean convertItemsAvailable = false;

		// Images
		List<ImageLayout> imageLayouts = new ArrayList<ImageLayout>();
		if (config.isImagesThumb())
			imageLayouts.addAll(Arrays.asList(ImageLayout.VALUES_THUMB));
		if (config.isImagesFull())
			imageLayouts.addAll(Arrays.asList(ImageLayout.VALUES_FULL));
		for (ImageLayout imageLayout : imageLayouts) {
			// The deadline is checked only between bunches, so a bunch that has already started
			// can run past it.
			if (System.currentTimeMillis() > timeStop)
				return;
			try {
				// Each target gets at least one bunch, and further bunches run while items remain
				// and time is left. A SystemException from inside the loop is logged and skips to
				// the next target instead of ending the job.
				do {
					convertItemsAvailable = convertImageBunch(imageLayout);
					cancelator.checkCanceled();
				} while (convertItemsAvailable && System.currentTimeMillis() < timeStop);
			} catch (SystemException e) {
				Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled image resizing. {}", e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
			}
		}

		// Audios
		convertItemsAvailable = false;
		// A null audio standard list skips audio entirely.
		if (config.getAudioStandards() != null)
			for (StandardAudio standardAudio : config.getAudioStandards()) {
				if (System.currentTimeMillis() > timeStop)
					return;
				try {
					do {
						convertItemsAvailable = convertAudioBunch(standardAudio);
						cancelator.checkCanceled();
					} while (convertItemsAvailable && System.currentTimeMillis() < timeStop);
				} catch (SystemException e) {
					Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled audio encoding. {}", e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
				}
			}

		// Subtitles
		convertItemsAvailable = false;
		// When extraction is enabled, every CodecSubtitle value is tried in turn.
		if (config.isSubtitlesExtract())
			for(CodecSubtitle codecSubtitle : CodecSubtitle.values()) {
				if (System.currentTimeMillis() > timeStop)
					return;
				try {
					do {
						convertItemsAvailable = extractSubtitleBunch(codecSubtitle);
						cancelator.checkCanceled();
					} while (convertItemsAvailable && System.currentTimeMillis() < timeStop);
				} catch (SystemException e) {
					Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled subtitle extraction. {}.", e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
				}
			}

		// Videos
		convertItemsAvailable = false;
		// Both lists must be non-null. The loop is layout-major: 2 layouts and 3 standards give 6
		// targets, with all standards for the first layout first.
		if (config.getVideoStandards() != null && config.getVideoLayouts() != null)
			for(LayoutVideo layoutVideo : config.getVideoLayouts())
				for (StandardVideo standardVideo : config.getVideoStandards()) {
					if (System.currentTimeMillis() > timeStop)
						return;
					try {
						do {
							convertItemsAvailable = convertVideoBunch(standardVideo, layoutVideo);
							cancelator.checkCanceled();
						} while (convertItemsAvailable && System.currentTimeMillis() < timeStop);
					} catch (SystemException e) {
						Loggy.SYSTEM_MEDIA.error("EncodeMediaJob canceled video encoding. {}.", e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
					}
				}


	}

	/**
	 * Fetches up to 10 unconverted images, while the other bunches fetch 1. It returns true for
	 * any non-empty batch, so the caller asks again until the service returns nothing.
	 */
	private boolean convertImageBunch(ImageLayout imageLayout) {

		List<EntityUserMapping> imageIDs = serviceFileInternal.unconvertedImages(imageLayout, 10);
		if (imageIDs.size() == 0)
			return false;
		for (EntityUserMapping eum : imageIDs) {
			try {
				serviceUserInternal.loginAsUser(eum.getUserid(), subtaskAuthorities);
				FileInt file = serviceFileInternal.getFileForWrite(eum.getEntityid(), true, true, false);
				try {
					// The encoded format is saved only if encoding succeeds. On a UserException
					// the entity's image format is invalidated instead.
					ImageFormatInt imageFormatEncode = serviceFileImage.imageFormatEncode(file, imageLayout);
					serviceFileImage.imageFormatSave(imageFormatEncode);
				} catch (UserException e) {
					Loggy.SYSTEM_MEDIA.warn("Error resizing image. {}.", e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
					serviceFileImage.imageFormatInvalidate(eum.getEntityid());
				}
			} finally {
				// Logging out in finally keeps the next entity from running under the previous
				// owner's login, even when a call throws.
				serviceUserInternal.logout("EncodeMediaJob for userid " + eum.getUserid());
			}
			imagesConverted++;
		}

		return true;

	}

	/**
	 * Encodes one pending audio file per call for the given standard and returns false once none
	 * is left.
	 */
	private boolean convertAudioBunch(StandardAudio standardAudio) {

		List<EntityUserMapping> audioIDs = serviceFileInternal.unconvertedAudios(standardAudio, 1);
		if (audioIDs.size() == 0)
			return false;
		for (EntityUserMapping eum : audioIDs) {
			try {
				serviceUserInternal.loginAsUser(eum.getUserid(), subtaskAuthorities);
				// A UserException is logged and the item still counts as converted.
				serviceFileAudio.audioEncode(eum.getEntityid(), new AudioEncode(standardAudio));
			} catch (UserException e) {
				Loggy.SYSTEM_MEDIA.warn("Error encoding audio. {}.", e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
			} finally {
				serviceUserInternal.logout("EncodeMediaJob for userid " + eum.getUserid());
			}
			audiosConverted++;
		}

		return true;

	}

	/**
	 * Extracts subtitles of the given codec from one pending item per call and returns false when
	 * none remain.
	 */
	private boolean extractSubtitleBunch(CodecSubtitle codecSubtitle) {

		List<EntityUserMapping> itemIDs = serviceFileInternal.unextractedSubtitles(codecSubtitle, 1);
		if (itemIDs.size() == 0)
			return false;
		for (EntityUserMapping eum : itemIDs) {
			try {
				serviceUserInternal.loginAsUser(eum.getUserid(), subtaskAuthorities);
				serviceFileVideo.extractSubtitles(eum.getEntityid(), codecSubtitle);
			} catch (UserException e) {
				Loggy.SYSTEM_MEDIA.warn("Error extracting subtitle. {}.", e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
			} finally {
				serviceUserInternal.logout("EncodeMediaJob for userid " + eum.getUserid());
			}
			subtitlesExtracted++;
		}

		return true;

	}

	/**
	 * Encodes one pending video per call for the standard and layout pair and returns false when
	 * none remain.
	 */
	private boolean convertVideoBunch(StandardVideo standardVideo, LayoutVideo layoutVideo) {

		List<EntityUserMapping> videoIDs = serviceFileInternal.unconvertedVideos(standardVideo, layoutVideo, 1);
		if (videoIDs.size() == 0)
			return false;
		for (EntityUserMapping eum : videoIDs) {
			try {
				serviceUserInternal.loginAsUser(eum.getUserid(), subtaskAuthorities);
				serviceFileVideo.videoEncode(eum.getEntityid(), new VideoEncode(standardVideo, layoutVideo));
			} catch (UserException e) {
				Loggy.SYSTEM_MEDIA.warn("Error encoding video. {}.", e.getMessage(), Loggy.SYSTEM_MEDIA.isDebugEnabled() ? e : null);
			} finally {
				serviceUserInternal.logout("EncodeMediaJob for userid " + eum.getUserid());
			}
			videosConverted++;
		}

		return true;

	}

	@Override
	public String getResult() {
		// The result has the form "Converted 12/3/1/0 (images/audio/video/subtitles).", with video
		// listed before subtitles although subtitles are processed first.
		return "Converted " + imagesConverted + "/" + audiosConverted + "/" + videosConverted + "/" + subtitlesExtracted + " (images/audio/video/subtitles).";
	}

}

/*
 * Serves a stored file, a cover image, audio, video or a subtitle track to a Streamer callback.
 * Each method loads the file through serviceFileInternal and picks a stored format. It then passes
 * a StreamingMeta to onMeta, and passes data to onData only when withBinary is true. Original
 * bytes are read from the file itself through supporterFilesystem, while derived formats are read
 * from serviceBinary by category and storage id. A missing image format is encoded and saved on
 * demand, a missing audio or video format is transcoded live, and read failures become
 * NotFoundException.
 */
package net.alleza.core.file;

import java.io.IOException;
import java.io.InputStream;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.MediaStreamType;
import net.alleza.api.file.Quality;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.Loggy;
import net.alleza.core.api.common.Streamer;
import net.alleza.core.api.common.StreamingMeta;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.UserException;
import net.alleza.core.api.file.ServiceFileStream;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.file.model.AudioFormatInt;
import net.alleza.core.file.model.AudioInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.file.model.ImageInt;
import net.alleza.core.file.model.MediaStreamInt;
import net.alleza.core.file.model.VideoFormatInt;
import net.alleza.core.file.model.VideoInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.CheckAuth;
import net.alleza.tools.im.ToolConvert;
import net.alleza.tools.im.ToolIdentify;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ServiceFileStreamImpl implements ServiceFileStream {

	@Autowired
	private ServiceFileInternal serviceFileInternal;
	@Autowired
	private SupporterFilesystem supporterFilesystem;
	@Autowired
	private ServiceBinary serviceBinary;
	@Autowired
	@Qualifier("toolImConvert")
	private ToolConvert imageMagickConvert;
	@Autowired
	@Qualifier("toolImIdentify")
	private ToolIdentify imageMagickIdentify;
	@Autowired
	private ServiceFileImageInternal serviceFileImage;
	@Autowired
	private ServiceFileAudioInternal serviceFileAudio;
	@Autowired
	private ServiceFileVideoInternal serviceFileVideo;

	@Override
	@CheckAuth
	public void fileStream(long id, Streamer streamer, boolean withBinary) {
		// The raw bytes are sent under the stored name with a generic binary MIME type, whatever
		// kind of media the file holds; with withBinary false the caller gets only this metadata.
		FileInt file = serviceFileInternal.getFileForRead(id, true, false, false);
		StreamingMeta meta = new StreamingMeta();
		meta.setSize(file.getSize());
		meta.setTranscoding(false);
		meta.setFilename(file.getName());
		meta.setMimeType("application/octet-stream");
		streamer.onMeta(meta);
		if (withBinary) {
			// The callback has to return a value, so it returns null after handing the stream on
			// as an InputStream.
			supporterFilesystem.readStream(file, stream -> {
				streamer.onData((InputStream) stream);
				return null;
			});
		}
	}

	@Override
	@CheckAuth
	public void imageStream(long id, ImageLayout imageLayout, Streamer streamer, boolean withBinary) {
		// get image for read
		FileInt file = serviceFileInternal.getFileForRead(id, true, true, false);
		// Only files marked as cover can be served as images; any other file is reported as a
		// missing COVER with the id as text.
		if (!file.isCover())
			throw new NotFoundException(Item.COVER, Property.ID, "" + id);

		// get image format
		ImageFormatInt matchingFormat = file.getImageFormat(imageLayout);

		// on demand image encoding
		if (matchingFormat == null) {
			try {
				// The freshly encoded format is saved, and it is the saved result, not the
				// detached one, that is streamed below.
				ImageFormatInt imageEncodeDetached = serviceFileImage.imageFormatEncode(file, imageLayout);
				matchingFormat = serviceFileImage.imageFormatSave(imageEncodeDetached);
			} catch (UserException ue) {
				// A UserException from encoding or saving is logged with the file id, name and
				// layout, and the caller then gets a not-found error instead.
				Loggy.SYSTEM_MEDIA.warn("Image cannot be converted. " + "Image: {} - {}, Layout: {}, Cause: {}", file.getId(), file.getName(), imageLayout, ue.getMessage());
				throw new NotFoundException(Item.DATA, Property.ID, "cannot convert");
			}
		}
		// This also catches the case where saving returned null.
		if (matchingFormat == null) {
			Loggy.SYSTEM_MEDIA.warn("Image not available. " + "Image: {} - {}, Layout: {}.", file.getId(), file.getName(), imageLayout);
			throw new NotFoundException(Item.DATA, Property.ID, "not available");
		}

		// send image format meta data
		StreamingMeta meta = new StreamingMeta();
		meta.setMimeType(matchingFormat.getImageCodec().getMimeType());
		meta.setSize(matchingFormat.getSize());
		meta.setTranscoding(false);
		// The extension comes from the served codec, because the served format can differ from the
		// original file's format.
		meta.setFilename(StringToolkit.toUrlName(file.getName(), matchingFormat.getImageCodec().getFileExtension()));
		streamer.onMeta(meta);

		// send binary data
		if (withBinary) {
			try {
				// Only an ImageInt reads its original bytes from the filesystem; a cover held by
				// another kind of file takes even its original format from the IMAGE binary store
				// by storage id.
				if (matchingFormat.isOriginal() && file instanceof ImageInt) {
					supporterFilesystem.readStream(file, stream -> {
						streamer.onData((InputStream) stream);
						return null;
					});
				} else {
					serviceBinary.readStream(BinaryCategory.IMAGE, matchingFormat.getStorageId(), stream -> {
						streamer.onData((InputStream) stream);
						return null;
					});
				}
			} catch (IOException e) {
				throw new NotFoundException(Item.DATA, Property.ID, matchingFormat.getStorageId());
			}
		}
	}

	@Override
	@CheckAuth
	public void audioStream(long id, StandardAudio standard, Quality quality, Streamer streamer, boolean withBinary) {
		// Quality only matters on the transcoding path below; null falls back to NORMAL.
		if (quality == null)
			quality = Quality.NORMAL;

		AudioInt audio = (AudioInt) serviceFileInternal.getFileForRead(id, true, false, true);
		// With no standard the original format is used; otherwise the stored encoding for that
		// standard is used, and null there means live transcoding.
		AudioFormatInt matchingFormat = (standard == null ? audio.getFormatOriginal() : audio.getFormat(standard));

		// stream transcoding
		if (matchingFormat == null) {
			StreamingMeta meta = new StreamingMeta();
			meta.setTranscoding(true);
			// Size 0 marks an unknown length, since the transcoded output is produced while
			// streaming; the container's first audio MIME type is used.
			meta.setSize(0);
			meta.setMimeType(standard.getContainer().getMimeTypesAudio()[0]);
			// The name is built from artist and title, and the container's ffmpeg format name
			// serves as the extension.
			meta.setFilename(StringToolkit.toUrlName(audio.getArtist(), audio.getName(), standard.getContainer().getFfmpegFormat()));
			streamer.onMeta(meta);
			if (withBinary) {
				try {
					// The transcoder returns the stream directly, so it is handed to onData
					// without a read callback.
					InputStream transcodeAlternativeFormat = serviceFileAudio.audioTranscode(audio, standard, quality);
					streamer.onData(transcodeAlternativeFormat);
				} catch (IOException e) {
					throw new NotFoundException(Item.DATA, Property.ID, "");
				}
			}
		}

		// stream file
		else {
			StreamingMeta meta = new StreamingMeta();
			meta.setTranscoding(false);
			meta.setSize(matchingFormat.getSize());
			meta.setMimeType(matchingFormat.getContainer().getMimeTypesAudio()[0]);
			meta.setFilename(StringToolkit.toUrlName(audio.getArtist(), audio.getName(), matchingFormat.getContainer().getFfmpegFormat()));
			streamer.onMeta(meta);
			if (withBinary) {
				try {
					// The original is read from the audio file itself, and any other stored
					// encoding from the AUDIO binary store.
					if (matchingFormat.isOriginal()) {
						supporterFilesystem.readStream(audio, stream -> {
							streamer.onData((InputStream) stream);
							return null;
						});
					} else {
						serviceBinary.readStream(BinaryCategory.AUDIO, matchingFormat.getStorageId(), stream -> {
							streamer.onData((InputStream) stream);
							return null;
						});
					}
				} catch (IOException e) {
					throw new NotFoundException(Item.DATA, Property.ID, matchingFormat.getStorageId());
				}

			}
		}
	}

	@Override
	@CheckAuth
	public void videoStream(long id, StandardVideo standard, LayoutVideo layoutVideo, int startAtSecond, Integer streamAudio, Streamer streamer, boolean withBinary) {
		// get video for read
		VideoInt video = (VideoInt) serviceFileInternal.getFileForRead(id, true, false, true);

		// get video format
		VideoFormatInt matchingFormat = null;
		// An encoded format needs both standard and layout; if either is missing the original is
		// used, for example a standard with a null layout streams the original untouched.
		if (standard == null || layoutVideo == null) {
			matchingFormat = video.getFormatOriginal();
		} else {
			matchingFormat = video.getFormatEncoded(standard, layoutVideo);
		}

		// stream transcoding
		if (matchingFormat == null) {
			StreamingMeta meta = new StreamingMeta();
			meta.setSize(0);
			meta.setMimeType(standard.getContainer().getMimeTypesVideo()[0]);
			meta.setTranscoding(true);
			meta.setFilename(StringToolkit.toUrlName(video.getName(), standard.getContainer().getFfmpegFormat()));
			streamer.onMeta(meta);
			if (withBinary) {
				try {
					// startAtSecond and streamAudio reach only the transcoder, so a stored format
					// is always streamed from its beginning.
					InputStream transcodeAlternativeFormat = serviceFileVideo.videoTranscode(video, standard, layoutVideo, startAtSecond, streamAudio);
					streamer.onData(transcodeAlternativeFormat);
				} catch (IOException e) {
					throw new NotFoundException(Item.DATA, Property.ID, "");
				}
			}
		}

		// stream file
		else {
			StreamingMeta meta = new StreamingMeta();
			meta.setSize(matchingFormat.getSize());
			meta.setMimeType(matchingFormat.getContainer().getMimeTypesVideo()[0]);
			meta.setTranscoding(false);
			// Unlike images and audio, the stored name is sent unchanged, with no extension taken
			// from the container.
			meta.setFilename(video.getName());
			streamer.onMeta(meta);
			if (withBinary) {
				try {
					if (matchingFormat.isOriginal()) {
						supporterFilesystem.readStream(video, stream -> {
							streamer.onData((InputStream) stream);
							return null;
						});
					} else {
						serviceBinary.readStream(BinaryCategory.VIDEO, matchingFormat.getStorageId(), stream -> {
							streamer.onData((InputStream) stream);
							return null;
						});
					}
				} catch (IOException e) {
					throw new NotFoundException(Item.DATA, Property.ID, matchingFormat.getStorageId());
				}
			}
		}
	}

	@Override
	@CheckAuth
	public void videoStreamSub(long id, int idx, int startAtSecond, Streamer streamer, boolean withBinary) {
		VideoInt video = (VideoInt) serviceFileInternal.getFileForRead(id, true, false, true);
		VideoFormatInt formatOriginal = video.getFormatOriginal();
		// idx selects a stream inside the original format, and that stream has to exist, carry a
		// subtitle codec and be of type SUB, or the subtitle is reported as not found.
		MediaStreamInt mediaStream = formatOriginal.getStream(idx);
		if (mediaStream == null || mediaStream.getCodecSubtitle() == null || !MediaStreamType.SUB.equals(mediaStream.getType())) {
			throw new NotFoundException(Item.SUBTITLE, Property.ID, idx + "");
		}

		// extract subtitle if necessary
		String storageId;
		// A subtitle with no storage id has not been extracted yet, so it is extracted and saved
		// first. The returned stream replaces the local one so that the new storage id is read
		// below.
		if (StringUtils.isEmpty(mediaStream.getStorageId())) {
			storageId = serviceFileVideo.subtitleExtract(mediaStream);
			mediaStream = serviceFileVideo.subtitleSave(video.getId(), idx, storageId);
		}

		// stream subtitle
		StreamingMeta meta = new StreamingMeta();
		// Subtitles go out as plain text of unknown size, flagged as transcoding and with no
		// filename set.
		meta.setSize(0);
		meta.setMimeType("text/plain");
		meta.setTranscoding(true);
		streamer.onMeta(meta);
		if (withBinary) {
			try {
				// The lambda needs an effectively final copy, because mediaStream may be
				// reassigned above.
				MediaStreamInt msFinal = mediaStream;
				serviceBinary.readStream(BinaryCategory.SUBTITLE, mediaStream.getStorageId(), stream -> {
					// At second 0 the stored subtitle is sent unchanged; for any later start it is
					// run through subtitleTranscode with that offset.
					if (startAtSecond == 0) {
						streamer.onData((InputStream) stream);
					} else {
						try {
							InputStream isTranscode = serviceFileVideo.subtitleTranscode(msFinal, (InputStream) stream, startAtSecond);
							streamer.onData(isTranscode);
						} catch (Exception e) {
							// If transcoding fails for any reason, the untouched stream is
							// delivered anyway, so the subtitle still plays but its timings do not
							// match the offset.
							Loggy.SYSTEM_MEDIA.warn("Subtitle transcoding failed. Delivering original with wrong timestamps. Cause: " + e.getMessage(), e);
							streamer.onData((InputStream) stream);
						}
					}
					return null;
				});
			} catch (IOException e) {
				throw new NotFoundException(Item.DATA, Property.ID, mediaStream.getStorageId());
			}
		}
	}

}

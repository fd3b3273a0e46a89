/*
 * Serves file, image, audio, video and subtitle content to a Streamer callback. Each public method
 * loads the file record through getFileForRead, builds a StreamingMeta and passes it to
 * streamer.onMeta before any data, then, only when withBinary is set, hands an InputStream to
 * streamer.onData. Bytes come from the original on the filesystem, from a stored binary in
 * ServiceBinary, from a live transcode, or, for http(s) streams, from a direct HTTP GET. Missing
 * image formats and subtitle extracts are generated and saved first so later calls reuse them,
 * while missing audio and video formats are transcoded on every request. init must run before any
 * passthrough request, because it builds the HTTP client used there.
 */
package net.alleza.core.file.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.file.CodecSubtitle;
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
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.UserException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.api.file.media.ServiceFileStream;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.file.ServiceFileImageInternal;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.file.StringToolkit;
import net.alleza.core.file.media.model.AudioFormatInt;
import net.alleza.core.file.media.model.AudioInt;
import net.alleza.core.file.media.model.ImageInt;
import net.alleza.core.file.media.model.MediaStreamInt;
import net.alleza.core.file.media.model.VideoFormatInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.ImageFormatInt;
import net.alleza.core.file.own.model.StreamInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.CheckAuth;
import net.alleza.tools.im.ToolConvert;
import net.alleza.tools.im.ToolIdentify;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
	@Autowired
	private OkHttpClient templateOkHttpClient;
	/**
	 * Client used only for stream passthrough, derived from templateOkHttpClient in init.
	 */
	private OkHttpClient okHttpClient;
	
	/**
	 * Builds a client from the template with 10 s connect and write timeouts and a 30 s read
	 * timeout; newBuilder leaves the template's own settings unchanged.
	 */
	@PostConstruct
	public void init() {
		okHttpClient = templateOkHttpClient.newBuilder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();
	}

	/**
	 * Sends the file unchanged: the MIME type is always application/octet-stream, and the size and
	 * name are the file record's own.
	 */
	@Override
	@CheckAuth
	public void fileStream(long id, Streamer streamer, boolean withBinary) {
		
		FileInt file = serviceFileInternal.getFileForRead(id, true, false, false, false);
		
		StreamingMeta meta = new StreamingMeta();
		meta.setSize(file.getSize());
		meta.setTranscoding(false);
		meta.setFilename(file.getName());
		meta.setMimeType("application/octet-stream");
		
		streamer.onMeta(meta);
		
		if(withBinary) {
			supporterFilesystem.readStream(file, input -> {
				streamer.onData(input);
				return null;
			});
		}
	}
	
	/**
	 * Serves an image in the requested layout; files not marked as cover are rejected as not
	 * found.
	 */
	@Override
	@CheckAuth
	public void imageStream(long id, ImageLayout imageLayout, Streamer streamer, boolean withBinary) {
		
		FileInt file = serviceFileInternal.getFileForRead(id, true, true, false, false);
		
		if(!file.isCover()) {
			throw new NotFoundException(Item.COVER, Property.ID, ""+id);
		}

		// A null result means no stored format matches this layout yet, so one is encoded and
		// saved before streaming.
		ImageFormatInt matchingFormat = file.getImageFormat(imageLayout);
		
		if(matchingFormat == null) {
			
			// Generate, store and send the entry.
			try {
				ImageFormatInt imageEncodeDetached = serviceFileImage.imageFormatEncode(file, imageLayout);
				matchingFormat = serviceFileImage.imageFormatSave(imageEncodeDetached);
			} catch (UserException ue) {
				// Conversion failures are logged and surfaced to the caller as not found rather
				// than as the UserException.
				Loggy.SYSTEM_MEDIA.warn("Image cannot be converted. Image: {} - {}, Layout: {}, Cause: {}", file.getId(), file.getName(), imageLayout, ue.getMessage());
				throw new NotFoundException(Item.DATA, Property.ID, "cannot convert");
			}
		}
		
		// Also covers a save that yields no format.
		if(matchingFormat == null) {
			Loggy.SYSTEM_MEDIA.warn("Image not available. Image: {} - {}, Layout: {}.", file.getId(), file.getName(), imageLayout);
			throw new NotFoundException(Item.DATA, Property.ID, "not available");
		}
		
		StreamingMeta meta = new StreamingMeta();
		meta.setMimeType(matchingFormat.getImageCodec().getMimeType());
		meta.setSize(matchingFormat.getSize());
		meta.setTranscoding(false);
		// The name gets the extension of the codec actually delivered, not of the source file.
		meta.setFilename(StringToolkit.toUrlName(file.getName(), matchingFormat.getImageCodec().getFileExtension()));
		
		streamer.onMeta(meta);

		if(withBinary) {
			try {
				// An original format is read straight from the file only when the file itself is
				// an image; every other case reads the stored binary by its storage id.
				if(matchingFormat.isOriginal() && file instanceof ImageInt) {
					supporterFilesystem.readStream(file, input -> {
						streamer.onData(input);
						return null;
					});
				} else {
					serviceBinary.readStream(BinaryCategory.IMAGE, matchingFormat.getStorageId(), input -> {
						streamer.onData(input);
						return null;
					});
				}
			} catch (IOException e) {
				// A read failure is reported as not found, keyed by the storage id.
				throw new NotFoundException(Item.DATA, Property.ID, matchingFormat.getStorageId());
			}	
		}
	}

	/**
	 * Serves audio either from a stored format or by transcoding; quality only affects the
	 * transcoding branch.
	 */
	@Override
	@CheckAuth
	public void audioStream(long id, StandardAudio standard, Quality quality, Streamer streamer, boolean withBinary) {		
		
		if(quality == null) {
			quality = Quality.NORMAL;
		}
		
		AudioInt audio = (AudioInt) serviceFileInternal.getFileForRead(id, true, false, true, false);
		// With no standard the original format is chosen; otherwise the stored encoding for that
		// standard, which may not exist yet.
		AudioFormatInt matchingFormat = standard==null? audio.getFormatOriginal(): audio.getFormat(standard);
		
		if(matchingFormat == null) {

			// Transcoded output length is unknown in advance, so size is 0 and transcoding is
			// flagged.
			StreamingMeta meta = new StreamingMeta();
			meta.setTranscoding(true);
			meta.setSize(0);
			// The first MIME type listed for the container is used; the name is built from artist,
			// title and the container's ffmpeg format.
			meta.setMimeType(standard.getContainer().getMimeTypesAudio()[0]);
			meta.setFilename(StringToolkit.toUrlName(audio.getArtist(), audio.getName(), standard.getContainer().getFfmpegFormat()));				
			
			streamer.onMeta(meta);
			
			if(withBinary) {
				serviceFileAudio.audioTranscode(audio, standard, quality, input -> {
					streamer.onData(input);
					return null;
				});
			}

		} else {
			
			StreamingMeta meta = new StreamingMeta();
			meta.setTranscoding(false);
			meta.setSize(matchingFormat.getSize());
			meta.setMimeType(matchingFormat.getContainer().getMimeTypesAudio()[0]);
			meta.setFilename(StringToolkit.toUrlName(audio.getArtist(), audio.getName(), matchingFormat.getContainer().getFfmpegFormat()));
			
			streamer.onMeta(meta);
			
			if(withBinary) {
				try {
					// The original is read from the audio file itself, and encoded formats from
					// the AUDIO binary category.
					if(matchingFormat.isOriginal()) {
						supporterFilesystem.readStream(audio, input -> {
							streamer.onData(input);
							return null;
						});
					} else {
						serviceBinary.readStream(BinaryCategory.AUDIO, matchingFormat.getStorageId(), input -> {
							streamer.onData(input);
							return null;
						});
					}
				} catch (IOException e) {
					throw new NotFoundException(Item.DATA, Property.ID, matchingFormat.getStorageId());
				}	
			}
		}
	}
	

	/**
	 * Dispatches on the loaded type: uploaded videos and external streams take different paths,
	 * and any other file type is not found.
	 */
	@Override
	@CheckAuth
	public void videoStream(long id, StandardVideo standardVideo, LayoutVideo layoutVideo, int startAtSecond, Integer streamAudio, Streamer streamer, boolean withBinary) {
		FileInt file = serviceFileInternal.getFileForRead(id, true, false, true, false);
		
		if(file instanceof VideoInt) {
			videoStreamFile((VideoInt) file, standardVideo, layoutVideo, startAtSecond, streamAudio, streamer, withBinary);
		} else if(file instanceof StreamInt) {
			videoStreamStream((StreamInt) file, standardVideo, layoutVideo, startAtSecond, streamAudio, streamer, withBinary);
			
		} else {
			throw new NotFoundException(Item.FILE, Property.ID, ""+id);
		}
	}
	
	/**
	 * Picks an encoded format only when both standard and layout are given; otherwise the original
	 * format is used.
	 */
	private void videoStreamFile(VideoInt video, StandardVideo standardVideo, LayoutVideo layoutVideo, int startAtSecond, Integer streamAudio, Streamer streamer, boolean withBinary) {
		VideoFormatInt matchingFormat = null;
		
		if(standardVideo != null && layoutVideo != null) {
			matchingFormat = video.getFormatEncoded(standardVideo, layoutVideo);
		} else {
			matchingFormat = video.getFormatOriginal();
		}

		// No stored encoding exists, so the video is transcoded live from startAtSecond with the
		// selected audio stream.
		if(matchingFormat == null) {
			StreamingMeta meta = new StreamingMeta();
			meta.setSize(0);
			meta.setMimeType(standardVideo.getContainer().getMimeTypesVideo()[0]);
			meta.setTranscoding(true);
			meta.setFilename(StringToolkit.toUrlName(video.getName(), standardVideo.getContainer().getFfmpegFormat()));
		
			streamer.onMeta(meta);

			if(withBinary) {
				serviceFileVideo.videoTranscode(video, standardVideo, layoutVideo, startAtSecond, streamAudio, input -> {
					streamer.onData(input);
					return null;
				});
			}
			
		} else {
			StreamingMeta meta = new StreamingMeta();
			meta.setSize(matchingFormat.getSize());
			meta.setMimeType(matchingFormat.getContainer().getMimeTypesVideo()[0]);
			meta.setTranscoding(false);
			// A stored format keeps the video's plain name, while the transcode branch appends the
			// container's format as extension.
			meta.setFilename(video.getName());
			streamer.onMeta(meta);

			if(withBinary) {
				try {
					if(matchingFormat.isOriginal()) {
						supporterFilesystem.readStream(video, input -> {
							streamer.onData(input);
							return null;
						});
					} else {
						serviceBinary.readStream(BinaryCategory.VIDEO, matchingFormat.getStorageId(), input -> {
							streamer.onData(input);
							return null;
						});
					}
				} catch (IOException e) {
					throw new NotFoundException(Item.DATA, Property.ID, matchingFormat.getStorageId());
				}	
			}
		}
	}
	
	/**
	 * External streams are never stored: with standard and layout they are transcoded, otherwise
	 * the backend response is passed through unchanged.
	 */
	private void videoStreamStream(StreamInt stream, StandardVideo standardVideo, LayoutVideo layoutVideo, int startAtSecond, Integer streamAudio, Streamer streamer, boolean withBinary) {		

		if(standardVideo != null && layoutVideo != null) {
			StreamingMeta meta = new StreamingMeta();
			meta.setSize(0);
			meta.setMimeType(standardVideo.getContainer().getMimeTypesVideo()[0]);
			meta.setTranscoding(true);
			meta.setFilename(StringToolkit.toUrlName(stream.getName(), standardVideo.getContainer().getFfmpegFormat()));
		
			streamer.onMeta(meta);

			if(withBinary) {
				serviceFileVideo.streamTranscode(stream, standardVideo, layoutVideo, input -> {
					streamer.onData(input);
					return null;
				});
			}
		} else {
			// The prefix check accepts both http and https URLs and rejects every other scheme.
			if(!stream.getExtras().getUrl().startsWith("http")) {
				throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[] {"Passthrough only supported for http(s) backends."});
			}
			
			Request request = new Request.Builder()
					.get()
					.url(stream.getExtras().getUrl())
					.build();
			
			// try-with-resources closes the response when onData returns, so the streamer must
			// consume the body inside that call.
			try (Response response = okHttpClient.newCall(request).execute()) {
				
				if(!response.isSuccessful()) {
					Loggy.SYSTEM_MEDIA.warn("Passthrough failed for {} with URL {}. Backend failed with code: {} and message: {}.", stream, stream.getExtras().getUrl(), response.code(), response.message());
					throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[] {"Backend failed with code: "+response.code()+" and message: "+response.message()+"."});					
				}
				
				// The backend's Content-Type header becomes the MIME type; size stays 0 because
				// the body length is not checked.
				StreamingMeta meta = new StreamingMeta();
				meta.setSize(0);
				meta.setMimeType(response.header("Content-Type"));
				meta.setTranscoding(true);
				streamer.onMeta(meta);

				if(withBinary) {
					streamer.onData(response.body().byteStream());
				}
				
			} catch (IOException e) {
				// The exception object is passed to the logger only when debug logging is enabled;
				// the caller gets just the exception class name.
				Loggy.SYSTEM_MEDIA.warn("Passthrough failed for {} with URL {}. Error: {} -> {}.", stream, stream.getExtras().getUrl(), e.getClass().getSimpleName(), e.getMessage(), (Loggy.SYSTEM_MEDIA.isDebugEnabled()? e: null));
				throw new SystemException(SystemMsg.MEDIA_PROCESSING_FAILED, new Object[] {"Backend error: "+e.getClass().getSimpleName()});
			}
		}
	}

	/**
	 * idx selects a stream of the original format; it must exist, be of type SUB and carry a
	 * subtitle codec.
	 */
	@Override
	@CheckAuth
	public void videoStreamSub(long id, int idx, CodecSubtitle codec, int startAtSecond, Streamer streamer, boolean withBinary) {
		VideoInt video = (VideoInt) serviceFileInternal.getFileForRead(id, true, false, true, false);
		VideoFormatInt formatOriginal = video.getFormatOriginal();
		
		MediaStreamInt mediaStream = formatOriginal.getStream(idx);
		
		if(mediaStream == null 
				|| !MediaStreamType.SUB.equals(mediaStream.getType())
				|| mediaStream.getCodecSubtitle()==null) {
			throw new NotFoundException(Item.SUBTITLE, Property.ID, ""+idx);
		}
		
		// A null codec means deliver in the source's own codec.
		codec = (codec == null? mediaStream.getCodecSubtitle(): codec);
		
		// Currently only WebVTT and Subrip are supported.
		if( !(CodecSubtitle.WEBVTT.equals(codec) || CodecSubtitle.SUBRIP.equals(codec)) 
				|| !(CodecSubtitle.WEBVTT.equals(mediaStream.getCodecSubtitle()) || CodecSubtitle.SUBRIP.equals(mediaStream.getCodecSubtitle()))) {
			throw new NotFoundException(Item.SUBTITLE, Property.ID, ""+idx);
		}

		// An empty or missing storage id means the subtitle was never extracted; the saved stream
		// returned carries the new id.
		if(mediaStream.getStorageId() == null || mediaStream.getStorageId().isEmpty()) {
			// Extract the subtitle once and keep it in storage.
			String storageId = serviceFileVideo.subtitleExtract(mediaStream);
			mediaStream = serviceFileVideo.subtitleSave(video.getId(), idx, storageId);
		}
		
		StreamingMeta meta = new StreamingMeta();
		// Any codec other than WebVTT reaching here is SubRip, given the check above.
		meta.setMimeType(CodecSubtitle.WEBVTT.equals(codec)? "text/vtt": "application/x-subrip");
		meta.setTranscoding(true);
		streamer.onMeta(meta);

		if(withBinary) {
			try {
				// Effectively final copies so the lambda can capture the reassigned values.
				MediaStreamInt msFinal = mediaStream;
				CodecSubtitle codecFinal = codec;
				
				// Stored bytes go out unchanged only when they start at 0 and are already in the
				// requested codec; for example, a SubRip to SubRip request at 30 s still goes
				// through the transcoder to shift timestamps.
				if( startAtSecond == 0 
						&& (codec == null || codec.equals(msFinal.getCodecSubtitle()))) {
					
					serviceBinary.readStream(BinaryCategory.SUBTITLE, mediaStream.getStorageId(), input -> {
						streamer.onData(input);
						return null;
					});
				} else {
					// Transcode to the requested codec and start position while reading.
					serviceBinary.readStream(BinaryCategory.SUBTITLE, mediaStream.getStorageId(), is -> {
						try {
							InputStream isTranscode = serviceFileVideo.subtitleTranscode(msFinal, is, codecFinal, startAtSecond);
							streamer.onData(isTranscode);
						} catch (Exception e) {
							// On any transcoding error the stored subtitle is sent as is, so its
							// timing does not reflect startAtSecond.
							Loggy.SYSTEM_MEDIA.warn("Subtitle transcoding failed. Delivering original with wrong timestamps. Cause: " + e.getMessage(), e);
							streamer.onData(is);
						}
						
						return null;
					});
				}

			} catch (IOException e) {
				// A failed storage read is reported as not found, keyed by the subtitle's storage
				// id.
				throw new NotFoundException(Item.DATA, Property.ID, mediaStream.getStorageId());
			}	
		}
	}
}

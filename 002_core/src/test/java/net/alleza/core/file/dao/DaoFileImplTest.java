package net.alleza.core.file.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import net.alleza.api.file.CodecImage;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.MediaContainer;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.common.EntityUserMapping;
import net.alleza.core.file.FileDb;
import net.alleza.core.file.media.model.AudioFormatInt;
import net.alleza.core.file.media.model.AudioInt;
import net.alleza.core.file.media.model.ImageInt;
import net.alleza.core.file.media.model.VideoFormatInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.ImageFormatInt;

import org.junit.jupiter.api.Test;

/** The named native queries that find the files the media jobs still have to work on. */
class DaoFileImplTest {

	private static ImageFormatInt image(FileInt file, ImageLayout layout) {
		ImageFormatInt f = new ImageFormatInt();
		f.setFile(file);
		f.setOriginal(layout == ImageLayout.CUSTOM);
		f.setLayout(layout);
		f.setImageCodec(CodecImage.JPG);
		f.setStorageId("s");
		return f;
	}

	private static AudioFormatInt audio(AudioInt file, StandardAudio standard) {
		AudioFormatInt f = new AudioFormatInt();
		f.setAudio(file);
		f.setOriginal(true);
		f.setStandardAudio(standard);
		f.setCodecAudio(standard.getCodec());
		f.setContainer(standard.getContainer());
		f.setStorageId("");
		return f;
	}

	private static List<Long> ids(List<EntityUserMapping> found, long userId) {
		found.forEach(m -> assertEquals(userId, m.getUserid()));
		return found.stream().map(EntityUserMapping::getEntityid).sorted().collect(Collectors.toList());
	}

	@Test
	void filesStillToProcess() {
		try (FileDb db = new FileDb("daofile")) {
			DaoFileImpl dao = db.dao(new DaoFileImpl());
			DaoVideoFormatImpl daoVideoFormat = db.dao(new DaoVideoFormatImpl());
			long user = db.folder.getUser().getId();
			ImageInt thumbDone = db.file(new ImageInt(), "done.jpg");
			ImageInt thumbMissing = db.file(new ImageInt(), "todo.jpg");
			ImageInt invalid = db.file(new ImageInt(), "bad.jpg");
			invalid.setInvalid(true);
			AudioInt mp3WithCover = db.file(new AudioInt(), "a.mp3");
			mp3WithCover.setCover(true);
			AudioInt flacUnknownCover = db.file(new AudioInt(), "b.flac");
			VideoInt video = db.file(new VideoInt(), "c.mp4");
			db.tx(() -> {
				db.save(thumbDone, thumbMissing, invalid, mp3WithCover, flacUnknownCover, video);
				db.save(image(thumbDone, ImageLayout.CUSTOM), image(thumbDone, ImageLayout.THUMB_S), image(thumbMissing, ImageLayout.CUSTOM),
						image(invalid, ImageLayout.CUSTOM), image(mp3WithCover, ImageLayout.CUSTOM));
				db.save(audio(mp3WithCover, StandardAudio.MP3), audio(flacUnknownCover, StandardAudio.FLAC));
				daoVideoFormat.create(video, MediaContainer.MP4, StandardVideo.MP4, null, 640, 360, "", 1, true);
				db.sf.getCurrentSession().flush();
				// rows from before the cover column
				return db.sf.getCurrentSession().createNativeQuery("update file set cover = null where id = :id").setParameter("id", flacUnknownCover.getId()).executeUpdate();
			});

			db.tx(() -> {
				assertEquals(List.of(thumbMissing.getId()), ids(dao.unconvertedImages(ImageLayout.THUMB_S, 10, true), user));
				assertEquals(List.of(thumbMissing.getId(), mp3WithCover.getId()), ids(dao.unconvertedImages(ImageLayout.THUMB_S, 10, false), user));
				assertEquals(List.of(flacUnknownCover.getId()), ids(dao.unconvertedAudios(StandardAudio.MP3, 10), user));
				assertEquals(List.of(video.getId()), ids(dao.unconvertedVideos(StandardVideo.MP4, LayoutVideo.P360, 10), user));
				assertEquals(List.of(flacUnknownCover.getId()), ids(dao.filesWithUnknownCoverState(10), user));
				assertEquals(1, dao.unconvertedImages(ImageLayout.THUMB_S, 1, false).size());
				return null;
			});

			db.tx(() -> {
				VideoFormatInt encoded = daoVideoFormat.create((VideoInt) dao.getByID(video.getId()), MediaContainer.MP4, StandardVideo.MP4,
						LayoutVideo.P360, 640, 360, "x", 1, false);
				return encoded;
			});
			assertEquals(List.of(), db.tx(() -> dao.unconvertedVideos(StandardVideo.MP4, LayoutVideo.P360, 10)));
			assertEquals(1, db.tx(() -> dao.unconvertedVideos(StandardVideo.MP4, LayoutVideo.P720, 10)).size());
		}
	}
}

package net.alleza.web.rest;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.alleza.api.exception.AlleZaIOException;
import net.alleza.api.file.Audio;
import net.alleza.api.file.AudioEncode;
import net.alleza.api.file.File;
import net.alleza.api.file.FileUpdate;
import net.alleza.api.file.Folder;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.StandardVideo;
import net.alleza.api.file.VideoEncode;
import net.alleza.api.file.FolderCreate;
import net.alleza.api.file.FolderStackList;
import net.alleza.api.file.FolderUpdate;
import net.alleza.api.file.MediaConverterConfig;
import net.alleza.api.file.Playlist;
import net.alleza.api.file.PlaylistCrup;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.Target;
import net.alleza.api.file.Text;
import net.alleza.api.file.Video;
import net.alleza.api.file.own.Link;
import net.alleza.api.file.own.LinkCreate;
import net.alleza.api.file.own.LinkUpdate;
import net.alleza.api.file.own.NoteCreate;
import net.alleza.api.file.own.Stream;
import net.alleza.api.file.own.StreamCreate;
import net.alleza.api.file.own.TaskCreate;
import net.alleza.api.file.own.TaskUpdate;
import net.alleza.client.AlleZaClient;
import net.alleza.client.AlleZaClientHelper;
import net.alleza.web.TestServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Folders, files, own files, playlists, the file configuration and the streams through AlleZaClient against the
 * started server.
 */
class RestFileTest {

	@TempDir
	Path dir;

	private static AlleZaClient admin() throws Exception {
		return TestServer.client("admin", "admin");
	}

	private static Folder folder(String name) throws Exception {
		return admin().fileFolderCreate(new FolderCreate(0, name, null)).execute().body();
	}

	private static File upload(Folder folder, String name, byte[] data) throws Exception {
		return new AlleZaClientHelper(admin()).fileUpload(folder.getId(), name, new ByteArrayInputStream(data));
	}

	/** Makes a file with a program whose last argument is the output file. */
	private byte[] make(String name, String... cmd) throws Exception {
		List<String> command = new ArrayList<>(List.of(cmd));
		command.add(dir.resolve(name).toString());
		assertEquals(0, new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start().waitFor());
		return Files.readAllBytes(dir.resolve(name));
	}

	private static Response call(String method, String path) throws Exception {
		return call(new Request.Builder().url(TestServer.url() + path).method(method, null));
	}

	private static Response call(Request.Builder request) throws Exception {
		return new OkHttpClient().newCall(request.build()).execute();
	}

	@Test
	void folders() throws Exception {
		AlleZaClient client = admin();
		Folder a = folder("alpha");
		Folder c = folder("gamma");
		Folder b = client.fileFolderCreate(new FolderCreate(c.getId(), "beta", null)).execute().body();
		assertEquals("alpha2", client.fileFolderUpdate(a.getId(), update("alpha2")).execute().body().getName());
		assertTrue(client.fileFolderList(0, false, false).execute().body().stream().anyMatch(f -> f.getId() == a.getId()));
		client.fileFolderMove(b.getId(), target(a.getId())).execute();
		assertEquals(List.of("alpha2", "beta"), client.fileFolderStack(b.getId()).execute().body().stream().map(Folder::getName).toList());
		FolderStackList stackList = client.fileFolderStacklist(a.getId(), false, false).execute().body();
		assertEquals("beta", stackList.getList().get(0).getName());
		assertEquals(1, stackList.getStack().size());
		assertEquals(1, client.fileFolderSearch("beta", 0, 0, 0, null, null).execute().body().size());
		assertNotNull(client.fileFolderShare(a.getId()).execute().body());
		client.fileFolderCopy(b.getId(), target(c.getId())).execute();
		client.fileFolderDelete(a.getId()).execute();
		assertEquals(404, assertThrows(AlleZaIOException.class, () -> client.fileFolderStack(b.getId()).execute()).getHttpCode());

		// a server directory bound as folder, synchronised and unbound again
		Files.writeString(dir.resolve("bound.txt"), "bound");
		Folder bound = client.fileFolderCreate(new FolderCreate(0, "bound", dir.toString())).execute().body();
		assertTrue(bound.isFssync());
		client.fileFolderSync(bound.getId(), true).execute();
		assertEquals("bound.txt", client.fileFileList(bound.getId(), 0, 0, null, null, null, false).execute().body().get(0).getName());
		client.fileFolderUnbind(bound.getId()).execute();
		assertTrue(Files.exists(dir.resolve("bound.txt")));
	}

	@Test
	void files() throws Exception {
		AlleZaClient client = admin();
		Folder folder = folder("files");
		Folder other = folder("files2");
		File file = upload(folder, "ä.txt", "hello".getBytes(StandardCharsets.UTF_8));
		assertEquals("ä.txt", client.fileFile(file.getId(), true).execute().body().getName());
		assertEquals(400, assertThrows(AlleZaIOException.class, () -> upload(folder, "ä.txt", new byte[1])).getHttpCode());
		// a body sent as a form keeps its bytes: the token is read from the query only
		byte[] form = "token=abc&x=1".getBytes(StandardCharsets.UTF_8);
		assertEquals(form.length, client.fileFileUpload(Base64.getEncoder().encodeToString("form.txt".getBytes(StandardCharsets.UTF_8)), "" + folder.getId(),
				RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded"))).execute().body().getSize());
		assertEquals("hello", client.fileFileTextGet(file.getId(), null).execute().body().getContent());
		Text text = new Text();
		text.setContent("changed");
		client.fileFileTextUpdate(file.getId(), text).execute();
		FileUpdate update = new FileUpdate();
		update.setName("b.txt");
		assertEquals("b.txt", client.fileFileUpdate(file.getId(), false, update).execute().body().getName());
		assertEquals(folder.getId(), client.fileFileFolder(file.getId()).execute().body().getId());
		assertEquals(1, client.fileFileSearch("b.txt", folder.getId(), 0, 0, null, null, null, false).execute().body().size());
		assertTrue(client.fileFileGeotagged(folder.getId()).execute().body().isEmpty());
		assertEquals(file.getId(), client.fileFileReindex(file.getId()).execute().body().getId());
		client.fileFileMove(file.getId(), target(other.getId())).execute();
		File copy = client.fileFileCopy(file.getId(), target(folder.getId())).execute().body();
		assertEquals(file.getId(), client.fileFileList(other.getId(), 0, 0, "desc", "NAME", "FILE", false).execute().body().get(0).getId());
		client.fileFileDelete(copy.getId()).execute();
		assertEquals(404, assertThrows(AlleZaIOException.class, () -> client.fileFile(copy.getId(), false).execute()).getHttpCode());
	}

	@Test
	void ownFilesAndPlaylists() throws Exception {
		AlleZaClient client = admin();
		long folderId = folder("own").getId();
		LinkCreate link = new LinkCreate();
		link.setFolderId(folderId);
		link.setTitle("site");
		link.setUrl("http://example.com/");
		Link created = client.fileOwnLinkCreate(link).execute().body();
		LinkUpdate linkUpdate = new LinkUpdate();
		linkUpdate.setTitle("site2");
		linkUpdate.setUrl("http://example.com/2");
		assertEquals("http://example.com/2", client.fileOwnLinkUpdate(created.getId(), linkUpdate).execute().body().getUrl());
		NoteCreate note = new NoteCreate();
		note.setFolderId(folderId);
		note.setTitle("note");
		note.setContent("text");
		assertEquals("text", client.fileOwnNoteCreate(note).execute().body().getContent());
		TaskCreate task = new TaskCreate();
		task.setFolderId(folderId);
		task.setTitle("task");
		TaskUpdate done = new TaskUpdate();
		done.setTitle("task");
		done.setDone(true);
		assertTrue(client.fileOwnTaskUpdate(client.fileOwnTaskCreate(task).execute().body().getId(), done).execute().body().isDone());
		StreamCreate stream = new StreamCreate();
		stream.setFolderId(folderId);
		stream.setTitle("radio");
		stream.setUrl("http://example.com/radio");
		Stream radio = client.fileOwnStreamCreate(stream).execute().body();
		assertEquals(4, client.fileFileList(folderId, 0, 0, null, null, null, false).execute().body().size());
		// a new title with the same file name keeps the file
		task.setTitle("plan?");
		TaskUpdate retitled = new TaskUpdate();
		retitled.setTitle("plan*");
		assertEquals("plan*", client.fileOwnTaskUpdate(client.fileOwnTaskCreate(task).execute().body().getId(), retitled).execute().body().getTitle());

		PlaylistCrup crup = new PlaylistCrup();
		crup.setName("list");
		crup.getItems().add(radio.getId());
		Playlist playlist = client.filePlaylistCrup(crup).execute().body();
		assertInstanceOf(Stream.class, client.filePlaylistGet(playlist.getId()).execute().body().getItems().get(0));
		assertTrue(client.filePlaylists(true, false).execute().body().stream().anyMatch(p -> p.getId() == playlist.getId()));
		client.filePlaylistDelete(playlist.getId()).execute();
		assertEquals(404, assertThrows(AlleZaIOException.class, () -> client.filePlaylistGet(playlist.getId()).execute()).getHttpCode());
	}

	@Test
	void fileConfig() throws Exception {
		AlleZaClient client = admin();
		MediaConverterConfig config = client.fileConfigMediaConverter().execute().body();
		config.setDuration(60);
		assertEquals(60, client.fileConfigMediaConverter(config).execute().body().getDuration());
		assertNotNull(client.fileConfigFilesystemSynchronization(client.fileConfigFilesystemSynchronization().execute().body()).execute().body());
		client.fileConfigDeleteConvertedImages(true).execute();
		client.fileConfigDeleteConvertedAudios(true).execute();
		client.fileConfigDeleteConvertedVideos(true).execute();
		client.fileConfigExtractAudioVideoCoversAsync(true).execute();
		client.fileConfigRunMediaConverter(true).execute();
		client.fileConfigRunFileSync(false).execute();
	}

	@Test
	void streamsTokenHeadAndZip() throws Exception {
		AlleZaClient client = admin();
		Folder folder = folder("zip");
		byte[] data = "zip me".getBytes(StandardCharsets.UTF_8);
		File file = upload(folder, "z.txt", data);
		assertArrayEquals(data, client.fileStream(file.getId(), "z.txt", null).execute().body().bytes());

		String token = client.fileFileToken(file.getId()).execute().body().getId();
		try (Response res = call("GET", "/api/f/stream/" + file.getId() + "/z.txt?token=" + token)) {
			assertArrayEquals(data, res.body().bytes());
			assertTrue(res.header("Content-Disposition").contains("z.txt"));
		}
		try (Response res = call("HEAD", "/api/f/stream/" + file.getId() + "/z.txt?token=" + token)) {
			assertEquals("" + data.length, res.header("Content-Length"));
		}
		try (Response res = call("GET", "/api/f/stream/" + file.getId() + "/z.txt?token=wrong")) {
			assertEquals(401, res.code());
		}
		try (Response res = call(new Request.Builder().url(TestServer.url() + "/api/f/stream/" + file.getId() + "/z.txt?token=" + token).header("Range", "bytes=1-3"))) {
			assertEquals(206, res.code());
			assertEquals("bytes 1-3/6", res.header("Content-Range"));
			assertEquals("ip ", res.body().string());
		}

		assertEquals(List.of("zip/", "zip/z.txt"), zipEntries(client.fileStreamZipFolder(folder.getId(), "a.zip", null).execute().body().bytes()));
		assertEquals(List.of("z.txt", "zip/", "zip/z.txt"),
				zipEntries(client.fileStreamZip("b.zip", "" + file.getId(), "" + folder.getId(), null).execute().body().bytes()));
		assertEquals(404, assertThrows(AlleZaIOException.class, () -> client.fileStreamZipFolder(999999, "c.zip", null).execute()).getHttpCode());
	}

	@Test
	void media() throws Exception {
		AlleZaClient client = admin();
		Folder folder = folder("media");
		File image = upload(folder, "red.png", make("red.png", "/usr/bin/convert", "-size", "300x300", "xc:red"));
		try (okhttp3.ResponseBody thumb = client.fileStreamImage(image.getId(), "t.jpg", "THUMB_M", null).execute().body()) {
			assertTrue(thumb.contentType().toString().startsWith("image/"));
		}

		byte[] mp3 = make("tone.mp3", "ffmpeg", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-y");
		Audio audio = (Audio) upload(folder, "tone.mp3", mp3);
		assertArrayEquals(mp3, client.fileStreamAudio(audio.getId(), "a.mp3", null, null).execute().body().bytes());
		client.fileAudioEncode(audio.getId(), true, new AudioEncode(StandardAudio.WEBM_VORBIS)).execute();
		assertEquals("audio/webm", client.fileStreamAudio(audio.getId(), "a.webm", "WEBM_VORBIS", null).execute().body().contentType().toString());

		Files.writeString(dir.resolve("sub.srt"), "1\n00:00:00,000 --> 00:00:01,000\nHello\n");
		byte[] mkv = make("clip.mkv", "ffmpeg", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=5:duration=1", "-i", "sub.srt", "-c:s", "srt", "-y");
		Video video = (Video) upload(folder, "clip.mkv", mkv);
		assertArrayEquals(mkv, client.fileStreamVideo(video.getId(), "v.mkv", null, null, 0, null, null).execute().body().bytes());
		assertTrue(client.fileStreamVideoSub(video.getId(), 1, 0, null).execute().body().string().contains("Hello"));
		client.fileVideoEncode(video.getId(), true, new VideoEncode(StandardVideo.MP4, LayoutVideo.P360)).execute();
		assertEquals("video/mp4", client.fileStreamVideo(video.getId(), "v.mp4", "MP4", "P360", 0, null, null).execute().body().contentType().toString());
		Folder unknown = new Folder();
		unknown.setId(999999);
		assertEquals(404, assertThrows(AlleZaIOException.class, () -> upload(unknown, "x.txt", new byte[1])).getHttpCode());
	}

	private static FolderUpdate update(String name) {
		FolderUpdate update = new FolderUpdate();
		update.setName(name);
		return update;
	}

	private static Target target(long id) {
		Target target = new Target();
		target.setId(id);
		return target;
	}

	private static List<String> zipEntries(byte[] zip) throws Exception {
		List<String> names = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				names.add(e.getName());
			}
		}
		return names;
	}
}

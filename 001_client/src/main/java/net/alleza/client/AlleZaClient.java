/*
 * Declares the server's HTTP API as a Retrofit interface, grouped by the server-side controller
 * each endpoint belongs to. Each method maps to one request: @Path values fill the URL template,
 * @Query values go to the query string, @Header values become request headers and @Body objects
 * are serialized by the converter configured in AlleZaClientBuilder. Calling a method only creates
 * a Call, and nothing is sent until execute() or enqueue() runs on it. AlleZaClientBuilder.build()
 * produces the implementation through Retrofit.create, so every call shares that builder's
 * OkHttpClient, interceptor and JSON mapper.
 */
package net.alleza.client;

import java.util.List;

import net.alleza.api.file.AudioEncode;
import net.alleza.api.file.File;
import net.alleza.api.file.FileUpdate;
import net.alleza.api.file.FilesystemSynchronizationConfig;
import net.alleza.api.file.Folder;
import net.alleza.api.file.FolderCreate;
import net.alleza.api.file.FolderShare;
import net.alleza.api.file.FolderStackList;
import net.alleza.api.file.FolderUpdate;
import net.alleza.api.file.MediaConverterConfig;
import net.alleza.api.file.Playlist;
import net.alleza.api.file.PlaylistCrup;
import net.alleza.api.file.Target;
import net.alleza.api.file.Text;
import net.alleza.api.file.VideoEncode;
import net.alleza.api.file.own.Link;
import net.alleza.api.file.own.LinkCreate;
import net.alleza.api.file.own.LinkUpdate;
import net.alleza.api.file.own.Note;
import net.alleza.api.file.own.NoteCreate;
import net.alleza.api.file.own.NoteUpdate;
import net.alleza.api.file.own.Stream;
import net.alleza.api.file.own.StreamCreate;
import net.alleza.api.file.own.StreamUpdate;
import net.alleza.api.file.own.Task;
import net.alleza.api.file.own.TaskCreate;
import net.alleza.api.file.own.TaskUpdate;
import net.alleza.api.jobs.BackgroundJob;
import net.alleza.api.logs.Logfile;
import net.alleza.api.rrd.RrdGroup;
import net.alleza.api.stats.Stats;
import net.alleza.api.system.BrowsePath;
import net.alleza.api.system.Info;
import net.alleza.api.user.Authority;
import net.alleza.api.user.Token;
import net.alleza.api.user.User;
import net.alleza.api.user.UserCreate;
import net.alleza.api.user.UserLogin;
import net.alleza.api.user.UserUpdate;
import net.alleza.api.user.UserUpdateAdmin;
import net.alleza.api.user.UserWithDetails;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * All paths start with "/", so Retrofit resolves them against the host root of the base URL and
 * replaces any path part the base URL has. Overloads such as statsStats, fileFolderShare and
 * fileConfigMediaConverter differ only by their parameters, with the body-less form usually being
 * the GET. Path parameters bind by name, not position, which is why fileStreamImage can take
 * filename before layout. Retrofit leaves out a query parameter whose value is null, so passing
 * null for the Integer audioStream drops "sao" entirely. Calls typed ResponseBody return the raw
 * stream, which the caller has to close.
 */
public interface AlleZaClient {

    /************ certController ************/

    /** certAcmeChallenge */
    @GET("/.well-known/acme-challenge/{token}")
    Call<ResponseBody> certAcmeChallenge(@Path("token") String token);

    /************ jobController ************/

    /** jobsJobs */
    @GET("/api/jobs/jobs")
    Call<List<BackgroundJob>> jobsJobs();

    /** jobCancel */
    @DELETE("/api/jobs/job/{id}")
    Call<Void> jobsJobCancel(@Path("id") String name);

    /************ logController ************/

    /** logLogfiles */
    @GET("/api/logs/logfiles")
    Call<List<Logfile>> logLogfiles();

    /** logLogfile */
    @GET("/api/logs/logfile/{id}/{bytes}")
    Call<ResponseBody> logLogfile(@Path("id") String name, @Path("bytes") long bytes);

    /************ rrdController ************/

    /** firstGroups */
    @GET("/api/rrd/groups")
    Call<List<RrdGroup>> rrdGroups();

    /** file */
    @GET("/api/rrd/file/{id}")
    Call<ResponseBody> rrdFile(@Path("id") String id);

    /************ settingController ************/

    /** get */
    @GET("/api/setting/setting/{id}")
    Call<ResponseBody> settingSettingGet(@Path("id") String id);

    /** crup */
    @POST("/api/setting/setting/{id}")
    Call<Void> settingSettingCrup(@Path("id") String id, @Body String json);

    /************ statsController ************/

    /** stats */
    @GET("/api/stats/stats")
    Call<List<Stats>> statsStats();

    /** stats */
    @GET("/api/stats/stats/{userid}")
    Call<List<Stats>> statsStats(@Path("userid") long userid);

    /************ systemController ************/

    /** info */
    @GET("/api/system/info")
    Call<Info> systemInfo();

    /** shutdown */
    @POST("/api/system/shutdown")
    Call<Void> systemShutdown();

    /** browse */
    @GET("/api/system/browsePath")
    Call<List<BrowsePath>> systemBrowsePath(@Query("path") String path);

    /************ userController ************/

    /** login */
    @POST("/api/user/login")
    Call<Void> userLogin(@Body UserLogin login);

    /** logout */
    @POST("/api/user/logout")
    Call<Void> userLogout();

    /** users */
    @GET("/api/user/users")
    Call<List<User>> userUsers();

    /** get */
    @GET("/api/user/user")
    Call<UserWithDetails> userUserGet();

    /** update */
    @POST("/api/user/user")
    Call<UserWithDetails> userUserUpdate(@Body UserUpdate update);

    /************ userAdminController ************/

    /** authorities */
    @GET("/api/userAdmin/authorities")
    Call<List<Authority>> userAdminAuthorities();

    /** users */
    @GET("/api/userAdmin/users")
    Call<List<UserWithDetails>> userAdminUsers();

    /** userCreate */
    @POST("/api/userAdmin/user")
    Call<UserWithDetails> userAdminUserCreate(@Body UserCreate create);

    /** userUpdate */
    @POST("/api/userAdmin/user/{id}")
    Call<UserWithDetails> userAdminUserUpdate(@Path("id") long userId, @Body UserUpdateAdmin update);

    /** userDelete */
    @DELETE("/api/userAdmin/user/{id}")
    Call<Void> userAdminUserDelete(@Path("id") long userId, @Query("wait") boolean wait);

    /************ utilController ************/

    /** uid */
    @GET("/api/util/uid")
    Call<String> utilUid();

    /*** fileFolderController ***/

    /** folderCreate */
    @POST("/api/f/folder")
    Call<Folder> fileFolderCreate(@Body FolderCreate create);

    /** folderUpdate */
    @POST("/api/f/folder/{id}")
    Call<Folder> fileFolderUpdate(@Path("id") long folderId, @Body FolderUpdate update);

    /** folderDelete */
    @DELETE("/api/f/folder/{id}")
    Call<Void> fileFolderDelete(@Path("id") long folderId);

    /** folderUnbind */
    @POST("/api/f/folder/{id}/unbind")
    Call<Void> fileFolderUnbind(@Path("id") long folderId);

    /** folderSync */
    @POST("/api/f/folder/{id}/sync")
    Call<Void> fileFolderSync(@Path("id") long folderId, @Query("wait") boolean wait);

    /** folderMove */
    @POST("/api/f/folder/{id}/move")
    Call<Void> fileFolderMove(@Path("id") long folderId, @Body Target to);

    /** folderCopy */
    @POST("/api/f/folder/{id}/copy")
    Call<Void> fileFolderCopy(@Path("id") long folderId, @Body Target to);

    /** folderShare */
    @GET("/api/f/folder/{id}/share")
    Call<FolderShare> fileFolderShare(@Path("id") long folderId);

    /** folderShare */
    @POST("/api/f/folder/{id}/share")
    Call<FolderShare> fileFolderShare(@Path("id") long folderId, @Body FolderShare sh);

    /** folderList */
    @GET("/api/f/folder/{id}/list")
    Call<List<Folder>> fileFolderList(@Path("id") long folderId, @Query("hideOwn") boolean hideOwn, @Query("hideForeign") boolean hideForeign);

    /** folderStack */
    @GET("/api/f/folder/{id}/stack")
    Call<List<Folder>> fileFolderStack(@Path("id") long folderId);

    /** folderStacklist */
    @GET("/api/f/folder/{id}/stacklist")
    Call<FolderStackList> fileFolderStacklist(@Path("id") long folderId, @Query("hideOwn") boolean hideOwn, @Query("hideForeign") boolean hideForeign);

    /** folderSearch */
    @GET("/api/f/folder/search")
    Call<List<Folder>> fileFolderSearch(@Query("s") String query, @Query("folder") long folderId, @Query("fr") int firstResult, @Query("mr") int maxResults, @Query("dir") String sortdir, @Query("order") String orderBy);

    /************ fileController ************/

    /** fileUpload */
    @POST("/api/f/file")
    Call<File> fileFileUpload(@Header("X-LM-filename") String filename, @Header("X-LM-folder") String folderId, @Body RequestBody data);

    /** file */
    @GET("/api/f/file/{id}")
    Call<File> fileFile(@Path("id") long fileId, @Query("details") boolean details);

    /** fileUpdate */
    @POST("/api/f/file/{id}")
    Call<File> fileFileUpdate(@Path("id") long fileId, @Query("details") boolean details, @Body FileUpdate update);

    /** deleteFile */
    @DELETE("/api/f/file/{id}")
    Call<Void> fileFileDelete(@Path("id") long fileId);

    /** file */
    @GET("/api/f/file/{id}/token")
    Call<Token> fileFileToken(@Path("id") long fileId);

    /** file */
    @GET("/api/f/file/{id}/folder")
    Call<Folder> fileFileFolder(@Path("id") long fileId);

    /** existsText */
    @GET("/api/f/file/{id}/text")
    Call<Text> fileFileTextGet(@Path("id") long fileId, @Query("charset") String charset);

    /** crupText */
    @POST("/api/f/file/{id}/text")
    Call<Void> fileFileTextUpdate(@Path("id") long fileId, @Body Text text);

    /** moveFile */
    @POST("/api/f/file/{id}/move")
    Call<Void> fileFileMove(@Path("id") long fileId, @Body Target target);

    /** copyFile */
    @POST("/api/f/file/{id}/copy")
    Call<File> fileFileCopy(@Path("id") long fileId, @Body Target target);

    /** reindexFile */
    @POST("/api/f/file/{id}/reindex")
    Call<File> fileFileReindex(@Path("id") long fileId);

    /** filesList */
    @GET("/api/f/files/list")
    Call<List<File>> fileFileList(@Query("folder") long folderId, @Query("fr") int firstResult, @Query("mr") int maxResults, @Query("dir") String sortdir, @Query("order") String orderBy, @Query("fileType") String fileType, @Query("details") boolean details);

    /** filesSearch */
    @GET("/api/f/files/search")
    Call<List<File>> fileFileSearch(@Query("s") String query, @Query("folder") long folderId, @Query("fr") int firstResult, @Query("mr") int maxResults, @Query("dir") String sortdir, @Query("order") String orderBy, @Query("fileType") String fileType, @Query("details") boolean details);

    /** filesGeotagged */
    @GET("/api/f/files/geotagged")
    Call<List<File>> fileFileGeotagged(@Query("folder") long folderId);

    /** crupPlaylist */
    @POST("/api/f/playlist")
    Call<Playlist> filePlaylistCrup(@Body PlaylistCrup create);

    /** deletePlaylist */
    @DELETE("/api/f/playlist/{id}")
    Call<Void> filePlaylistDelete(@Path("id") long playlistId);

    /** playlist */
    @GET("/api/f/playlist/{id}")
    Call<Playlist> filePlaylistGet(@Path("id") long playlistId);

    /** playlists */
    @GET("/api/f/playlists/list")
    Call<List<Playlist>> filePlaylists(@Query("items") boolean items, @Query("details") boolean details);

    /** videoEncode */
    @POST("/api/f/video/{id}/encode")
    Call<Void> fileVideoEncode(@Path("id") long fileId, @Query("wait") boolean wait, @Body VideoEncode encode);

    /** audioEncode */
    @POST("/api/f/audio/{id}/encode")
    Call<Void> fileAudioEncode(@Path("id") long fileId, @Query("wait") boolean wait, @Body AudioEncode encode);

    /** streamFile */
    @GET("/api/f/stream/{id}/{filename}")
    Call<ResponseBody> fileStream(@Path("id") long fileId, @Path("filename") String filename, @Query("token") String token);

    /** streamImage */
    @GET("/api/f/streamImage/{id}/{layout}/{filename}")
    Call<ResponseBody> fileStreamImage(@Path("id") long fileId, @Path("filename") String filename, @Path("layout") String layout, @Query("token") String token);

    /** streamAudio */
    @GET("/api/f/streamAudio/{id}/{filename}")
    Call<ResponseBody> fileStreamAudio(@Path("id") long fileId, @Path("filename") String filename, @Query("standard") String standard, @Query("token") String token);

    /** streamVideo */
    @GET("/api/f/streamVideo/{id}/{filename}")
    Call<ResponseBody> fileStreamVideo(@Path("id") long fileId, @Path("filename") String filename, @Query("standard") String standard, @Query("layout") String layout, @Query("ss") long startSecond, @Query("sao") Integer audioStream, @Query("token") String token);

    /** streamVideoSub */
    @GET("/api/f/streamVideoSub/{id}/{idx}")
    Call<ResponseBody> fileStreamVideoSub(@Path("id") long fileId, @Path("idx") int subIndex, @Query("ss") long start, @Query("token") String token);

    /** streamFolderZip */
    @GET("/api/f/folder/{id}/zip/{filename}")
    Call<ResponseBody> fileStreamZipFolder(@Path("id") long folderId, @Path("filename") String filename, @Query("token") String token);

    /** streamZip */
    @GET("/api/f/streamZip/{filename}")
    Call<ResponseBody> fileStreamZip(@Path("filename") String filename, @Query("fileIds") String fileIds, @Query("folderIds") String folderIds, @Query("token") String token);

    /*** fileOwnController ***/

    /** crupLink */
    @POST("/api/f/link")
    Call<Link> fileOwnLinkCreate(@Body LinkCreate create);

    /** crupLink */
    @POST("/api/f/link/{id}")
    Call<Link> fileOwnLinkUpdate(@Path("id") long linkId, @Body LinkUpdate update);

    /** crupTask */
    @POST("/api/f/task")
    Call<Task> fileOwnTaskCreate(@Body TaskCreate create);

    /** crupTask */
    @POST("/api/f/task/{id}")
    Call<Task> fileOwnTaskUpdate(@Path("id") long taskId, @Body TaskUpdate update);

    /** crupNote */
    @POST("/api/f/note")
    Call<Note> fileOwnNoteCreate(@Body NoteCreate create);

    /** crupNote */
    @POST("/api/f/note/{id}")
    Call<Note> fileOwnNoteUpdate(@Path("id") long noteId, @Body NoteUpdate update);

    /** crupStream */
    @POST("/api/f/stream")
    Call<Stream> fileOwnStreamCreate(@Body StreamCreate create);

    /** crupStream */
    @POST("/api/f/stream/{id}")
    Call<Stream> fileOwnStreamUpdate(@Path("id") long streamId, @Body StreamUpdate update);

    /*** fileConfigController ***/

    /** mediaConverterGet */
    @GET("/api/fileConfig/mediaConverter")
    Call<MediaConverterConfig> fileConfigMediaConverter();

    /** mediaConverterUpdate */
    @POST("/api/fileConfig/mediaConverter")
    Call<MediaConverterConfig> fileConfigMediaConverter(@Body MediaConverterConfig config);

    /** filesystemSynchronizationGet */
    @GET("/api/fileConfig/filesystemSynchronization")
    Call<FilesystemSynchronizationConfig> fileConfigFilesystemSynchronization();

    /** filesystemSynchronizationUpdate */
    @POST("/api/fileConfig/filesystemSynchronization")
    Call<FilesystemSynchronizationConfig> fileConfigFilesystemSynchronization(@Body FilesystemSynchronizationConfig config);

    /** jobDeleteConvertedImages */
    @POST("/api/fileConfig/deleteConvertedImages")
    Call<Void> fileConfigDeleteConvertedImages(@Query("wait") boolean wait);

    /** jobDeleteConvertedAudios */
    @POST("/api/fileConfig/deleteConvertedAudios")
    Call<Void> fileConfigDeleteConvertedAudios(@Query("wait") boolean wait);

    /** jobDeleteConvertedVideos */
    @POST("/api/fileConfig/deleteConvertedVideos")
    Call<Void> fileConfigDeleteConvertedVideos(@Query("wait") boolean wait);

    /** jobExtractAudioVideoCovers */
    @POST("/api/fileConfig/extractAudioVideoCovers")
    Call<Void> fileConfigExtractAudioVideoCoversAsync(@Query("wait") boolean wait);

    /** jobRunFileSync */
    @POST("/api/fileConfig/runFileSync")
    Call<Void> fileConfigRunFileSync(@Query("wait") boolean wait);

    /** jobRunMediaConverter */
    @POST("/api/fileConfig/runMediaConverter")
    Call<Void> fileConfigRunMediaConverter(@Query("wait") boolean wait);

}

/*
 * Offers blocking shortcuts over AlleZaClient. Each method runs the request synchronously with
 * execute() and works on body(). Retrofit returns a null body for non-2xx responses, so HTTP
 * errors show up as null values, or as a NullPointerException where a list is iterated, rather
 * than as IOException. An IOException signals only transport or conversion failures.
 */
package net.alleza.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.List;

import net.alleza.api.file.File;
import net.alleza.api.file.Folder;
import net.alleza.api.user.UserWithDetails;

import okhttp3.RequestBody;

/**
 * Convenience operations on top of the Http-Client
 */
public class AlleZaClientHelper {

    /**
     * Protected, so subclasses can issue their own calls through the same client.
     */
    protected AlleZaClient client;

    private Base64.Encoder benc = Base64.getEncoder();

    /**
     * Konstruktor.
     */
    public AlleZaClientHelper(AlleZaClient client) {
        super();
        this.client = client;
    }

    /**
     * Uploads a stream as file; the filename is sent Base64-encoded.
     */
    public File fileUpload(long folderId, String filename, InputStream is) throws IOException {
        RequestBody rb = new RequestBodyStream(null, -1L, is);
        // The filename bytes use the platform default charset before Base64. For example, "a.txt"
        // is sent as X-LM-filename "YS50eHQ=", and folder 42 is sent as X-LM-folder "42". A failed
        // upload returns null.
        return client.fileFileUpload(benc.encodeToString(filename.getBytes()), "" + folderId, rb).execute().body();
    }

    /**
     * Fetches the whole admin user list and scans it in order, returning the first case-sensitive
     * exact name match or null when none matches.
     */
    public UserWithDetails userByName(String username) throws IOException {
        List<UserWithDetails> users = client.userAdminUsers().execute().body();
        for(UserWithDetails user : users) {
            if(user.getName().equals(username)) {
                return user;
            }
        }
        return null;
    }

    public void folderDeleteAllOwn() throws IOException {
        // Lists folder 0 with hideOwn false and hideForeign true, and then filters again on the
        // own flag in the loop below.
        List<Folder> folders = client.fileFolderList(0L, false, true).execute().body();
        for(Folder f : folders) {
            if(f.getX().isOwn()) {
                // Folders flagged fssync are skipped and kept. The responses to the delete calls
                // are not checked, so a failed delete is silent.
                if(!f.isFssync()) {
                    client.fileFolderDelete(f.getId()).execute();
                }
            }
        }
    }

}

/*
 * Serves text editing and usage statistics for files. A write encodes the given text, replaces the
 * file contents on disk, refreshes size and modification time from the filesystem and reindexes
 * the file before mapping it back to the API model. A read decodes the whole file into one string.
 * Both paths load the file through the internal file service with read or write access, then
 * require it to be text-editable. Statistics gather per-type, image and converted audio and video
 * counts for the current user or, for administrators, any chosen user.
 */
package net.alleza.core.file;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.alleza.api.file.File;
import net.alleza.api.file.FileType;
import net.alleza.api.file.Text;
import net.alleza.api.stats.Stats;
import net.alleza.api.user.Authority;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.file.ServiceFile;
import net.alleza.core.api.file.ValidationFileMsg;
import net.alleza.core.file.backend.FileTypeRegistry;
import net.alleza.core.file.dao.DaoFile;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.CheckRole;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.ServiceUserInternal;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;
import net.alleza.core.utils.ServiceUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@LimboTx
public class ServiceFileImpl implements ServiceFile {

    @Autowired
    private ServiceUserInternal serviceUserInternal;
    @Autowired
    private DaoFile daoFile;
    @Autowired
    private SupporterFilesystem supporterFilesystem;
    @Autowired
    private ServiceFileInternal serviceFileInternal;
    @Autowired
    private FileTypeRegistry fileTypeRegistry;

    @Autowired @Qualifier("executorGeneral")
    private ExecutorService executor;

    @CheckAuth
    @Override
    public File fileTextWrite(long id, Text text) {
        // Defaulting happens before validation, so a missing charset is never rejected; an
        // explicit name is used as given.
        if(text.getCharset() == null) {
            text.setCharset(StandardCharsets.UTF_8.name());
        }

        ValidatorFile.validate(text);
        Charset charset = Charset.forName(text.getCharset());

        FileInt file = serviceFileInternal.getFileForWrite(id);
        ValidatorFile.validateForTextEdit(file);
        // The extension check runs before anything is written, so a disallowed extension leaves
        // the file on disk untouched.
        fileTypeRegistry.allowedToWriteExtension(StringToolkit.extractFileExtension(file.getName()));

        // The whole text is encoded into memory first. For example, "é" becomes two bytes in UTF-8
        // but one in ISO-8859-1, so the stored size depends on the charset.
        try(InputStream in = new ByteArrayInputStream(text.getContent().getBytes(charset))) {
            supporterFilesystem.updateFile(file, in);
        } catch(IOException e) {
            throw ServiceUtils.convertAndLogIOException(e, "Failed to update/write to file.");
        }

        // Size and timestamp are read back from disk after the write, because the new encoded
        // length and modification time are only known there.
        Path path = supporterFilesystem.asPath(file);
        try {
            file.setSize(Files.size(path));
            file.setTsMod(Files.getLastModifiedTime(path).toMillis());
        } catch(IOException e) {
            throw ServiceUtils.convertAndLogIOException(e, "Cannot determine filesize/modification date.");
        }

        // The reindexed instance replaces the local one, and the mapper is picked by that
        // instance's runtime class.
        file = serviceFileInternal.reindex(file);
        return fileTypeRegistry.mapper(file.getClass()).map(file, false);
    }

    private Charset resolveCharset(String charsetName) throws ValidationException {
        // A null name falls back to UTF-8, the same default the write path uses. Unknown or
        // malformed names surface as a validation error rather than a runtime exception.
        if(charsetName == null) {
            return(StandardCharsets.UTF_8);
        }

        try {
            return(Charset.forName(charsetName));
        } catch(Exception e) {
            throw new ValidationException(ValidationFileMsg.CHARSET_INVALID);
        }
    }

    @CheckAuth
    @Override
    public Text fileTextRead(long id, String charsetName) {
        Charset charset = resolveCharset(charsetName);
        FileInt file = serviceFileInternal.getFileForRead(id);
        ValidatorFile.validateForTextEdit(file);

        // The lambda cannot throw checked exceptions, so I/O errors are converted inside it.
        return supporterFilesystem.readStream(file, stream -> {
            Text txt = new Text();
            txt.setCharset(charset.name());

            try(InputStreamReader reader = new InputStreamReader(stream, charset)) {
                StringWriter sw = new StringWriter();
                char[] buffer = new char[4096];
                int charsRead = -1;
                while((charsRead = reader.read(buffer)) != -1) {
                    sw.write(buffer, 0, charsRead);
                }
                txt.setContent(sw.toString());
            } catch(IOException e) {
                throw ServiceUtils.convertAndLogIOException(e, "Error while reading text file.");
            }

            return(txt);});
    }

    @CheckAuth
    @Override
    public List<Stats> stats() {
        UserInt user = LimboSecurity.getUser();
        return stats(user);
    }

    @CheckRole(Authority.ROLE_ADMINISTRATION)
    @Override
    public List<Stats> stats(long userId) {
        // An id of 0 skips the user lookup and passes null to the statistics queries.
        UserInt user = userId == 0 ? null : serviceUserInternal.getUserByID(userId);
        return stats(user);
    }

    private List<Stats> stats(UserInt user) {
        ArrayList<Stats> result = new ArrayList<>();
        // Result order is fixed: file counts for every FileType in enum order, then image counts,
        // then converted audio, then converted video.
        for(FileType t : FileType.values()) {
            result.addAll(daoFile.statsFiles(user, t));
        }
        result.addAll(daoFile.statsImages(user));
        result.addAll(daoFile.statsConverted(user, FileType.AUDIO));
        result.addAll(daoFile.statsConverted(user, FileType.VIDEO));
        return(result);
    }
}

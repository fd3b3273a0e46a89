package org.privovo.utils.test;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.UUID;

/**
 * Test utilities for working with files. Nothing sophisticated, but in particular
 * maintains reusable and easier to remember locations for use in the different
 * unit tests.
 */
public class TestUtilIo {

    public static final String DIR_TEMP = System.getProperty("java.io.tmpdir");
    public static final String DIR_NAME_TEST = "tktestfolder";
    public static final String FILE_NAME_TEST = "yeahyeahyeah";

    /**
     * Check for the existing of the folder only. Create if required. If you
     * need a definitely clean folder, then use {@link #testDirCleanCreate()}
     * instead.
     *
     * @return The folder path after checking or creating it.
     * @throws IOException
     */
    public static Path testDirCheckCreate() throws IOException {
        Path pDirectory = Paths.get(DIR_TEMP, DIR_NAME_TEST);
        if (!Files.exists(pDirectory)) {
            Files.createDirectories(pDirectory);
        }
        return pDirectory;
    }

    /**
     * Guarantees a clean folder. If the test folder already exists, it's removed
     * including directories. Then it's recreated.
     *
     * @return The handle of folder.
     * @throws IOException
     */
    public static Path testDirCleanCreate() throws IOException {
        Path pDirectory = Paths.get(DIR_TEMP, DIR_NAME_TEST);
        if (Files.exists(pDirectory)) {
            Files.walkFileTree(pDirectory, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
        }
        Files.createDirectory(pDirectory);
        return pDirectory;
    }

    public static Path createFileHandle() throws IOException {
        Path dir = testDirCheckCreate();
        return dir.resolve(UUID.randomUUID().toString());
    }


    public static Path streamToDisk(InputStream in, boolean close) throws IOException {
        Path file = createFileHandle();
        if (close) {
            try (InputStream stream = in) {
                Files.copy(stream, file);
            }
        } else {
            Files.copy(in, file);
        }
        return file;
    }

    public static void streamReadBytes(InputStream in, long amount, boolean close) throws IOException {
        long read = 0L;
        while (read < amount && in.read() != -1) {
            read += 1;
        }
        if (close) {
            in.close();
        }
    }

}

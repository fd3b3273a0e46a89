package net.alleza.core.file;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FileNamingTest {

	@Test
	void renamerNumbersOnFromExistingSuffix() {
		FileRenamer r = new FileRenamer("photo.jpg");
		assertEquals("photo_0.jpg", r.nextFilename());
		assertEquals("photo_1.jpg", r.nextFilename());
		assertEquals("photo_4.jpg", new FileRenamer("photo_3.jpg").nextFilename());
		assertEquals("photo_0.jpg", new FileRenamer("photo_.jpg").nextFilename());
		assertEquals("a.tar_0.gz", new FileRenamer("a.tar.gz").nextFilename());
		assertEquals("README_0", new FileRenamer("README").nextFilename());
		assertEquals("my_file_0.txt", new FileRenamer("my_file.txt").nextFilename());
	}

	@Test
	void toolkitReplacesIllegalsAndCuts() {
		assertEquals("a_b_c_d_e_f_g_h_i_j_.limbonote", FilenameToolkit.normalizeToFileName("a<b>c:d\"e/f\\g|h?i*j\n", "limbonote"));
		assertEquals("x".repeat(240) + ".limbolink", FilenameToolkit.normalizeToFileName("x".repeat(300), "limbolink"));
		assertEquals("Notes_ 2024_01", FilenameToolkit.normalizeToFolderName("Notes: 2024/01"));
		assertEquals(255, FilenameToolkit.normalizeToFolderName("y".repeat(300)).length());
		assertEquals("Song.mp3", StringToolkit.toUrlName(null, "Song", "mp3"));
	}
}

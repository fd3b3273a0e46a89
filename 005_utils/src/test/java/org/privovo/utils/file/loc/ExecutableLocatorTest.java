package org.privovo.utils.file.loc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExecutableLocatorTest {

	@Test
	void systemPath() {
		Path sh = new ExecutableLocatorSystemPath().locate("sh");
		assertNotNull(sh);
		assertTrue(sh.isAbsolute() && Files.isExecutable(sh));
		assertNull(new ExecutableLocatorSystemPath().locate("no-such-program-xyz"));
	}

	@Test
	void directoryAndAll(@TempDir Path dir) throws Exception {
		Path exe = Files.createDirectories(dir.resolve("sub/bin")).resolve("prog");
		Files.createFile(exe);
		assertNull(new ExecutableLocatorDirectory(dir.toString()).locate("prog"), "not executable yet");
		exe.toFile().setExecutable(true);
		assertEquals(exe, new ExecutableLocatorDirectory(dir.toString()).locate("prog"));
		assertEquals(exe, new ExecutableLocatorAll(dir.toString()).locate("prog"));
		assertEquals(exe, new ExecutableLocatorAll(null).locate(exe.toString()));
		assertNotNull(new ExecutableLocatorAll(dir.toString()).locate("sh"));
	}

}

package net.alleza.tools.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.privovo.utils.file.loc.ExecutableLocatorAll;
import org.privovo.utils.io.DuplexStream;

class ToolShellImplTest {

	@Test
	void commandsInLinesOut() throws Exception {
		ExecutorService executor = Executors.newCachedThreadPool();
		ToolShellImpl shell = new ToolShellImpl();
		shell.setExecutableLocator(new ExecutableLocatorAll(null));
		shell.setExecutorService(executor);
		shell.init();

		List<String> lines = new CopyOnWriteArrayList<>();
		CountDownLatch closed = new CountDownLatch(1);
		DuplexStream ds = shell.startShell(lines::add, closed::countDown);
		ds.getOutputStream().write("echo hello\nls /nowhere\nexit\n".getBytes(StandardCharsets.UTF_8));
		ds.getOutputStream().flush();
		assertTrue(closed.await(10, TimeUnit.SECONDS));
		assertEquals("hello", lines.get(0));
		assertTrue(lines.get(1).contains("/nowhere"), lines.toString());

		// closing ends a shell that still runs
		CountDownLatch killed = new CountDownLatch(1);
		shell.startShell(lines::add, killed::countDown).close();
		assertTrue(killed.await(10, TimeUnit.SECONDS));
		executor.shutdownNow();
	}
}

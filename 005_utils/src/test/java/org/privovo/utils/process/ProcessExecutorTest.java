package org.privovo.utils.process;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.privovo.utils.io.DuplexStream;

class ProcessExecutorTest {

	private static final ExecutorService EXEC = Executors.newCachedThreadPool();

	@AfterAll
	static void shutdown() {
		EXEC.shutdownNow();
	}

	private static List<String> sh(String script) {
		return List.of("sh", "-c", script);
	}

	@Test
	void syncSimpleCollectsOutputAndReturnCode() throws Exception {
		ProcessResult<Void> r = new ProcessExecutorSyncSimple(EXEC, sh("echo out; echo err >&2")).exec();
		assertEquals(0, r.getReturnCode());
		assertEquals("out", r.getOutStdString().trim());
		assertEquals("err", r.getOutErrString().trim());
	}

	@Test
	void failingProcessAndAbsentProgramThrow() {
		ProcessException e = assertThrows(ProcessException.class, () -> new ProcessExecutorSyncSimple(EXEC, sh("echo bad >&2; exit 3")).exec());
		assertEquals("Process failed with RC 3. ErrorOut: bad.", e.getMessage());
		assertThrows(ProcessStartException.class, () -> new ProcessExecutorSyncSimple(EXEC, List.of("no-such-program-xyz")).exec());
	}

	@Test
	void syncCustomReturnsHandlerResultAndReportsHandlerError() throws Exception {
		ProcessExecutorSyncCustom<String> ex = new ProcessExecutorSyncCustom<>(EXEC, List.of("cat"));
		ex.inFromStream(new ByteArrayInputStream("piped".getBytes()));
		assertEquals("piped", ex.exec(in -> new String(in.readAllBytes(), StandardCharsets.UTF_8)).getResult());

		ProcessException e = assertThrows(ProcessException.class,
				() -> new ProcessExecutorSyncCustom<String>(EXEC, sh("echo x")).exec(in -> { throw new IOException("Broken pipe"); }));
		assertTrue(e.getMessage().contains("Processing error: Broken pipe"), e.getMessage());
	}

	@Test
	void clientClosingEarlyIsNoError() throws Exception {
		// yes never ends by itself: it dies from the closed pipe, which must not count as a failure
		ProcessResult<Integer> r = new ProcessExecutorSyncCustom<Integer>(EXEC, List.of("yes")).exec(in -> {
			try (in) {
				return in.read();
			}
		});
		assertEquals('y', r.getResult());
	}

	@Test
	void asyncStreams() throws Exception {
		ProcessExecutorAsync half = new ProcessExecutorAsync(EXEC, List.of("cat"));
		half.inFromStream(new ByteArrayInputStream("half".getBytes()));
		try (InputStream in = half.execHalf()) {
			assertEquals("half", new String(in.readAllBytes()));
		}
		try (DuplexStream ds = new ProcessExecutorAsync(EXEC, List.of("cat")).execFull()) {
			ds.getOutputStream().write("full".getBytes());
			ds.getOutputStream().close();
			assertEquals("full", new String(ds.getInputStream().readAllBytes()));
		}
	}

}

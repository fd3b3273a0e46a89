package net.alleza.tools.shell;

import java.util.List;
import java.util.function.Consumer;

import net.alleza.tools.ExternalToolHandler;

import org.privovo.utils.io.DuplexStream;
import org.privovo.utils.process.ProcessException;
import org.privovo.utils.process.ProcessExecutorAsync;
import org.privovo.utils.process.pumper.PumperStreamToConsumerStringLine;

public class ToolShellImpl extends ExternalToolHandler implements ToolShell {

	public ToolShellImpl() {
		super("sh");
	}

	@Override
	protected List<String> versionArgs() {
		return null;
	}

	@Override
	public DuplexStream startShell(Consumer<String> lineListener, Runnable onClosed) throws ProcessException {
		ProcessExecutorAsync pe = new ProcessExecutorAsync(executorService, cmd(List.of()));
		pe.setRedirectOutErrToOutStd(true);
		DuplexStream streams = pe.execFull();
		Process shell = pe.getProcess();
		// closing ends the shell and what it runs (the children first found, as they are reparented once the shell ends)
		DuplexStream result = new DuplexStream(streams.getInputStream(), streams.getOutputStream()) {
			@Override
			public void close() {
				List<ProcessHandle> children = shell.descendants().toList();
				shell.destroy();
				children.forEach(ProcessHandle::destroy);
				super.close();
			}
		};
		executorService.submit(() -> {
			try {
				new PumperStreamToConsumerStringLine(l, result.getInputStream(), lineListener).run();
			} finally {
				onClosed.run();
			}
		});
		return result;
	}
}

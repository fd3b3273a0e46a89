package net.alleza.tools.shell;

import java.util.function.Consumer;

import org.privovo.utils.io.DuplexStream;
import org.privovo.utils.process.ProcessException;

/**
 * Runs a shell whose InStd takes commands.
 */
public interface ToolShell {

	/**
	 * Starts a shell. Its output lines (OutStd and OutErr) go to the listener in the background.
	 * @param lineListener Gets each output line.
	 * @param onClosed Runs when the shell's output ends.
	 * @return The shell's streams: write commands (with line feeds) to its OutputStream. Close to end the shell.
	 */
	DuplexStream startShell(Consumer<String> lineListener, Runnable onClosed) throws ProcessException;
}

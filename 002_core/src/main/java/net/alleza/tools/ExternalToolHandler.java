package net.alleza.tools;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.privovo.utils.file.loc.ExecutableLocator;
import org.privovo.utils.process.ProcessException;
import org.privovo.utils.process.ProcessExecutorSyncSimple;
import org.privovo.utils.process.ProcessStartException;

/**
 * Base of the handlers of an external program: locates its executable (a full path if set, else the
 * default name) and builds the command lines the handlers run.
 */
public abstract class ExternalToolHandler {

	protected Logger l = LogManager.getLogger(getClass());

	/** Name of the tool and default name of its executable. */
	private final String name;
	private ExecutableLocator executableLocator;
	protected ExecutorService executorService;
	private String fullPath;
	/** The located executable, null if the tool is not available. */
	private Path executable;
	private String version;

	protected ExternalToolHandler(String name) {
		this.name = name;
	}

	/**
	 * Locates the executable and reads the tool's version.
	 * @throws ToolException If the executable is not found or doesn't run.
	 */
	public void init() throws ToolException {
		String exe = fullPath == null || fullPath.isEmpty() ? name : fullPath;
		executable = executableLocator.locate(exe);
		if (executable == null) {
			throw new ToolException("Executable not found: " + exe + ".");
		}
		List<String> versionArgs = versionArgs();
		if (versionArgs == null) {
			return;
		}
		try {
			List<String> lines = new ProcessExecutorSyncSimple(executorService, cmd(versionArgs)).exec().getOutStdLines();
			version = lines.isEmpty() ? "" : lines.get(0);
		} catch (ProcessException e) {
			executable = null;
			throw new ToolException("Executable " + exe + " doesn't run. " + e.getMessage(), e);
		}
	}

	/** Arguments that make the tool print its version first, null if it has none. */
	protected List<String> versionArgs() {
		return List.of("-version");
	}

	/**
	 * @return The command: the executable followed by the arguments.
	 * @throws ProcessException If the tool is not available.
	 */
	protected List<String> cmd(List<String> args) throws ProcessException {
		if (executable == null) {
			throw new ProcessStartException("Tool not available: " + name + ".");
		}
		List<String> result = new ArrayList<>();
		result.add(executable.toString());
		result.addAll(args);
		return result;
	}

	public boolean isAvailable() {
		return executable != null;
	}

	public String getName() {
		return name;
	}

	public Path getExecutable() {
		return executable;
	}

	public String getVersion() {
		return version;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public void setExecutableLocator(ExecutableLocator executableLocator) {
		this.executableLocator = executableLocator;
	}

	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}
}

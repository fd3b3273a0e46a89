/*
 * Shell sessions of the console: each runs the ToolShell, takes messages as command lines and passes each output line to
 * its listener. A session ends when its shell ends or it is killed.
 */
package net.alleza.core.shell;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.user.Authority;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.shell.ServiceShell;
import net.alleza.core.api.shell.ShellListener;
import net.alleza.core.security.CheckRole;
import net.alleza.core.utils.ServiceUtils;
import net.alleza.tools.shell.ToolShell;

import org.privovo.utils.io.DuplexStream;
import org.springframework.beans.factory.annotation.Autowired;

public class ServiceShellImpl implements ServiceShell {

	@Autowired
	private ToolShell toolShell;

	private Map<String, DuplexStream> sessions = new ConcurrentHashMap<>();

	@Override
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	public String startSession(ShellListener listener) {
		String id = UUID.randomUUID().toString();
		try {
			sessions.put(id, toolShell.startShell(listener::onShellLine, () -> {
				ServiceUtils.closeQuiet(sessions.remove(id));
				listener.onShellClosed();
			}));
		} catch (IOException e) {
			throw ServiceUtils.convertAndLogIOException(e, "Cannot start the shell.");
		}
		return id;
	}

	@Override
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	public void sendMessage(String sessionId, String message) {
		DuplexStream shell = sessions.get(sessionId);
		if (shell == null) {
			throw new NotFoundException(Item.DATA, Property.ID, sessionId);
		}
		try {
			OutputStream out = shell.getOutputStream();
			out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			throw ServiceUtils.convertAndLogIOException(e, "Cannot write to the shell.");
		}
	}

	@Override
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	public void killSession(String sessionId) {
		ServiceUtils.closeQuiet(sessions.remove(sessionId));
	}
}

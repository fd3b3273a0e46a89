/*
 * Opens shell sessions bound to a ShellListener, then sends messages to them or kills them by the
 * returned session id.
 */
package net.alleza.core.api.shell;

public interface ServiceShell {

    String startSession(ShellListener listener);
    
    void sendMessage(String sessionId, String message);
    
    void killSession(String sessionId);

}

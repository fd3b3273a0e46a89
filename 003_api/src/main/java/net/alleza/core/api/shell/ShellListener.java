/*
 * Callback for each shell line and for the shell closing.
 */
package net.alleza.core.api.shell;

public interface ShellListener {

    void onShellLine(String line);
    
    void onShellClosed();
}

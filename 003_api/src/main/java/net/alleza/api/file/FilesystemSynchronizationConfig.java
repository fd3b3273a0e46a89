package net.alleza.api.file;

public class FilesystemSynchronizationConfig {

    private boolean enabled;
    private String cron;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    @Override
    public String toString() {
        return "FilesystemSynchronizationConfig [enabled=" + enabled + ", cron=" + cron + "]";
    }
}

/*
 * Carries the three fields that Jackson binds from the update/news JSON in
 * ServiceSystemImpl.checkForUpdates, using the default constructor and setters.
 */
package net.alleza.core.system;

/**
 * DTO for version check.
 */
public class VersionCheckResponse {

    private String latestVersion;

    private String latestNewsTitle;

    private String latestNewsText;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestNewsTitle() {
        return latestNewsTitle;
    }

    public void setLatestNewsTitle(String latestNewsTitle) {
        this.latestNewsTitle = latestNewsTitle;
    }

    public String getLatestNewsText() {
        return latestNewsText;
    }

    public void setLatestNewsText(String latestNewsText) {
        this.latestNewsText = latestNewsText;
    }

    /**
     * True when any field is absent or JSON null; the caller then stores none of the three values.
     */
    public boolean hasNullValues() {
        return latestVersion == null || latestNewsTitle == null || latestNewsText == null;
    }

    @Override
    public String toString() {
        return "VersionCheckResponse [latestVersion=" + latestVersion + ", latestNewsTitle=" + latestNewsTitle
                + ", latestNewsText=" + latestNewsText + "]";
    }
}

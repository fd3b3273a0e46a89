/*
 * Reports identity and status information for this server instance and lists readable directories
 * for filesystem browsing. init runs once after injection and loads or creates a persistent
 * instance UUID, then increments a stored boot counter, so infoExtended and the update request
 * always see both values set. init also schedules checkForUpdates, which fetches a small
 * update/news JSON document and caches its three fields as system settings. Every info or
 * infoExtended call reads those cached settings back through getLatestVersionInfo, so the reported
 * latest version is only as fresh as the last successful check.
 */
package net.alleza.core.system;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.annotation.PostConstruct;

import net.alleza.api.Api;
import net.alleza.api.system.BrowsePath;
import net.alleza.api.system.Info;
import net.alleza.api.system.InfoExtended;
import net.alleza.api.system.InfoLatest;
import net.alleza.api.user.Authority;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.api.scheduler.ServiceScheduler;
import net.alleza.core.api.system.ServiceSystem;
import net.alleza.core.security.CheckRole;
import net.alleza.core.setting.ServiceSettingInt;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class ServiceSystemImpl implements ServiceSystem {

    /**
     * System setting keys under which the instance UUID and boot count persist across restarts.
     */
    private static final String SETTING_UUID = "lm.uuid";

    private static final String SETTING_BOOT = "lm.boot";

    /**
     * Fixed product descriptors that infoCommon copies into every Info result.
     */
    private static final String INFO_PRODUCT = "AlleZaServer";

    private static final String INFO_DESC = "Your own home and media server with HTTP and DLNA support.";

    private static final String INFO_MANU = "Acme Software";

    private static final String INFO_MANU_URL = "https://media-server.example";

    /**
     * Setting keys holding the last fetched update/news values; checkForUpdates writes them and
     * getLatestVersionInfo reads them.
     */
    private static final String SETTING_LATEST_VERSION = "latestVersion";

    private static final String SETTING_LATEST_NEWS_TITLE = "latestNewsTitle";

    private static final String SETTING_LATEST_NEWS_TEXT = "latestNewsText";

    /**
     * Connect and read timeouts in milliseconds, so an unresponsive endpoint ends the check after
     * about 5 s to connect and 5 s per blocked read.
     */
    private static final int CHECK_UPDATE_CONNECTION_TIMEOUT = 5000;

    private static final int CHECK_UPDATE_READ_TIMEOUT = 5000;

    private static final String CHECK_UPDATE_CONNECTION_URL = "https://media-server.example/news.json";

    private static final String SCHEDULER_ID = "SystemUpdateCheck";

    @Value("${lm.name}")
    private String lmName;

    @Value("${lm.version}")
    private String lmVersion;

    @Value("${lm.updateCheck}")
    private boolean updateCheck;

    @Autowired
    private LanguageProvider languageProvider;

    @Autowired
    private ServiceSettingInt serviceSetting;

    @Autowired
    private ServiceScheduler serviceScheduler;

    /**
     * Set once in init, from settings or freshly generated; sent in the update User-Agent and
     * returned by infoExtended.
     */
    private String uuid;

    /**
     * Stays 0 when no count is stored yet; otherwise init sets it to the stored count plus one.
     */
    private long bootCounter = 0;

    @PostConstruct
    public void init() {
        uuid = serviceSetting.getSystemString(SETTING_UUID);
        // Generate and store UUID if not set.
        if (uuid == null || uuid.isEmpty()) {
            // Persisting the new UUID at once keeps the same identity on every later start.
            uuid = UUID.randomUUID().toString();
            serviceSetting.crupSystemString(SETTING_UUID, uuid);
        }
        // Increment boot counter
        String bootString = serviceSetting.getSystemString(SETTING_BOOT);
        // Example: a stored "4" gives bootCounter 5 and "5" is written back, while a missing value
        // leaves 0. A non-numeric stored value makes Long.parseLong throw out of init.
        if (bootString != null && !bootString.isEmpty()) {
            bootCounter = Long.parseLong(serviceSetting.getSystemString(SETTING_BOOT)) + 1;
        }
        // Written even when the counter is 0, so the first start stores "0" and the next start
        // yields 1.
        serviceSetting.crupSystemString(SETTING_BOOT, "" + bootCounter);
        // Start update checker scheduler
        serviceScheduler.schedule(SCHEDULER_ID, this::checkForUpdates, 120, (24 * 60 * 60));
    }

    /**
     * Fills the fields shared by Info and InfoExtended; latest-version data comes from stored
     * settings, not from a live request.
     */
    private void infoCommon(Info result) {
        result.setName(lmName);
        result.setProduct(INFO_PRODUCT);
        result.setVersion(lmVersion);
        result.setDescription(INFO_DESC);
        result.setManufacturer(INFO_MANU);
        result.setManufacturerUrl(INFO_MANU_URL);
        result.setApi(Api.getLatest().getLevel());
        result.setInfoLatest(getLatestVersionInfo());
        result.setLanguages(languageProvider.getSupportedLanguages());
    }

    @Override
    public Info info() {
        Info result = new Info();
        infoCommon(result);
        return result;
    }

    /**
     * Adds instance identity and runtime details to the common fields. A missing OS name becomes
     * "Unknown" and a missing OS version becomes "0.0", while arch and Java values pass through
     * unchanged and may be null.
     */
    public InfoExtended infoExtended() {
        InfoExtended result = new InfoExtended();
        infoCommon(result);
        result.setUuid(uuid);
        result.setBoot(bootCounter);
        result.setOsName(System.getProperty("os.name"));
        if (result.getOsName() == null || result.getOsName().isEmpty())
            result.setOsName("Unknown");
        result.setOsVersion(System.getProperty("os.version"));
        if (result.getOsVersion() == null || result.getOsVersion().isEmpty())
            result.setOsVersion("0.0");
        result.setOsArch(System.getProperty("os.arch"));
        result.setJavaVersion(System.getProperty("java.version"));
        result.setJavaVendor(System.getProperty("java.vendor"));
        return result;
    }

    /**
     * Needs the administration role and returns at once. A separate thread waits 3 seconds and
     * then calls System.exit(0), so the caller gets its response before the JVM stops.
     */
    @CheckRole(Authority.ROLE_ADMINISTRATION)
    public void shutdown() {
        Loggy.SYSTEM.info("AlleZa shutdown requested. Shutting down in 3 seconds.");
        new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupt only cuts the wait short; the exit still follows.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // Don't care.
                }
                System.exit(0);
            }
        }.start();
    }

    /**
     * Each field is null until a check has succeeded and stored it.
     */
    private InfoLatest getLatestVersionInfo() {
        InfoLatest result = new InfoLatest();
        result.setVersion(serviceSetting.getSystemString(SETTING_LATEST_VERSION));
        result.setNewsTitle(serviceSetting.getSystemString(SETTING_LATEST_NEWS_TITLE));
        result.setNewsText(serviceSetting.getSystemString(SETTING_LATEST_NEWS_TEXT));
        return result;
    }

    /**
     * Invoked by the scheduler, first about 120 after start and then every 86400 (one day), and
     * does nothing when lm.updateCheck is false. Any exception is caught and logged as a warning,
     * so a failed check never reaches the scheduler. The stack trace is attached only when debug
     * logging is on.
     */
    public void checkForUpdates() {
        if (!updateCheck)
            return;

        Loggy.SYSTEM.debug("Checking for updates/news.");

        try {
            String json = downloadUpdateInformation();
            Loggy.SYSTEM.debug("Downloaded update/news response: " + json);

            ObjectMapper mapper = new ObjectMapper();
            // Extra keys in the response are ignored instead of failing deserialization.
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            VersionCheckResponse versionCheckResponse = mapper.readValue(json, VersionCheckResponse.class);
            // All three fields must be present; a partial response leaves every stored value
            // unchanged, so no single field gets out of step with the others.
            if (versionCheckResponse.hasNullValues()) {
                Loggy.SYSTEM.warn("Checking for updates/news failed. No information available in response: " + json);
            } else {
                serviceSetting.crupSystemString(SETTING_LATEST_VERSION, versionCheckResponse.getLatestVersion());
                serviceSetting.crupSystemString(SETTING_LATEST_NEWS_TITLE, versionCheckResponse.getLatestNewsTitle());
                serviceSetting.crupSystemString(SETTING_LATEST_NEWS_TEXT, versionCheckResponse.getLatestNewsText());
                // Plain string comparison after trimming, so any difference, older or newer, logs
                // the notice; "1.2.0" against "1.2" also counts as different.
                if (!lmVersion.trim().equals(versionCheckResponse.getLatestVersion().trim()))
                    Loggy.SYSTEM.info("Your AlleZa version isn't up to date (Yours: " + lmVersion + ", Latest: " + versionCheckResponse.getLatestVersion() + "). Check out the latest and greatest at http://media-server.example");
            }
        } catch (Exception e) {
            if (Loggy.SYSTEM.isDebugEnabled())
                Loggy.SYSTEM.warn("Checking for updates/news failed: " + e.getClass().getName() + " " + e.getMessage(), e);
            else
                Loggy.SYSTEM.warn("Checking for updates/news failed: " + e.getClass().getName() + " " + e.getMessage());
        }
    }

    /**
     * Reads the whole response body with the platform default charset and joins the lines without
     * separators, so "{\n}" becomes "{}", which JSON parsing tolerates. An IOException goes up to
     * checkForUpdates. The User-Agent carries the version, Java and OS details, the user language
     * and the instance UUID.
     */
    private String downloadUpdateInformation() throws IOException {
        StringBuilder sb = new StringBuilder();
        URL url = new URL(CHECK_UPDATE_CONNECTION_URL);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(CHECK_UPDATE_CONNECTION_TIMEOUT);
        connection.setReadTimeout(CHECK_UPDATE_READ_TIMEOUT);
        connection.setRequestProperty("User-Agent", "AlleZa/" + lmVersion
                + " (Java/" + System.getProperty("java.version")
                + ", " + System.getProperty("os.name")
                + " " + System.getProperty("os.version")
                + ", " + System.getProperty("os.arch")
                + ", " + System.getProperty("user.language")
                + ", " + uuid
                + ")"
        );
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            String inputLine;
            while ((inputLine = in.readLine()) != null)
                sb.append(inputLine);
        }
        return sb.toString();
    }

    /**
     * Needs the filesystem access role. A null or empty path lists filesystem roots; otherwise it
     * lists the direct children of path. Only readable directories are kept, sorted by File's
     * natural pathname order. A path that does not exist or is not a directory makes listFiles
     * return null, so the result is an empty list.
     */
    @CheckRole(Authority.ROLE_ACCESS_FILESYSTEM)
    public List<BrowsePath> browsePath(String path) {
        List<BrowsePath> result = new ArrayList<BrowsePath>();
        File[] resultFolders = null;
        try {
            if (path == null || path.isEmpty()) {
                // No path, find root folders
                resultFolders = File.listRoots();
            } else {
                // Path specified
                File file = new File(path);
                resultFolders = file.listFiles();
            }

            if (resultFolders != null) {
                Arrays.sort(resultFolders);
                for (File f : resultFolders) {
                    if (f.isDirectory() && f.canRead()) {
                        BrowsePath folder = new BrowsePath();
                        // Roots such as "/" have an empty getName, so their canonical path serves
                        // as the display name.
                        folder.setName((f.getName() != null && !f.getName().isEmpty()) ? f.getName() : f.getCanonicalPath());
                        folder.setPath(f.getCanonicalPath());
                        result.add(folder);
                    }
                }
            }
            return result;
        } catch (IOException e) {
            // Failures from getCanonicalPath surface as a SystemException with the FILE_ACCESS
            // message and the cause attached.
            throw new SystemException(SystemMsg.FILE_ACCESS, new Object[]{e.getMessage()}, e);
        }
    }
}

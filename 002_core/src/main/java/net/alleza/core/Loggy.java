/*
 * Holds the shared log4j loggers as constants, so every class logs under the same fixed category
 * names.
 */
package net.alleza.core;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Collection of LogManager.getLogger() calls as constants.
 *
 */
public abstract class Loggy {
    /**
     * A private constructor on an abstract class means no instance can be made and no outside
     * class can extend it.
     */
    private Loggy() {
    }

    // SYSTEM

    public static final Logger SYSTEM = LogManager.getLogger("lm.system");
    /**
     * Log4j names form a tree split on dots, so "lm.system.net" is a child of "lm.system" and
     * takes its level and appenders unless configured on its own.
     */
    public static final Logger SYSTEM_NET = LogManager.getLogger("lm.system.net");
    public static final Logger SYSTEM_CERT = LogManager.getLogger("lm.system.cert");
    public static final Logger SYSTEM_CERT_ACME = LogManager.getLogger("lm.system.cert.acme");
    public static final Logger SYSTEM_SCHEDULER = LogManager.getLogger("lm.system.scheduler");
    public static final Logger SYSTEM_ASYNC = LogManager.getLogger("lm.system.async");
    public static final Logger SYSTEM_TEMPLATING = LogManager.getLogger("lm.system.templating");
    public static final Logger SYSTEM_FILESYSTEM = LogManager.getLogger("lm.system.filesystem");
    public static final Logger SYSTEM_BINSTORE = LogManager.getLogger("lm.system.binstore");
    public static final Logger SYSTEM_FILE = LogManager.getLogger("lm.system.file");
    public static final Logger SYSTEM_MEDIA = LogManager.getLogger("lm.system.media");
    /**
     * The MEDIA_ENCODING_ constants sit in the tree under "lm.system.media", so they follow
     * SYSTEM_MEDIA's settings by default.
     */
    public static final Logger MEDIA_ENCODING_IMAGE = LogManager.getLogger("lm.system.media.image");
    public static final Logger MEDIA_ENCODING_VIDEO = LogManager.getLogger("lm.system.media.video");
    public static final Logger MEDIA_ENCODING_AUDIO = LogManager.getLogger("lm.system.media.audio");
    public static final Logger SYSTEM_UPDATE = LogManager.getLogger("lm.system.update");
    public static final Logger SYSTEM_GUI = LogManager.getLogger("lm.system.gui");

    // TOOLS

    public static final Logger TOOLS = LogManager.getLogger("lm.tools");

    // FILELOG

    public static final Logger FILE_IOT = LogManager.getLogger("file.iot");
    /**
     * The "file." names form a tree apart from "lm.", so these loggers can be routed to their own
     * outputs without picking up settings from "lm.system".
     */
    public static final Logger FILE_MEDIA = LogManager.getLogger("file.media");
    public static final Logger FILE_AUTH = LogManager.getLogger("file.auth");
}

package net.alleza.api.common;

public enum OptionExists {
    OVERWRITE, RENAME
}

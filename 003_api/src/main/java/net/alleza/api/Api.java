package net.alleza.api;

/**
 * Level of the client API the server offers.
 */
public enum Api {
    LEVEL_9(9);

    private int level;

    private Api(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public static Api getLatest() {
        return values()[values().length - 1];
    }
}

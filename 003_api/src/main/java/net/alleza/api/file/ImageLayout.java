package net.alleza.api.file;

/**
 * Sizes of derived images. Thumbs are cropped to a square; full images fit into a box. CUSTOM is the original.
 */
public enum ImageLayout {
    CUSTOM(0, 0, false, false), THUMB_S(100, 100, true, true), THUMB_M(200, 200, true, true),
    FULL_M(1280, 1280, false, false), FULL_L(1920, 1920, false, false);

    public static final ImageLayout[] VALUES_THUMB = { THUMB_S, THUMB_M };
    public static final ImageLayout[] VALUES_FULL = { FULL_M, FULL_L };

    private int width;
    private int height;
    private boolean crop;
    private boolean thumb;

    private ImageLayout(int width, int height, boolean crop, boolean thumb) {
        this.width = width;
        this.height = height;
        this.crop = crop;
        this.thumb = thumb;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isThumb() {
        return thumb;
    }
}

package net.alleza.api.file;

public class ImageFormat {

    private boolean original;
    private CodecImage imageCodec;
    private long size;
    private ImageLayout layout;

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public CodecImage getImageCodec() {
        return imageCodec;
    }

    public void setImageCodec(CodecImage imageCodec) {
        this.imageCodec = imageCodec;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public ImageLayout getLayout() {
        return layout;
    }

    public void setLayout(ImageLayout layout) {
        this.layout = layout;
    }
}

package net.alleza.api.file;

public class VideoEncode {

    private StandardVideo standard;
    private LayoutVideo layout;

    public VideoEncode() {
    }

    public VideoEncode(StandardVideo standard, LayoutVideo layout) {
        this.standard = standard;
        this.layout = layout;
    }

    public StandardVideo getStandard() {
        return standard;
    }

    public void setStandard(StandardVideo standard) {
        this.standard = standard;
    }

    public LayoutVideo getLayout() {
        return layout;
    }

    public void setLayout(LayoutVideo layout) {
        this.layout = layout;
    }

    @Override
    public String toString() {
        return "VideoEncode [standard=" + standard + ", layout=" + layout + "]";
    }
}

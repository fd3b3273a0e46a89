package net.alleza.api.file;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.ArrayList;
import java.util.List;

public class Image extends File {

    private double locX;
    private double locY;
    private double aspect;
    private List<ImageFormat> formats = new ArrayList<>();

    public double getLocX() {
        return locX;
    }

    public void setLocX(double locX) {
        this.locX = locX;
    }

    public double getLocY() {
        return locY;
    }

    public void setLocY(double locY) {
        this.locY = locY;
    }

    public double getAspect() {
        return aspect;
    }

    public void setAspect(double aspect) {
        this.aspect = aspect;
    }

    public List<ImageFormat> getFormats() {
        return formats;
    }

    public void setFormats(List<ImageFormat> formats) {
        this.formats = formats;
    }

    public void addFormat(ImageFormat item) {
        formats.add(item);
    }

    @JsonIgnore
    public ImageFormat getFormatOriginal() {
        return formats.stream().filter(ImageFormat::isOriginal).findFirst().orElse(null);
    }
}

package net.alleza.api.file;

public class AudioEncode {

    private StandardAudio standard;

    public AudioEncode() {
    }

    public AudioEncode(StandardAudio standard) {
        this.standard = standard;
    }

    public StandardAudio getStandard() {
        return standard;
    }

    public void setStandard(StandardAudio standard) {
        this.standard = standard;
    }

    @Override
    public String toString() {
        return "AudioEncode [standard=" + standard + "]";
    }
}

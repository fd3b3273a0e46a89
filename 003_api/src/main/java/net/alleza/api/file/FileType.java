package net.alleza.api.file;

public enum FileType {
    FILE, SIMPLE, AUDIO, VIDEO, IMAGE, LINK, NOTE, TASK, STREAM
}

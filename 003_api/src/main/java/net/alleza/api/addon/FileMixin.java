package net.alleza.api.addon;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import net.alleza.api.file.Audio;
import net.alleza.api.file.File;
import net.alleza.api.file.Image;
import net.alleza.api.file.Video;
import net.alleza.api.file.own.Link;
import net.alleza.api.file.own.Note;
import net.alleza.api.file.own.Stream;
import net.alleza.api.file.own.Task;

/**
 * Jackson mix-in for File: the kind of file is read from its "type" (a FileType name), which File
 * writes itself. So the same mapping serves writing (server) and reading (client).
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true,
        defaultImpl = File.class)
@JsonSubTypes({ @JsonSubTypes.Type(value = File.class, names = { "FILE", "SIMPLE" }),
        @JsonSubTypes.Type(value = Audio.class, name = "AUDIO"), @JsonSubTypes.Type(value = Video.class, name = "VIDEO"),
        @JsonSubTypes.Type(value = Image.class, name = "IMAGE"), @JsonSubTypes.Type(value = Link.class, name = "LINK"),
        @JsonSubTypes.Type(value = Note.class, name = "NOTE"), @JsonSubTypes.Type(value = Task.class, name = "TASK"),
        @JsonSubTypes.Type(value = Stream.class, name = "STREAM") })
public abstract class FileMixin {
}

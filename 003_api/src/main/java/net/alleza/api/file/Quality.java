package net.alleza.api.file;

public enum Quality {
    LOW, NORMAL
}

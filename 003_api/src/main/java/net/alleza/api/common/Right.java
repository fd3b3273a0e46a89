package net.alleza.api.common;

public enum Right {
    READ, WRITE
}

package net.alleza.api.exception;

public enum Property {
    ID, NAME
}

package net.alleza.api.user;

public enum ResourceType {
    FILE, FOLDER
}

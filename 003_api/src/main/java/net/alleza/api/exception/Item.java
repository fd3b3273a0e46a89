package net.alleza.api.exception;

import net.alleza.core.api.ex.msg.UserMsg;

/**
 * What was not found or already exists; with the Property and value it was looked for by.
 */
public enum Item implements UserMsg {
    AUDIO, BOOKMARK, COVER, DATA, FILE, FOLDER, JOB, LABEL, NOTE, PLAYLIST, SUBTITLE, TODO, TOKEN, USER;

    @Override
    public int getParams() {
        return 2;
    }
}

/*
 * Holds an account's version number, an enabled flag and a session id, each read and written
 * through plain accessors.
 */
package com.quarovia.elap.model;

public class Account {

    private int Version;
    private boolean IsEnable;
    private String SessionId;

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public boolean isEnable() {
        return IsEnable;
    }

    public void setEnable(boolean enable) {
        IsEnable = enable;
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }
}

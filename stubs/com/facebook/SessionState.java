// Stand-in for the Facebook SDK: the state of a session.
package com.facebook;

public enum SessionState {
    OPENING, OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}

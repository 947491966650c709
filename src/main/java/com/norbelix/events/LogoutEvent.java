/*
 * Event carrying a single logout flag, read through getLogout.
 */
package com.norbelix.events;

public class LogoutEvent {
    private final boolean mLogout;

    public LogoutEvent(boolean logout) {
        mLogout = logout;
    }

    public boolean getLogout() {
        return mLogout;
    }
}

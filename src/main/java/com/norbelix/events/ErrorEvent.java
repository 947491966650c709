/*
 * Event carrying an error message and the StatusResponse it came with; only the message has a
 * getter.
 */
package com.norbelix.events;

import com.norbelix.models.StatusResponse;

public class ErrorEvent {
    private final String mMessage;
    private final StatusResponse mResponse;

    public ErrorEvent(String message, StatusResponse response) {
        mMessage = message;
        mResponse = response;
    }

    public String getMessage() {
        return mMessage;
    }
}

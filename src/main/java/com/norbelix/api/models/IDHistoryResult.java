package com.norbelix.api.models;

import java.util.List;

/**
 * A page of the user's track identification history.
 */
public class IDHistoryResult {
    public List<IDHistoryResultObject> objects;
}

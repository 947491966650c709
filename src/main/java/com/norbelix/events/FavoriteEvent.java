package com.norbelix.events;

public class FavoriteEvent {
    private final boolean mIsFavorite;
    private final boolean mSuccess;

    /**
     * @param isFavorite the favourite state the sample ends in
     * @param success    whether the server call succeeded
     */
    public FavoriteEvent(boolean isFavorite, boolean success) {
        mIsFavorite = isFavorite;
        mSuccess = success;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}

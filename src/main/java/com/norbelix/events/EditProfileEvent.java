package com.norbelix.events;

import com.norbelix.models.UserProfile;

/**
 * Posted when the own profile enters or leaves edit mode.
 */
public class EditProfileEvent {
    private final UserProfile mProfile;
    private final boolean mEditing;

    public EditProfileEvent(UserProfile profile, boolean editing) {
        mProfile = profile;
        mEditing = editing;
    }

    public UserProfile getProfile() {
        return mProfile;
    }

    public boolean isEditing() {
        return mEditing;
    }
}

package com.norbelix.objects;

/**
 * One row of a settings screen: its id (an R.id.setting_* value), the section it is listed under
 * (an R.id.setting_section_* value), its title and optional details shown under the title.
 */
public class Setting {

    private final int mId;
    private final int mSectionId;
    private final int mTitleRes;
    private final String mDetails;
    private boolean mEnabled = true;

    public Setting(int id, int sectionId, int titleRes) {
        this(id, sectionId, titleRes, null);
    }

    public Setting(int id, int sectionId, int titleRes, String details) {
        mId = id;
        mSectionId = sectionId;
        mTitleRes = titleRes;
        mDetails = details;
    }

    public int getId() {
        return mId;
    }

    public int getSectionId() {
        return mSectionId;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public String getDetails() {
        return mDetails;
    }

    /**
     * A disabled row is shown but cannot be tapped.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * A row with a check box.
     */
    public static class CheckableSetting extends Setting {

        private final boolean mChecked;

        public CheckableSetting(int id, int sectionId, int titleRes, boolean checked) {
            super(id, sectionId, titleRes);
            mChecked = checked;
        }

        public boolean isChecked() {
            return mChecked;
        }
    }
}

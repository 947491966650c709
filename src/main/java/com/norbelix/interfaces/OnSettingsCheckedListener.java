package com.norbelix.interfaces;

/**
 * Told when the check box of a settings row is toggled.
 */
public interface OnSettingsCheckedListener {
    void onSettingCheckedChanged(int id, boolean isChecked);
}

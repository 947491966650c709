package com.norbelix.listeners;

/**
 * Handles the back button before the activity does.
 */
public interface OnBackPressedListener {
    /**
     * @return true when the press was handled and the activity should not go back
     */
    boolean onBackPressed();
}

package com.norbelix.activities;

/**
 * Shell so that the screens opening it compile; its job fills it in.
 */
public class ArtistActivity extends BaseActivity {
}

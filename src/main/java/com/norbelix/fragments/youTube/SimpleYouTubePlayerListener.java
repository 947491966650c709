package com.norbelix.fragments.youTube;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

/**
 * A player listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class SimpleYouTubePlayerListener extends AbstractYouTubePlayerListener {
}

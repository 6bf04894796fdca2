package com.raltadex.kouyu.start;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's media player (robolectric.properties): Robolectric's plays only a source that a test
 * describes; one that none does plays as the app's short sounds do, for a tenth of a second.
 */
@Implements(MediaPlayer.class)
public class ShadowSoundPlayer extends ShadowMediaPlayer {
    @Override
    public void doSetDataSource(DataSource source) {
        if (getMediaInfo(source) == null) {
            addMediaInfo(source, new MediaInfo(100, 0));
        }
        super.doSetDataSource(source);
    }
}

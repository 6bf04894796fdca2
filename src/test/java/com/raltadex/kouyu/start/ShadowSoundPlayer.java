package com.raltadex.kouyu.start;

import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The host's media player (robolectric.properties): Robolectric's plays only a source that a test
 * describes; one that none does plays as the app's short sounds do, for a tenth of a second. A file
 * given by its path is opened first, as the platform does, so a missing one fails in setDataSource.
 */
@Implements(MediaPlayer.class)
public class ShadowSoundPlayer extends ShadowMediaPlayer {
    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        // The scheme tells a local path from a content or network source; only a local one is
        // opened here.
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            // Opening and closing at once makes a missing file throw FileNotFoundException here,
            // before Robolectric records the source.
            new FileInputStream(uri.getScheme() == null ? path : uri.getPath()).close();
        }
        super.setDataSource(path);
    }

    @Override
    public void doSetDataSource(DataSource source) {
        if (getMediaInfo(source) == null) {
            // A duration of 100 ms and no preparation delay, for any source that no test has
            // described.
            addMediaInfo(source, new MediaInfo(100, 0));
        }
        super.doSetDataSource(source);
    }
}

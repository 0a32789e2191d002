/*
 * Tests of adding a song to the preview: pick it in AddMusicActivity, trim it with ffmpeg into
 * temp_audio.mp3, play it in PreviewActivity, and delete it to get the theme track back. The
 * players are private fields read by name through reflection: mp in AddMusicActivity and mPlayer
 * in PreviewActivity. Durations are measured with ffprobe on the device's two test songs (20 s and
 * 30 s). A failing decode must leave the screen open, show a toast and write no output file.
 */
package com.example.aspiration_pc11.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.aspiration_pc11.moviemaker.activity.AddMusicActivity;
import com.example.aspiration_pc11.moviemaker.activity.PreviewActivity;
import com.example.aspiration_pc11.moviemaker.host.Device;
import com.example.aspiration_pc11.moviemaker.model.MusicData;
import com.example.aspiration_pc11.moviemaker.utils.Constants;
import com.example.aspiration_pc11.moviemaker.view.VideoSliceSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class MusicTest extends AppTest {

    /**
     * Reads a private MediaPlayer field by name; the string must match the activity's field, or
     * getField fails.
     */
    private static MediaPlayer player(Object activity, String field) {
        return ReflectionHelpers.getField(activity, field);
    }

    /** Taps the song's row; its player plays and the bar spans the song. */
    private static void play(AddMusicActivity music, int position, File song) {
        View row = row(music.findViewById(R.id.audio_recyclerview), position);
        assertEquals(song.getName(), ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        row.performClick();
        assertTrue(player(music, "mp").isPlaying());
        VideoSliceSeekBar bar = music.findViewById(R.id.seek_bar);
        // The right handle is in milliseconds and must span the whole song, within 100 ms of the
        // ffprobe duration.
        assertEquals(Device.ffprobeDuration(song), bar.getRightProgress(), 100);
    }

    @Test
    public void aSongTrimmedFromFiveSecondsPlaysInThePreviewAndDeleteBringsTheThemeTrackBack() {
        // Selects the first three photos on the device so the preview has frames to render.
        pick(0, 1, 2);
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = controller.get();
        render();
        preview.findViewById(R.id.music).performClick();
        View addMusic = preview.findViewById(R.id.add_music);
        assertEquals(View.VISIBLE, addMusic.getVisibility());
        addMusic.performClick();
        AddMusicActivity music = (AddMusicActivity) Device.startNext();
        RecyclerView list = music.findViewById(R.id.audio_recyclerview);
        // The device holds two songs; row 0 is the 20 s song and row 1 the 30 s song.
        assertEquals(2, list.getAdapter().getItemCount());

        play(music, 1, Device.song30());
        MediaPlayer first = player(music, "mp");
        play(music, 0, Device.song20());
        // Choosing another song ends the previous player, so its shadow reports END rather than a
        // second player running on.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        View playPause = music.findViewById(R.id.btn_play_pause);
        playPause.performClick();
        assertFalse(player(music, "mp").isPlaying());
        playPause.performClick();
        assertTrue(player(music, "mp").isPlaying());
        ((VideoSliceSeekBar) music.findViewById(R.id.seek_bar)).setLeftProgress(5000);
        music.findViewById(R.id.btn_save).performClick();
        // Save runs ffmpeg in the background and finishes the activity when done, so this waits up
        // to 30 s.
        assertTrue(Device.waitFor(music::isFinishing, 30000));
        File trimmed = new File(Constants.APP_DIRECTORY, "temp_audio.mp3");
        assertEquals(15000, Device.ffprobeDuration(trimmed), 500);

        // Pausing and resuming the preview makes it pick up the song saved while it was behind
        // AddMusicActivity.
        controller.pause().resume();
        assertEquals("tone20.mp3", ((TextView) preview.findViewById(R.id.music_name)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.delete_sound_layout).getVisibility());
        preview.findViewById(R.id.ivPlayPause).performClick();
        // Play switches the shared music data to the trimmed file before the player starts.
        assertEquals(trimmed.getAbsolutePath(), app().getMusicData().track_data);
        assertTrue(Device.waitFor(() -> player(preview, "mPlayer").isPlaying(), 10000));

        // Delete puts back the theme track temp.mp3 in the temp audio folder, shows Add Music
        // again, hides the delete row and removes the trimmed file.
        preview.findViewById(R.id.delete_audio).performClick();
        assertEquals(new File(Constants.TEMP_DIRECTORY_AUDIO, "temp.mp3").getAbsolutePath(), app().getMusicData().track_data);
        assertEquals(View.VISIBLE, addMusic.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.delete_sound_layout).getVisibility());
        assertFalse(trimmed.exists());
    }

    @Test
    public void deleteOnAPreviewOpenedWithASavedSongBringsTheThemeTrackBack() throws Exception {
        pick(0, 1, 2);
        File saved = new File(Constants.APP_DIRECTORY, "temp_audio.mp3");
        Files.copy(Device.song20().toPath(), saved.toPath());
        MusicData song = new MusicData();
        song.track_data = saved.getAbsolutePath();
        app().setMusicData(song);
        app().isFromSdCardAudio = true;
        Constants.TEMP_DIRECTORY_AUDIO.mkdirs(); // as an earlier preview's theme track left it
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, new Intent()
                .putExtra("audio_added", true).putExtra("audio_path", saved.getAbsolutePath())).setup().get();
        preview.findViewById(R.id.music).performClick();
        preview.findViewById(R.id.delete_audio).performClick();
        File theme = new File(Constants.TEMP_DIRECTORY_AUDIO, "temp.mp3");
        assertEquals(theme.getAbsolutePath(), app().getMusicData().track_data);
        // Delete must write the theme track again, non-empty, even though the preview never copied
        // it itself.
        assertTrue(theme.length() > 0);
        assertFalse(saved.exists());
    }

    @Test
    public void aSongFfmpegCannotReadEndsInTheFailureToastAndTheScreenStays() throws Exception {
        AddMusicActivity music = Robolectric.buildActivity(AddMusicActivity.class).setup().get();
        play(music, 0, Device.song20());
        // Replaces the song's content with 4096 zero bytes after it has started playing, so ffmpeg
        // fails on save.
        Files.write(Device.song20().toPath(), new byte[4096]);
        music.findViewById(R.id.btn_save).performClick();
        assertTrue(Device.waitFor(() -> "Failed to save Video".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertFalse(music.isFinishing());
        // A failed trim must leave no output file behind.
        assertFalse(new File(Constants.APP_DIRECTORY, "temp_audio.mp3").exists());
    }
}

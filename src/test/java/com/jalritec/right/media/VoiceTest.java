package com.jalritec.right.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.meet.MeetAudioModel;
import com.jalritec.right.meet.MeetRecordVoiceManager;
import com.jalritec.right.music.ugc.VoiceStatusController;
import com.jalritec.right.music.ugc.audio.SoundPlayer;
import com.jalritec.right.music.ugc.audio.SoundPlayer$State;
import com.jalritec.right.service.GetVoiceIdReceiver;
import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.utils.json.JsonObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Voice: recording, upload and playback of a voice (J26), and the play-status receiver (J43). */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    static final class Result implements MeetRecordVoiceManager.OnRecordVoiceListener {
        volatile Boolean success;

        @Override
        public void onRecordSuccess() {
            success = true;
        }

        @Override
        public void onRecordCancel() {
            success = false;
        }
    }

    /** The voice-intro recorder as CreateActivity makes it (its constructor is package-private). */
    static MeetRecordVoiceManager recorder(Result result) throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Constructor<MeetRecordVoiceManager> c = MeetRecordVoiceManager.class.getDeclaredConstructor(Activity.class,
                TextView.class, ImageView.class);
        c.setAccessible(true);
        MeetRecordVoiceManager m = c.newInstance(a, new TextView(a), new ImageView(a));
        m.setRecordListener(result);
        return m;
    }

    /** Recorded for over a second and uploaded as CreateActivity does; played back from the server's URL. */
    @Test
    public void voiceRecordedUploadedAndPlayed() throws Exception {
        MediaUsers.login();
        Result result = new Result();
        MeetRecordVoiceManager m = recorder(result);
        m.restartRecording(); // as CreateActivity starts a take
        Thread.sleep(1300);
        m.stopRecording();
        Servers.await(() -> result.success != null);
        assertTrue(result.success);
        byte[] voice = Files.readAllBytes(new File(m.getSoundData().getFilePath()).toPath());
        assertTrue(voice.length > 0);

        JsonObject up = Servers.call(r -> ServiceProvider.uploadVoice("2003sfd.OGG", voice, r, false));
        String url = up.getJsonObject("data").getString("voiceUrl");
        MeetAudioModel player = new MeetAudioModel(); // as the activity page plays its voice, from the server
        player.setAudioPath(url);
        player.play();
        Servers.await(() -> SoundPlayer.getInstance().getState() == SoundPlayer$State.PLAYING);
        assertTrue(player.isPlaying()); // decoded PCM reaches the AudioTrack
        player.stop();
    }

    /** A take stopped under a second is refused: "too short" toast and cancel (no upload). */
    @Test
    public void tooShortVoiceRefused() throws Exception {
        Result result = new Result();
        MeetRecordVoiceManager m = recorder(result);
        m.restartRecording(); // as CreateActivity starts a take
        m.stopRecording();
        Servers.await(() -> result.success != null);
        assertFalse(result.success);
        shadowOf(Looper.getMainLooper()).idle(); // the toast is posted
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.soundpublisher_too_short),
                ShadowToast.getTextOfLatestToast());
    }

    /** The get_voice_id broadcast (as the manifest registers it) marks a voice as played; an id below 1 is ignored. */
    @Test
    public void voiceIdBroadcastMarksVoicePlayed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        VoiceStatusController status = VoiceStatusController.getInstance();
        app.sendBroadcast(new Intent(GetVoiceIdReceiver.GET_VOICE_ID_ACTION).putExtra("voice_id", 0L));
        app.sendBroadcast(new Intent(GetVoiceIdReceiver.GET_VOICE_ID_ACTION).putExtra("voice_id", 4711L));
        Servers.await(() -> status.isRecorded(4711L));
        assertFalse(status.isRecorded(0L));
        assertTrue(status.loadRecords(app).contains(4711L)); // stored, not only cached
    }
}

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
import com.meltavex.mobile.android.music.ugc.codec.MP3Decoder;
import com.meltavex.mobile.android.music.ugc.codec.MP3Encoder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Voice: recording, upload and playback of a voice (J26), and the play-status receiver (J43). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VoiceTest.ShadowMP3Encoder.class, VoiceTest.ShadowMP3Decoder.class}, instrumentedPackages = "com.meltavex.mobile.android.music.ugc.codec")
public class VoiceTest {

    /** The native LAME encoder is not on the JVM: this one writes the PCM it is given as is. */
    @Implements(MP3Encoder.class)
    public static class ShadowMP3Encoder {
        @Implementation protected static void __staticInitializer__() { }
        @Implementation protected long createLameGlobalFlags() { return 1; }
        @Implementation protected int setNumChannels(long h, int n) { return 0; }
        @Implementation protected int setInSampleRate(long h, int rate) { return 0; }
        @Implementation protected int getId3V2Tag(long h, byte[] b, int size) { return 0; }
        @Implementation protected int flush(long h, byte[] b, int size) { return 0; }

        @Implementation
        protected int encode(long h, byte[] left, byte[] right, int len, byte[] out, int size) {
            System.arraycopy(left, 0, out, 0, Math.min(len, size));
            return Math.min(len, size);
        }
    }

    /** The native LAME decoder: reads back what ShadowMP3Encoder wrote (16-bit mono PCM at 16 kHz). */
    @Implements(MP3Decoder.class)
    public static class ShadowMP3Decoder {
        @Implementation protected static void __staticInitializer__() { }
        @Implementation protected long hipDecodeInit() { return 1; }
        @Implementation protected int hipDecodeExit(long h) { return 0; }

        @Implementation
        protected int hipDecode1Header(long h, byte[] in, int len, short[] l, short[] r, int[] mp3data) {
            mp3data[0] = 1; // header found: mono, 16 kHz, 1152 samples a frame
            mp3data[1] = 1;
            mp3data[2] = 16000;
            mp3data[6] = 1152;
            return hipDecode(h, in, len, l, r);
        }

        @Implementation
        protected int hipDecode(long h, byte[] in, int len, short[] l, short[] r) {
            int n = Math.min(len / 2, l.length);
            for (int i = 0; i < n; i++) l[i] = (short) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8));
            return n;
        }
    }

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

package com.jalritec.right.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.jalritec.right.Servers;
import com.jalritec.right.music.ugc.VoiceStatusController;
import com.jalritec.right.service.GetVoiceIdReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice play-status receiver. The voice intro's recording and playback are tested through its screens in feed.CreateTest. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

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

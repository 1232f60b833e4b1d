/*
 * Stand-in for the native library "Lame" (the LAME MP3 codec behind the JNI methods of
 * com.meltavex.mobile.android.music.ugc.codec.MP3Encoder and MP3Decoder), which the project does not
 * have. Robolectric shadows of just the native members those two classes declare and call, registered
 * for the host in src/test/resources/robolectric.properties; the work goes to the Java port of LAME,
 * de.sciss:jump3r. The encoder writes real MP3 frames, the decoder gives back real PCM. A handle is the
 * number under which one encoder (lame_global_flags) or one decoder (hip_t) is kept here.
 * PCM comes in as 16-bit little-endian bytes; len counts bytes, as the recorder reads them.
 */
package stubhost;

import com.meltavex.mobile.android.music.ugc.codec.MP3Decoder;
import com.meltavex.mobile.android.music.ugc.codec.MP3Encoder;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class LameLibrary {
    private static final Map<Long, Object> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong();

    private LameLibrary() {
    }

    private static long open(Object codec) {
        long handle = NEXT.incrementAndGet();
        OPEN.put(handle, codec);
        return handle;
    }

    /** One LAME encoder: its global flags and the modules they run through. */
    private static final class Encoding {
        final Lame lame = new Lame();
        final ID3Tag id3 = new ID3Tag();
        final LameGlobalFlags flags;
        boolean ready;

        Encoding() {
            GainAnalysis ga = new GainAnalysis();
            BitStream bs = new BitStream();
            Presets presets = new Presets();
            QuantizePVT qupvt = new QuantizePVT();
            Quantize qu = new Quantize();
            VBRTag vbr = new VBRTag();
            Version ver = new Version();
            MPGLib mpg = new MPGLib();
            Interface intf = new Interface();
            Common common = new Common();
            Reservoir rv = new Reservoir();
            Takehiro tak = new Takehiro();
            lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
            bs.setModules(ga, mpg, ver, vbr);
            id3.setModules(bs, ver);
            presets.setModules(lame);
            qu.setModules(bs, rv, qupvt, tak);
            qupvt.setModules(tak, rv, lame.enc.psy);
            rv.setModules(bs);
            tak.setModules(qupvt);
            vbr.setModules(lame, bs, ver);
            mpg.setModules(intf, common);
            intf.setModules(vbr, common);
            flags = lame.lame_init();
        }

        /** The flags with the parameters applied (lame_init_params), once the first tag or frame is asked for. */
        LameGlobalFlags params() {
            if (!ready) {
                id3.id3tag_init(flags);
                flags.write_id3tag_automatic = false; // the caller writes the ID3v2 tag itself
                lame.lame_init_params(flags);
                ready = true;
            }
            return flags;
        }
    }

    /** One hip decoder. */
    private static final class Decoding {
        final MPGLib mpg = new MPGLib();
        final MPGLib.mpstr_tag hip;

        Decoding() {
            Interface intf = new Interface();
            Common common = new Common();
            intf.setModules(new VBRTag(), common);
            mpg.setModules(intf, common);
            hip = mpg.hip_decode_init();
        }
    }

    @Implements(MP3Encoder.class)
    public static class Encoder {
        private static Encoding of(long handle) {
            return (Encoding) OPEN.get(handle);
        }

        @Implementation
        protected long createLameGlobalFlags() {
            return open(new Encoding());
        }

        @Implementation
        protected int setNumChannels(long handle, int num) {
            of(handle).flags.num_channels = num;
            return 0;
        }

        @Implementation
        protected int setInSampleRate(long handle, int inRate) {
            of(handle).flags.in_samplerate = inRate;
            return 0;
        }

        @Implementation
        protected int getId3V2Tag(long handle, byte[] buffer, int bufferSize) {
            Encoding e = of(handle);
            return e.id3.lame_get_id3v2_tag(e.params(), buffer, bufferSize);
        }

        @Implementation
        protected int encode(long handle, byte[] left, byte[] right, int len, byte[] mp3buf, int bufferSize) {
            Encoding e = of(handle);
            int samples = len / 2;
            int[] l = new int[samples];
            int[] r = new int[samples];
            for (int i = 0; i < samples; i++) {
                // 16-bit samples scaled to the full int range, as lame_encode_buffer_int takes them
                l[i] = ((left[2 * i] & 0xff) | (left[2 * i + 1] << 8)) << 16;
                r[i] = ((right[2 * i] & 0xff) | (right[2 * i + 1] << 8)) << 16;
            }
            return e.lame.lame_encode_buffer_int(e.params(), l, r, samples, mp3buf, 0, bufferSize);
        }

        @Implementation
        protected int flush(long handle, byte[] buffer, int size) {
            Encoding e = of(handle);
            return e.lame.lame_encode_flush(e.params(), buffer, 0, size);
        }
    }

    @Implements(MP3Decoder.class)
    public static class Decoder {
        /** Samples of one MPEG audio frame at most, per channel. */
        private static final int FRAME = 1152;

        private static Decoding of(long handle) {
            return (Decoding) OPEN.get(handle);
        }

        @Implementation
        protected long hipDecodeInit() {
            return open(new Decoding());
        }

        @Implementation
        protected int hipDecodeExit(long handle) {
            Decoding d = (Decoding) OPEN.remove(handle);
            if (d != null) {
                d.mpg.hip_decode_exit(d.hip);
            }
            return 0;
        }

        /** Takes the bytes in, decodes one frame at most and reports the stream's header (mp3data as LAME's mp3data_struct). */
        @Implementation
        protected int hipDecode1Header(long handle, byte[] buffer, int len, short[] pcmL, short[] pcmR, int[] mp3data) {
            Decoding d = of(handle);
            MP3Data header = new MP3Data();
            int samples = d.mpg.hip_decode1_headers(d.hip, buffer, len, pcmL, pcmR, header);
            mp3data[0] = header.header_parsed ? 1 : 0;
            mp3data[1] = header.stereo;
            mp3data[2] = header.samplerate;
            mp3data[3] = header.bitrate;
            mp3data[4] = header.mode;
            mp3data[5] = header.mode_ext;
            mp3data[6] = header.framesize;
            return samples;
        }

        /** Takes the bytes in and decodes every whole frame held (hip_decode); gives the samples per channel, -1 on a bad stream. */
        @Implementation
        protected int hipDecode(long handle, byte[] buffer, int len, short[] pcmL, short[] pcmR) {
            Decoding d = of(handle);
            short[] l = new short[FRAME];
            short[] r = new short[FRAME];
            int total = 0;
            int samples;
            do {
                samples = d.mpg.hip_decode1_headers(d.hip, buffer, len, l, r, new MP3Data());
                if (samples < 0) {
                    return -1;
                }
                len = 0;
                System.arraycopy(l, 0, pcmL, total, samples);
                System.arraycopy(r, 0, pcmR, total, samples);
                total += samples;
            } while (samples > 0);
            return total;
        }
    }
}

/*
 * Stand-in for the native library "gif" (the GIF decoder behind the JNI methods of
 * com.meltavex.library.gif.GifJni), which the project does not have. Robolectric shadows of GifJni's
 * native members, written from their caller com.jalritec.right.utils.gif.Gif and registered for the host
 * in src/test/resources/robolectric.properties; the decoding goes to the app's own pure Java GIFDecode.
 * A handle is the number under which one opened GIF is kept here; 0 means it could not be opened.
 */
package stubhost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.meltavex.library.gif.GifJni;
import com.meltavex.meet.utils.GIFDecode;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GifJni.class)
public final class GifLibrary {
    private static final Map<Integer, Opened> OPEN = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger();

    /** One opened GIF: all its frames, and the one decodeFrame made current. */
    private static final class Opened {
        final GIFDecode decoder = new GIFDecode();
        int current;
    }

    private static Opened of(int handle) {
        return OPEN.get(handle);
    }

    private static int open(InputStream in) {
        Opened gif = new Opened();
        if (gif.decoder.read(in) != GIFDecode.STATUS_OK) {
            return 0;
        }
        int handle = NEXT.incrementAndGet();
        OPEN.put(handle, gif);
        return handle;
    }

    @Implementation
    protected static int openMem(byte[] gifData, int position, int len) {
        return open(new ByteArrayInputStream(gifData, position, len));
    }

    @Implementation
    protected static int openFile(String filePath) {
        try {
            return open(new FileInputStream(filePath));
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static int width(int mID) {
        return of(mID).decoder.getWidth();
    }

    @Implementation
    protected static int height(int mID) {
        return of(mID).decoder.getHeight();
    }

    @Implementation
    protected static int frameCount(int mID) {
        return of(mID).decoder.getFrameCount();
    }

    /** The frame's delay in milliseconds. */
    @Implementation
    protected static int frameDelay(int mID, int frameIndex) {
        return of(mID).decoder.getDelay(frameIndex);
    }

    /** Makes the frame current for write; false for an index the GIF does not have. */
    @Implementation
    protected static boolean decodeFrame(int mID, int frameIndex) {
        Opened gif = of(mID);
        if (gif == null || gif.decoder.getFrame(frameIndex) == null) {
            return false;
        }
        gif.current = frameIndex;
        return true;
    }

    /** Draws the current frame's source rectangle into the bitmap's destination rectangle, as Gif.drawFrame passes
     *  them (left, top, width, height each; its rects include their right and bottom edges, which it clamps to the
     *  last pixel's index, so the pixels on those edges are drawn too); without transparency the frame's pixels
     *  replace the bitmap's. */
    @Implementation
    protected static void write(int mID, Bitmap bmp, boolean transparent, int srcLeft, int srcTop, int srcWidth,
            int srcHeight, int dstLeft, int dstTop, int dstWidth, int dstHeight) {
        Opened gif = of(mID);
        if (gif == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(transparent ? PorterDuff.Mode.SRC_OVER : PorterDuff.Mode.SRC));
        new Canvas(bmp).drawBitmap(gif.decoder.getFrame(gif.current),
                new Rect(srcLeft, srcTop, srcLeft + srcWidth + 1, srcTop + srcHeight + 1),
                new Rect(dstLeft, dstTop, dstLeft + dstWidth + 1, dstTop + dstHeight + 1), paint);
    }

    @Implementation
    protected static void close(int mID) {
        OPEN.remove(mID);
    }
}

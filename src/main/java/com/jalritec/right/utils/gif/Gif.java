package com.jalritec.right.utils.gif;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.meltavex.library.gif.GifJni;

/**
 * Wraps a native GIF handle. A handle of 0 means opening failed and gives an empty Gif with zero
 * size and no frames.
 */
public class Gif {

    private final int width;
    private final int height;
    private final int frameCount;
    private final int[] frameDelays;
    // holds the pointer to native memory for jni access
    private int nativeHandle;

    /**
     * Constructs Gif actor from the provided byte array.
     *
     * @param b byte array containing GIF data
     * @param offset offset in the given byte array
     * @param len number of bytes to read from offset
     */
    public Gif( byte[] b, int offset, int len ) {
        this( GifJni.openMem( b, offset, len ) );
    }


    public Gif( String path ) {
        this( GifJni.openFile( path ) );
    }

    /**
     * Size, frame count and every frame delay are read once here, so the getters never call native
     * code.
     */
    private Gif( int newHandle ) {
        // set the native handle
        nativeHandle = newHandle;
        if( newHandle != 0 ) {
            // get gif properties
            width = GifJni.width( newHandle );
            height = GifJni.height( newHandle );
            frameCount = GifJni.frameCount( newHandle );
            // get frame delays
            frameDelays = new int[ frameCount ];
            for( int i = 0; i < frameCount; i++ ) {
                frameDelays[ i ] = GifJni.frameDelay( newHandle, i );
            }
        } else {
            width = 0;
            height = 0;
            frameCount = 0;
            frameDelays = new int[ 0 ];
        }
    }

    /**
     * Native memory is released only when this object is collected; a handle of 0 is never closed.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if( nativeHandle != 0 ) {
            GifJni.close( nativeHandle );
        }
    }

    /**
     * Changes r in place, so drawFrame alters the caller's rects. Right and bottom edges are
     * exclusive and clamped to the size: with width 100, right 150 becomes 100.
     */
    private void clampRect( Rect r, int width, int height ) {
        if( r.top < 0 )
            r.top = 0;
        if( r.bottom > height )
            r.bottom = height;
        if( r.left < 0 )
            r.left = 0;
        if( r.right > width )
            r.right = width;
    }

    /**
     * Returns number of frames in this Gif.
     *
     * @return number of frames in Gif, 0 if error
     */
    public int getFrameCount() {
        return frameCount;
    }


    /**
     * Returns delay for the specified frame or 0 if index is invalid.
     *
     * @param index index of a frame
     * @return delay of a frame or 0 if error
     */
    public int getFrameDelay( int index ) {
        // An out-of-range index is caught and reported as 0.
        int res = 0;
        try {
            res = frameDelays[index];
        }
        catch( Exception e ) {
        }
        return res;
    }


    /**
     * Returns Gif width.
     *
     * @return width of the Gif, 0 if error
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns Gif height.
     *
     * @return height of the Gif, 0 if error
     */
    public int getHeight() {
        return height;
    }

    /**
     * Draws specified frame into Bitmap.
     *
     * @param b bitmap to draw the frame onto
     * @param transparent add transparency handling
     * @param src source rect of the frame
     * @param dst destination rect in the output bitmap
     */
    public void drawFrame( final Bitmap b, final boolean transparent, final Rect src,  final Rect dst ) {
        // A null bitmap or rect skips drawing without any error.
        if( b != null && src != null && dst != null ) {
            clampRect( src, width, height );
            clampRect( dst, b.getWidth(), b.getHeight() );
            GifJni.write( nativeHandle, b, transparent, src.left, src.top, src.width(), src.height(), dst.left,
                    dst.top, dst.width(), dst.height() );
        }
    }

    /**
     * Decodes the specified frame natively.
     *
     * @param i index of a frame
     * @return result reported by the native decoder
     */
    public boolean decodeFrame( final int i ) {
        return GifJni.decodeFrame( nativeHandle, i );
    }

}

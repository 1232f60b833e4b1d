package com.jalritec.right.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalritec.right.ui.emotion.gifemotion.GifEmotionPool;
import com.jalritec.right.utils.gif.Gif;

/**
 * ImageView that plays a Gif frame by frame through a GifEmotionPool node, or loads a cool
 * emotion by its name (e.g. "[小象--犯困]") and plays it once loaded.
 */
public class GifView extends ImageView {

	/** Told when a gif asked for by name is loaded; gif is null on failure. */
	public interface EmotionDownListener {
		void onEmotionLoaded(Gif gif, String result, String emotionName);
	}

	/** Gif views animate only while this is true (a chat screen turns it on). */
	public static boolean running = true;

	private GifEmotionPool.GifNode node;
	private String emotionName;
	private boolean playing;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			showNextFrame();
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Plays the given gif; null clears the view. */
	public void showGif(Gif gif) {
		stop();
		if (gif == null || gif.getFrameCount() <= 0) {
			node = null;
			setImageBitmap(null);
			return;
		}
		node = GifEmotionPool.getInstance().createNode(gif);
		playing = true;
		showNextFrame();
	}

	/**
	 * Loads the cool emotion with this name from the pool (assets, emotion package, cache or
	 * server) and plays it; the listener, if any, is told the result too.
	 */
	public void setEmotion(final String name, final EmotionDownListener listener) {
		stop();
		emotionName = name;
		EmotionDownListener wrapper = new EmotionDownListener() {
			@Override
			public void onEmotionLoaded(final Gif gif, final String result, final String loadedName) {
				if (listener != null) {
					listener.onEmotionLoaded(gif, result, loadedName);
					return;
				}
				post(new Runnable() {
					@Override
					public void run() {
						if (gif != null && name != null && name.equals(emotionName)) {
							showGif(gif);
						}
					}
				});
			}
		};
		Gif gif = GifEmotionPool.getInstance().getGif(name, wrapper);
		if (gif != null) {
			showGif(gif);
		}
	}

	private void showNextFrame() {
		if (!playing || node == null) {
			return;
		}
		Bitmap frame = node.getFrame(true, node.getCurrentIndex());
		if (frame != null) {
			setImageBitmap(frame);
			invalidate();
		}
		if (running && node.getFrameCount() > 1) {
			postDelayed(nextFrame, Math.max(node.getDelay(), 100));
		}
	}

	/** Stops the animation; the last frame stays shown. */
	public void stop() {
		playing = false;
		removeCallbacks(nextFrame);
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
}

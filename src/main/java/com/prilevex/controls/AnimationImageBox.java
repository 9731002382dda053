/*
 * Shows an AnimationImage frame by frame, taking its input either from setImage or from a file
 * path that FileSource delivers to acceptFile, which decodes a GIF. Playback is a chain of delayed
 * callbacks on one static Handler. Each callback carries the playSessionId that was current when
 * it was posted and does nothing if that id has since changed. Stop, unpause, attach, detach and a
 * new image while playing all bump the id, so at most one chain advances frames.
 */
package com.prilevex.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prilevex.imaging.AnimationImage;
import com.prilevex.imaging.AnimationImageFrame;
import com.prilevex.tools.StringHelper;

import java.util.ArrayList;

public class AnimationImageBox extends ImageView implements FileSource.Listener {
	private int currentFrame;
	private AnimationImage image;
	private boolean isPaused;
	private boolean isPlaying;
	private boolean isPlayingScheduled;
	private ArrayList<BitmapDrawable> frames;
	private static Handler handler = new Handler();
	/**
	 * Token that invalidates pending frame callbacks whenever it is incremented.
	 */
	private int playSessionId;
	private FileSource source = new FileSource();
	private String filePath;


	public AnimationImageBox(Context context) {
		super(context);

		initialize();
	}

	public AnimationImageBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize();
	}

	private void initialize() {
		currentFrame = -1;
		source = new FileSource();
		source.setListener(this);
	}

	public FileSource getSource() {
		return source;
	}

	public void setImage(AnimationImage image) {
		// The old image is recycled only when a different one replaces it, so passing the same
		// instance again keeps its bitmaps.
		if (this.image != null && this.image != image) {
			this.image.recycle();
		}

		this.image = image;
		// setImage clears the path; acceptFile stores the path after calling setImage.
		filePath = null;

		if (image == null || image.getFrames().size() == 0) {
			cancel();
			return;
		}

		frames = new ArrayList<BitmapDrawable>();
		for (AnimationImageFrame frame : image.getFrames()) {
			if (frame.image == null) { throw new IllegalArgumentException("Cannot use null bitmap as frame."); }
			if (frame.image.isRecycled()) { throw new IllegalArgumentException("Cannot use recycled bitmap as frame."); }

			BitmapDrawable drawable = new BitmapDrawable(frame.image);
			drawable.setBounds(0, 0, frame.image.getWidth(), frame.image.getHeight());
			frames.add(drawable);
		}

		if (isPlaying) {
			playSessionId++;
		}

		currentFrame = 0;
		updateFrameImage();

		// cancel sets isPlayingScheduled if it interrupted playback, so an image with frames
		// arriving later resumes play. The flag is cleared first so the play call does not reach
		// here again.
		if (isPlayingScheduled) {
			isPlayingScheduled = false; // Prevent loop.
			play();
		}
	}

	public boolean getPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		if (isPlaying) {
			boolean wasPaused = this.isPaused;
			this.isPaused = isPaused;

			if (wasPaused && !isPaused) {
				playSessionId++;
				updateFrameImage();
			}
		}
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void play() {
		if (isPlaying) { return; }

		isPlaying = true;

		if (image == null || image.getFrames().size() == 0) {
			cancel();
			return;
		}

		// When the image came from a file, the GIF is decoded again into the current image and the
		// frames are rebuilt before playback starts.
		if (!StringHelper.isNullOrEmpty(filePath)) {
			image.decodeGif(filePath);
			setImage(image);
		}

		playSessionId++;
		updateFrameImage();
	}

	public void stop() {
		isPlaying = false;
		isPaused = false;
		playSessionId++;

		if (image == null || image.getFrames().size() == 0) {
			currentFrame = -1;
			return;
		}

		if (!StringHelper.isNullOrEmpty(filePath)) {
			String filePath = this.filePath; // Hold.
			this.filePath = filePath;
		}

		currentFrame = 0;
		updateFrameImage();
	}

	private void cancel() {
		// Remembers that playback was running, so the next usable image restarts it.
		if (isPlaying) {
			isPlayingScheduled = true;
		}

		isPlaying = false;
		isPaused = false;

		frames = null;
		currentFrame = -1;
		setImageBitmap(null);
	}

	private void updateFrameImage() {
		Bitmap bitmap = image.getFrames().get(currentFrame).image;
		// A recycled or missing bitmap stops the animation instead of drawing it.
		if (bitmap == null || bitmap.isRecycled()) {
			cancel();
			return;
		}

		setImageDrawable(frames.get(currentFrame));

		// Single-frame images, stopped playback and a paused state show the frame but schedule
		// nothing.
		if (image.getFrames().size() == 1 || !isPlaying || isPaused) { return; }

		final int currentPlaySessionId = playSessionId;
		handler.postDelayed(new Runnable() {
			public void run() {
				if (image == null || image.getFrames().size() == 0) {
					cancel();
					return;
				}

				if (currentPlaySessionId == playSessionId) {
					// Wraps around the frames; with three frames, frame 2 advances to (2 + 1) % 3
					// = 0.
					currentFrame = (currentFrame + 1) % image.getFrames().size();
					updateFrameImage();
				}
			};
		}, Math.max(image.getFrames().get(currentFrame).delay, 120));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (isPlaying && !isPaused) {
			playSessionId++;
			updateFrameImage();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Orphans any pending callback while the view is off screen; onAttachedToWindow starts a
		// fresh chain if playback is still running.
		playSessionId++;
		source.onOwnerDetachedFromWindow();
	}

	@Override
	public void acceptFile(String filePath) {
		// A repeated path is ignored, so the same file is not decoded twice.
		if (StringHelper.equals(this.filePath, filePath)) { return; }

		if (StringHelper.isNullOrEmpty(filePath)) {
			setImage(null);
		} else {
			AnimationImage image = new AnimationImage();
			image.decodeGif(filePath);
			setImage(image);
		}

		this.filePath = filePath;
	}
}

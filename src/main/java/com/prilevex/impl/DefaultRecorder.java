/*
 * Records mono AAC audio in an MPEG-4 container to the base class's file path, using one
 * MediaRecorder prepared in init. If prepare fails, the recorder is marked unavailable and
 * dropped. Otherwise start, volume reads and stop use that prepared instance, and stopping resets
 * it, releases it and notifies completion.
 */
package com.prilevex.impl;

import android.media.MediaRecorder;

import com.prilevex.TimeSpan;
import com.prilevex.device.Recorder;

public class DefaultRecorder extends Recorder {

	private MediaRecorder recorder;
	private boolean isAvailable;

	@Override
	public void init() {
		isAvailable = true;
		
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setAudioChannels(1);
		recorder.setOutputFile(getFilePath());
		
		try {
			recorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			isAvailable = false;
			recorder.release();
			recorder = null;
		}
	}

	@Override
	public boolean isAvailable() {
		return isAvailable;
	}

	@Override
	public float getVolumnPercent() {
		// getMaxAmplitude gives the 16-bit peak since the last call, so dividing by 32768 maps it
		// into 0..1; for example, 16384 gives 0.5.
		return recorder.getMaxAmplitude() / 32768f;
	}

	@Override
	protected void startRecording(TimeSpan maxDuration) {
		recorder.start();
	}

	@Override
	protected void stopRecording() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when no data was captured; the recorder is still reset and released.
			e.printStackTrace();
		}
		recorder.reset();
		recorder.release();
		recorder = null;
		notifyStoppingComplete();
	}

}

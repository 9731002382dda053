/*
 * Plays a file with a new MediaPlayer for each call: it sets the source, starts playback once
 * prepared, and on completion or an explicit stop it releases the player, clears the field and
 * notifies the base class.
 */
package com.prilevex.impl;

import android.media.MediaPlayer;

import com.prilevex.TimeSpan;
import com.prilevex.device.Player;

public class DefaultPlayer extends Player {
	
	private MediaPlayer player;

	@Override
	protected void playFile(String filePath) {
		player = new MediaPlayer();
		try {
			player.setDataSource(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				onStop();
			}
		});
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				player.start();
			}
		});
		try {
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onStop(){
		player.release();
		player = null;
		notifyStoppingComplete();
	}
	
	@Override
	protected void stopPlaying() {
		// Needs a player from playFile that has not yet completed or stopped, because onStop sets
		// the field to null.
		player.stop();
		onStop();
	}

	@Override
	public TimeSpan getDuration() {
		return TimeSpan.fromMilliseconds(player.getDuration());
	}
	
}

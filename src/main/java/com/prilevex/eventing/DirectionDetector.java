/*
 * Classifies the start of a drag as left, right, up or down from raw pointer positions.
 * startDetect resets to Detecting at the touch-down point; each continueToDetect step long enough
 * for the current stage is classified by angle, and three ambiguous steps make the result Invalid.
 */
package com.prilevex.eventing;

import android.view.MotionEvent;

public class DirectionDetector {
	private static DirectionDetector instance = new DirectionDetector();
	private int stage;
	private float startX, startY, touchDownX, touchDownY;
	private MoveDirection result;
	/**
	 * Per-step thresholds in raw pixels for stages 0 to 2; a step of (5, 1) passes stage 0 and is
	 * Right, its angle being about 11 degrees.
	 */
	private static final float[] distances = new float[] { 4, 3, 3 };

	private DirectionDetector() {}

	public static DirectionDetector getInstance() {
		return instance;
	}

	public void startDetect(MotionEvent event) {
		startDetect(event.getRawX(), event.getRawY());
	}

	public void startDetect(float x, float y) {
		startX = x;
		startY = y;
		touchDownX = x;
		touchDownY = y;
		stage = 0;
		result = MoveDirection.Detecting;
	}

	public void continueToDetect(MotionEvent event) {
		continueToDetect(event.getRawX(), event.getRawY());
	}

	public void continueToDetect(float x, float y) {
		if (result == MoveDirection.Detecting) {
			float deltaX = x - startX;
			float deltaY = y - startY;
			// The reference point moves on every call, so short steps are never added together.
			startX = x;
			startY = y;
			if (Math.abs(deltaX) >= distances[stage] || Math.abs(deltaY) >= distances[stage]) {
				recognize(deltaX, deltaY);
				if (result == MoveDirection.Detecting) {
					stage++;
					if (stage == distances.length) {
						result = MoveDirection.Invalid;
					}
				}
			}
		}
	}

	private void recognize(float deltaX, float deltaY) {
		double tanValue;
		if (Math.abs(deltaX) <= 0.01) {
			result = deltaY > 0 ? MoveDirection.Down : MoveDirection.Up;
		} else {
			tanValue = Math.atan(Math.abs(deltaY) / Math.abs(deltaX));
			// Moves up to 30 degrees from horizontal count as horizontal, from 60 degrees as
			// vertical, and those between stay undecided for the next stage.
			if (tanValue <= Math.PI / 6) { 
				result = deltaX > 0 ? MoveDirection.Right : MoveDirection.Left;
			} else if (tanValue >= Math.PI / 3) {
				result = deltaY > 0 ? MoveDirection.Down : MoveDirection.Up;
			}
		}
	}

	/**
	 * Compares the latest point with the touch-down point, giving 1 when they are equal.
	 */
	public int getXDirection() {
		return startX >= touchDownX ? 1 : -1;
	}

	public int getYDirection() {
		return startY >= touchDownY ? 1 : -1;
	}

	public MoveDirection getResult() {
		return result;
	}
}

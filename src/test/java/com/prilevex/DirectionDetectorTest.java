package com.prilevex;

import static org.junit.Assert.assertEquals;

import com.prilevex.eventing.DirectionDetector;
import com.prilevex.eventing.MoveDirection;

import org.junit.Test;

/** The direction that a drag is taken in, step by step. */
public class DirectionDetectorTest {
	@Test
	public void aStepBetweenThirtyAndSixtyDegreesWaitsForTheNext() {
		DirectionDetector detector = DirectionDetector.getInstance();
		detector.startDetect(0, 0);
		detector.continueToDetect(10, 10);
		assertEquals(MoveDirection.Detecting, detector.getResult());
		detector.continueToDetect(20, 12);
		assertEquals(MoveDirection.Right, detector.getResult());
		detector.startDetect(0, 0);
		detector.continueToDetect(2, -10);
		assertEquals(MoveDirection.Up, detector.getResult());
	}
}

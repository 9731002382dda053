package com.fenrinor.blueantique;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app: answers still on their way when it ends arrive while its screens are there. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@After
	public void drain() {
		Phone.drain();
	}
}

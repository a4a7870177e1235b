package com.sun.mrfloat;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SmokeTest {
	@Test
	public void sandbox() {
		assertNotNull(Looper.getMainLooper());
		assertNotNull(com.sun.mrfloat.trial.R.string.app_name);
	}
}

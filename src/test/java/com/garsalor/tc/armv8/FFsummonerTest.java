/*
 * Robolectric tests that start the FFsummoner service with an intent holding a command number, an
 * ffmpeg argument list and a library directory, then check the WAV file written and the wake lock.
 * Each test runs a lavfi sine source into target/out.wav and polls with bounded sleeps.
 */
package com.garsalor.tc.armv8;

import static org.junit.Assert.*;

import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class FFsummonerTest {

	File out = new File("target/out.wav");

	Intent intent(int command, String... argv) {
		return new Intent().putExtra("FFSUMMONER_COMMAND", command).putExtra("FFSUMMONER_ARGV", argv)
			.putExtra("FFSUMMONER_LIB_PATH", new File("target").getAbsolutePath() + "/");
	}

	ServiceController<FFsummoner> run(String sine) throws Exception {
		// Deleting first makes the existence poll below reflect only this run.
		out.delete();
		var s = Robolectric.buildService(FFsummoner.class,
			intent(0, "ffmpeg", "-nostdin", "-re", "-f", "lavfi", "-i", sine, out.getPath())).create().startCommand(0, 1);
		// Waits at most 500 × 10 ms, about five seconds, for the output file to appear.
		for (int i = 0; i < 500 && !out.exists(); i++)
			Thread.sleep(10);
		return s;
	}

	@Test
	public void run() throws Exception {
		run("sine=d=1");
		var wl = ShadowPowerManager.getLatestWakeLock();
		for (int i = 0; i < 500 && wl.isHeld(); i++)
			Thread.sleep(10);
		// One second of 16-bit mono audio at 44100 Hz is 88200 bytes, with 200 bytes of slack.
		assertEquals(88200, out.length(), 200);
		assertFalse(wl.isHeld());
	}

	@Test
	public void stopAndDestroy() throws Exception {
		var s = run("sine=d=20");
		s.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		s.withIntent(intent(1)).startCommand(0, 2);
		synchronized (FFsummoner.class) {
			// The twenty-second tone must have been cut short, to under five seconds' worth.
			assertTrue(out.length() > 0 && out.length() < 88200 * 5);
		}
	}
}

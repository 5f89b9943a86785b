/*
 * Starts the app the way a launcher does: it asks the package manager for the package's launch
 * intent, checks that it names LogoActivity and builds that activity from it. The logo screen
 * stays up through resume, finishes after 1.6 s of main-looper time once visible, and has by then
 * started MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which is then set up from that intent.
 */
package com.zalsabex.squareplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * J1, the start: runs the manifest's launcher activity until the main menu opens. This is also the
 * README's command for starting the app in the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherShowsLogoThenOpensMainMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Loaded by name, so the test follows whatever launcher the manifest declares.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		assertEquals(LogoActivity.class, launcher);

		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create().start().resume();
		Activity logo = controller.get();
		assertFalse(logo.isFinishing());
		controller.visible();
		// 1600 ms of looper time is enough for the logo to finish and launch the menu.
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		assertTrue(logo.isFinishing());

		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("Started " + launcher.getSimpleName() + ", now showing " + main.getClass().getSimpleName());
	}
}

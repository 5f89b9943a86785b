/*
 * Checks each main menu button and the screens it leads to by building activities through setup(),
 * clicking their views and reading shadows: the next started intent, the latest alert dialog and
 * each image's drawable resource. The preferences "bestScores", "isOff" and "istuto" are written
 * or read directly to set up or confirm what a screen stores. Going offline means giving the
 * ConnectivityManager shadow no active network. The last test checks the FlurryAgent log entries
 * each screen writes as it starts and stops.
 */
package com.zalsabex.squareplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The menu's jobs (J2-J8) and the analytics sessions (J14). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MenuTest {

	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * A fresh menu through the whole setup lifecycle, so it reads the preferences as they are now.
	 */
	private MainActivity menu() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The latest dialog's message, or null once that dialog is no longer showing.
	 */
	private static String latestAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	/**
	 * The resource id the drawable was made from; GameTest uses it for the pause button.
	 */
	static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bestBarShowsStoredBestScore() {
		// With nothing stored the best bar shows 0; a stored 370 shows in both best views.
		assertEquals("0", menu().bestText.getText().toString());

		preferences.edit().putInt("bestScores", 370).commit();
		MainActivity menu = menu();
		assertEquals("370", menu.bestText.getText().toString());
		assertEquals("370", menu.bestText2.getText().toString());
	}

	@Test
	public void playOpensTutorialOnFirstTapThenGame() {
		MainActivity first = menu();
		// With "istuto" unset, Play opens the tutorial, finishes the menu and stores 1, so a later
		// menu goes straight to the game.
		first.playBox.performClick();
		assertEquals(TutorialActivity.class.getName(), started(first));
		assertTrue(first.isFinishing());
		assertEquals(1, preferences.getInt("istuto", 0));

		MainActivity later = menu();
		later.playBox.performClick();
		assertEquals(GameActivity.class.getName(), started(later));
		assertTrue(later.isFinishing());
	}

	@Test
	public void tutorialButtonOpensTutorial() {
		MainActivity menu = menu();
		// The tutorial button does not set "istuto", which keeps its default of 0.
		menu.tutorialBox.performClick();
		assertEquals(TutorialActivity.class.getName(), started(menu));
		assertTrue(menu.isFinishing());
		assertEquals(0, preferences.getInt("istuto", 0));
	}

	@Test
	public void creditsShowLogoAndLinesAndBackReturnsToMenu() {
		MainActivity menu = menu();
		menu.creditsBox.performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(CreditsActivity.class.getName(), next.getComponent().getClassName());
		// Credits open over the menu without finishing it.
		assertFalse(menu.isFinishing());

		CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, next).setup().get();
		assertEquals(R.drawable.sng_logo_wl2, icon(credits.logoBox));
		Typeface font = credits.typeFace;
		// Each credit line sits in the credits layout, has text, uses the shared typeface, fits
		// its width and is centred within one pixel; sizes come from the w360dp-h640dp-xxhdpi
		// qualifiers.
		for (TextView line : new TextView[] { credits.director, credits.developer, credits.graphics, credits.special,
				credits.name1, credits.name2, credits.name3, credits.name4, credits.name5 }) {
			assertTrue(line.getParent() == credits.creditsLayout);
			assertFalse(line.getText().toString().isEmpty());
			assertEquals(font, line.getTypeface());
			assertTrue(line.getPaint().measureText(line.getText().toString()) <= line.getWidth());
			assertEquals(credits.creditsLayout.getWidth() / 2, (line.getLeft() + line.getRight()) / 2, 1);
		}
		credits.onBackPressed();
		assertTrue(credits.isFinishing());
	}

	@Test
	public void moreGamesOpensStoreSearchOnlineAndAlertsOffline() {
		MainActivity menu = menu();
		menu.moreGamesBox.performClick();
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Online, More games opens a market search; offline it starts nothing and shows the
		// not-available alert.
		assertTrue(store.getData().toString().startsWith("market://search"));

		goOffline();
		menu.moreGamesBox.performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals(menu.getString(R.string.moregames_not_available), latestAlert());
	}

	@Test
	public void leaderboardAlertsOfflineSignsInThenSubmitsBestAndOpensBoard() {
		preferences.edit().putInt("bestScores", 480).commit();
		MainActivity menu = menu();

		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after going offline.
		NetworkInfo online = cm.getActiveNetworkInfo();
		goOffline();
		// Offline, Leaderboard shows the More games alert and starts nothing.
		menu.leaderBoardBox.performClick();
		assertEquals(menu.getString(R.string.moregames_not_available), latestAlert());
		assertNull(shadowOf(menu).getNextStartedActivityForResult());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Back online, the first tap only shows the leaderboards-not-available alert; the second
		// starts the board for a result.
		menu.leaderBoardBox.performClick();
		assertEquals(menu.getString(R.string.leaderboards_not_available), latestAlert());
		assertNull(shadowOf(menu).getNextStartedActivityForResult());

		menu.leaderBoardBox.performClick();
		IntentForResult board = shadowOf(menu).getNextStartedActivityForResult();
		// Request code 5001, with the stored best 480 passed as a long extra under the
		// leaderboard_high_score string key.
		assertEquals(5001, board.requestCode);
		assertEquals(480L, board.intent.getLongExtra(menu.getString(R.string.leaderboard_high_score), -1));
	}

	@Test
	public void soundButtonFlipsIconStoresInverseFlagAndNextScreensFollow() {
		// Gives the game's and tutorial's players 200 ms media, so their wrong sounds can play.
		Play.players();
		MainActivity menu = menu();
		assertEquals(R.drawable.bttnsoundon, icon(menu.soundBox));
		// Turning sound off shows the off icon and stores 1 under "isOff"; a new menu reads it
		// back.
		menu.soundBox.performClick();
		assertEquals(R.drawable.bttnsoundoff, icon(menu.soundBox));
		assertEquals(1, preferences.getInt("isOff", -1));
		assertEquals(R.drawable.bttnsoundoff, icon(menu().soundBox));

		// The game follows the stored flag; its button turns sound on, storing 0, and a wrong
		// trace then plays.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.stopUpdateTimer();
		assertEquals(R.drawable.bttnsoundoff, icon(game.soundBox));
		game.soundBox.performClick();
		assertEquals(R.drawable.bttnsoundon, icon(game.soundBox));
		assertEquals(0, preferences.getInt("isOff", -1));
		Play.trace(game.imageArray, game.matrixArea, game.virtualMatrixSize / game.gridSize, Play.cells(game.patterns)[0]);
		assertTrue(game.wrongPlayer.isPlaying());

		// The tutorial follows the 0; turning it off stores 1, a wrong trace stays silent and a
		// new menu shows the off icon.
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		assertEquals(R.drawable.bttnsoundon, icon(tutorial.soundBox));
		tutorial.soundBox.performClick();
		assertEquals(R.drawable.bttnsoundoff, icon(tutorial.soundBox));
		assertEquals(1, preferences.getInt("isOff", -1));
		Play.trace(tutorial.imageArray, tutorial.matrixArea, tutorial.virtualMatrixSize / tutorial.gridSize, Play.cells(tutorial.patterns)[0]);
		assertFalse(tutorial.wrongPlayer.isPlaying());
		assertEquals(R.drawable.bttnsoundoff, icon(menu().soundBox));
	}

	@Test
	public void everyScreenButTheSplashHasAnAnalyticsSession() {
		List<Class<? extends Activity>> screens = new ArrayList<Class<? extends Activity>>();
		screens.add(MainActivity.class);
		screens.add(CreditsActivity.class);
		screens.add(TutorialActivity.class);
		screens.add(GameActivity.class);
		for (Class<? extends Activity> screen : screens) {
			ShadowLog.clear();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			if (controller.get() instanceof GameActivity) {
				((GameActivity) controller.get()).stopUpdateTimer();
			}
			// Setup logs exactly one "session started" entry naming the screen; pause then stop
			// logs "session ended".
			assertEquals(1, ShadowLog.getLogsForTag("FlurryAgent").size());
			assertEquals("session started: " + screen.getSimpleName(), ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
			controller.pause().stop();
			assertEquals("session ended: " + screen.getSimpleName(), ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
		}
		ShadowLog.clear();
		// The logo screen logs no session entry.
		Robolectric.buildActivity(LogoActivity.class).setup();
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
	}
}

/*
 * Drives a GameActivity through whole rounds by hand. startGame stops the activity's real-time
 * timer, so the clock moves only when a test calls update(), and second() counts the calls that
 * make one tick. answer() traces the current pattern exactly through Play.trace, which aims at
 * cell centres. The tests then read the activity's fields and views, the default preferences and
 * the InterstitialAd log entries to check scoring, streak bars, bonus time, sound, game over, the
 * store link and pausing.
 */
package com.zalsabex.squareplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The game round (J10), its clock and game over (J11), Rate us (J12) and pause (J13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameTest {

	/**
	 * Read back to check the best score stored under "bestScores", and written to set "isOff" (1
	 * means sound off) before a game starts.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	/**
	 * Every MediaPlayer created after hostAudio, in creation order; it is the list the create
	 * listener appends to, so clearing it keeps recording.
	 */
	private List<MediaPlayer> players;
	/**
	 * Kept from startGame so a test can drive further lifecycle steps, such as userLeaving, on the
	 * same activity.
	 */
	private ActivityController<GameActivity> controller;

	@Before
	public void hostAudio() {
		players = Play.players();
	}

	/** Opens the game with its real-time timer stopped; the test drives the clock through update(). */
	private GameActivity startGame() {
		// The timer is stopped after create and before start, resume and visible, so from here on
		// only the test's update() calls move the clock.
		controller = Robolectric.buildActivity(GameActivity.class).create();
		controller.get().stopUpdateTimer();
		return controller.start().postCreate(null).resume().visible().get();
	}

	private static void trace(GameActivity game, int[]... path) {
		// The cell size lets Play.trace aim each move at area.x + cellSize / 2, area.y + cellSize
		// / 2.
		Play.trace(game.imageArray, game.matrixArea, game.virtualMatrixSize / game.gridSize, path);
	}

	private static void answer(GameActivity game) {
		trace(game, Play.cells(game.patterns));
	}

	/** Runs update() until the clock ticks; returns how many calls that took. */
	private static int second(GameActivity game) {
		// The do-while makes at least one update() call even when updateCounter is already 0, and
		// it stops when the counter wraps back to 0, the tick; a full second returns 200.
		int calls = 0;
		do {
			game.update();
			calls++;
		} while (game.updateCounter != 0);
		return calls;
	}

	/**
	 * Visible boost bars, that is how far the quick-answer streak has grown.
	 */
	private static int litBars(GameActivity game) {
		int lit = 0;
		for (View bar : game.boostArray) {
			lit += bar.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return lit;
	}

	private static String started(GameActivity game) {
		// getNextStartedActivity removes the intent it returns, so two calls check two separate
		// launches.
		return shadowOf(game).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void quickAnswersScoreGrowBoostAndAddBonusTime() {
		GameActivity game = startGame();
		// Counts squares per colour over the 4×4 board; renk must lie in 0..4 or the index fails,
		// and each colour must appear at least twice.
		int[] colours = new int[5];
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				colours[game.matrixArea[row][column].renk]++;
			}
		}
		for (int count : colours) {
			assertTrue(count >= 2);
		}

		int score = 0;
		// Each quick correct answer scores length × 10, lengthens the next pattern by one and
		// lights one more bar: 20 + 30 + 40 + 50 + 60 = 200 with five bars.
		for (int length = 2; length <= 6; length++) {
			assertEquals(length, game.patterns.size());
			assertEquals(length, game.patternArray.size());
			answer(game);
			score += length * 10;
			assertEquals(String.valueOf(score), game.scoreText.getText().toString());
			assertEquals(length - 1, litBars(game));
		}
		// The pattern stays at six squares, and the 200 points are stored and shown as the best.
		assertEquals(6, game.patterns.size());
		assertEquals(score, preferences.getInt("bestScores", 0));
		assertEquals(String.valueOf(score), game.bestText.getText().toString());

		// At six squares with five bars, each answer scores 6 × 10 × 5 = 300; only every fifth
		// adds seconds, 2, 3, 4, 5, then 5 again, since no update() runs.
		int[] bonuses = { 2, 3, 4, 5, 5 };
		for (int bonus : bonuses) {
			for (int answer = 1; answer <= 5; answer++) {
				int seconds = game.seconds;
				answer(game);
				score += 6 * 10 * 5;
				assertEquals(String.valueOf(score), game.scoreText.getText().toString());
				assertEquals(answer == 5 ? seconds + bonus : seconds, game.seconds);
			}
			// The bonus label, such as +2 and a double quote, sits on the main layout and is taken
			// off within 2.1 s of main-looper time.
			assertEquals("+" + bonus + "\"", game.bonus.getText().toString());
			assertTrue(game.bonus.getParent() == game.mainLayout);
			ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
			assertNull(game.bonus.getParent());
		}
		// 200 plus 25 answers at 300 gives 7700, stored as the new best.
		assertEquals(score, preferences.getInt("bestScores", 0));
	}

	@Test
	public void slowOrWrongAnswersDropTheStreakAndRestartAtTwo() {
		GameActivity game = startGame();
		// Two quick answers score 20 and 30, light two bars and leave a four-square pattern.
		answer(game);
		answer(game);
		assertEquals(2, litBars(game));
		assertEquals(4, game.patterns.size());

		// Seven ticks pass before the next answer; it still scores 40, making 90, but the bars go
		// out and the pattern falls back to two squares.
		for (int second = 0; second <= 4 + 2; second++) {
			second(game);
		}
		answer(game);
		assertEquals(String.valueOf(20 + 30 + 40), game.scoreText.getText().toString());
		assertEquals(0, litBars(game));
		assertEquals(2, game.patterns.size());

		answer(game);
		answer(game);
		assertEquals(4, game.patterns.size());
		List<positionSquare> pattern = new ArrayList<positionSquare>(game.patterns);
		// Tracing only the first square is wrong: bars drop to zero, the pattern keeps its squares
		// in order and the score stays 140.
		trace(game, Play.cells(pattern)[0]);
		assertEquals(0, litBars(game));
		assertEquals(pattern, game.patterns);
		assertEquals(String.valueOf(90 + 20 + 30), game.scoreText.getText().toString());
		// The next correct answer scores the four-square 40, 180 in all, and the pattern restarts
		// at two.
		answer(game);
		assertEquals(String.valueOf(140 + 40), game.scoreText.getText().toString());
		assertEquals(2, game.patterns.size());
	}

	@Test
	public void soundsPlayOnlyWhileSoundIsOn() {
		GameActivity game = startGame();
		trace(game, Play.cells(game.patterns)[0]);
		assertTrue(game.wrongPlayer.isPlaying());
		answer(game);
		// Two recorded players are playing at once, since no looper time has passed for any 200 ms
		// media to end.
		assertEquals(2, Play.playing(players));

		// With "isOff" at 1 the next game is silent; the list is cleared so only its players
		// count, and neither trace starts one.
		preferences.edit().putInt("isOff", 1).commit();
		players.clear();
		game = startGame();
		trace(game, Play.cells(game.patterns)[0]);
		answer(game);
		answer(game);
		assertEquals(0, Play.playing(players));
	}

	@Test
	public void clockCountsDownToGameOver() {
		ShadowLog.clear();
		GameActivity game = startGame();
		assertEquals("120", game.timeText.getText().toString());
		second(game);
		assertEquals("119", game.timeText.getText().toString());
		// After the first tick a full second takes exactly 200 update() calls.
		assertEquals(200, second(game));
		assertEquals("118", game.timeText.getText().toString());

		// No InterstitialAd entry appears while seconds is above 10; the tick after the loop logs
		// the first.
		while (game.seconds > 10) {
			second(game);
		}
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		second(game);
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		// At 0 the game over view is not yet shown; one more tick shows "Final", logs the second
		// entry and adds the view and its three buttons.
		while (game.seconds > 0) {
			second(game);
		}
		assertEquals("0", game.timeText.getText().toString());
		assertNull(game.gameOver.getParent());
		second(game);

		assertEquals("Final", game.timeText.getText().toString());
		assertEquals("ad shown for YOUR_AD_UNIT_ID", ShadowLog.getLogsForTag("InterstitialAd").get(1).msg);
		assertTrue(game.gameOver.getParent() == game.mainLayout);
		for (View button : new View[] { game.replayBox2, game.mainMenuBox, game.rateUsBox }) {
			assertTrue(button.getParent() == game.mainLayout);
		}
		// After game over the pause button shows the play icon and tracing no longer scores.
		assertEquals(R.drawable.bttnplay, MenuTest.icon(game.pauseBox));
		trace(game, Play.cells(game.patterns));
		assertEquals("0", game.scoreText.getText().toString());

		// Replay finishes this activity and starts a new game, the pause button does too, and main
		// menu opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
		game.replayBox2.performClick();
		assertTrue(game.isFinishing());
		assertEquals(GameActivity.class.getName(), started(game));
		game.pauseBox.performClick();
		assertEquals(GameActivity.class.getName(), started(game));
		game.mainMenuBox.performClick();
		Intent menu = shadowOf(game).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void rateUsOpensStorePageOnlyOnline() {
		GameActivity game = startGame();
		// Loops until finish turns nonzero, the point that brings up the Rate us button.
		while (game.finish == 0) {
			game.update();
		}
		game.rateUsBox.performClick();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zalsabex.squareplus", store.getData().toString());

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the same click starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		game.rateUsBox.performClick();
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/**
	 * Paused means isPaused 1, no timer and the overlay on the main layout; an answer then changes
	 * neither score nor seconds.
	 */
	private static void assertPaused(GameActivity game) {
		assertEquals(1, game.isPaused);
		assertNull(game.timer);
		for (View view : new View[] { game.pauseBack, game.resumeBox, game.mainMenuBox, game.replayBox, game.pauseGame }) {
			assertTrue(view.getParent() == game.mainLayout);
		}
		int seconds = game.seconds;
		String score = game.scoreText.getText().toString();
		answer(game);
		assertEquals(score, game.scoreText.getText().toString());
		assertEquals(seconds, game.seconds);
	}

	/**
	 * Resumed means isPaused 0 and a running timer, stopped at once to keep the clock under test
	 * control; the overlay is gone and answers score.
	 */
	private static void assertResumed(GameActivity game) {
		assertEquals(0, game.isPaused);
		assertNotNull(game.timer);
		game.stopUpdateTimer();
		assertNull(game.pauseBack.getParent());
		String score = game.scoreText.getText().toString();
		answer(game);
		assertFalse(score.equals(game.scoreText.getText().toString()));
	}

	@Test
	public void pauseStopsClockAndTracingUntilResumed() {
		GameActivity game = startGame();
		game.pauseBox.performClick();
		assertPaused(game);
		game.resumeBox.performClick();
		assertResumed(game);

		// The back key toggles pause both ways; a volume key is not handled, so dispatchKeyEvent
		// returns false and the game keeps running.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertPaused(game);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertResumed(game);
		assertFalse(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(0, game.isPaused);

		// The leave hint pauses; while paused, the pause button resumes.
		controller.userLeaving();
		assertPaused(game);
		game.pauseBox.performClick();
		assertResumed(game);

		// The screen-off broadcast reaches the activity only once the main looper runs, and then
		// pauses it.
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		assertPaused(game);

		game.replayBox.performClick();
		assertEquals(GameActivity.class.getName(), started(game));
		game.mainMenuBox.performClick();
		assertEquals(MainActivity.class.getName(), started(game));
	}
}

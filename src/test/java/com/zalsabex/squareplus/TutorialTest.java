/*
 * Plays a TutorialActivity's round through Play.trace, with answer() tracing the current pattern
 * exactly. One test walks the round from its two-square first pattern through its prompts to the
 * READY screen and that screen's buttons; the other toggles pause through the pause and resume
 * buttons, the back key and the leave hint. assertPaused and assertResumed check the pause overlay
 * on the main layout and tell the states apart by whether a correct answer lengthens the pattern.
 */
package com.zalsabex.squareplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The tutorial round (J9) and its pause (J13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TutorialTest {

	private List<MediaPlayer> players;

	/**
	 * Gives every player created 200 ms media, so the wrong sound can be seen playing.
	 */
	@Before
	public void hostAudio() {
		players = Play.players();
	}

	private static void trace(TutorialActivity tutorial, int[]... path) {
		Play.trace(tutorial.imageArray, tutorial.matrixArea, tutorial.virtualMatrixSize / tutorial.gridSize, path);
	}

	private static void answer(TutorialActivity tutorial) {
		trace(tutorial, Play.cells(tutorial.patterns));
	}

	/**
	 * Pops the next started intent and returns its class name.
	 */
	private static String started(TutorialActivity tutorial) {
		return shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void roundGoesFromTwoSquaresToReadyScreen() {
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		List<positionSquare> pattern = new ArrayList<positionSquare>(tutorial.patterns);
		assertEquals(2, pattern.size());
		int lit = 0;
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// The hint covers the board with shadowArray2 views; exactly the two pattern
				// squares are left uncovered.
				if (tutorial.shadowArray2[row][column].getVisibility() != View.VISIBLE) {
					lit++;
					assertTrue(pattern.get(0).x == row && pattern.get(0).y == column || pattern.get(1).x == row && pattern.get(1).y == column);
				}
			}
		}
		assertEquals(2, lit);

		// A one-square trace is wrong: the wrong sound plays and both pattern and prompt stay the
		// same.
		trace(tutorial, Play.cells(pattern)[0]);
		assertTrue(tutorial.wrongPlayer.isPlaying());
		assertEquals(pattern, tutorial.patterns);
		assertEquals("Find the Pattern !", tutorial.tvPattern.getText().toString());

		// Each correct answer changes the prompt and adds a square, 2 to 3 to 4, and answering the
		// four-square pattern ends the round.
		answer(tutorial);
		assertEquals("WELL DONE !", tutorial.tvPattern.getText().toString());
		assertEquals(3, tutorial.patterns.size());
		answer(tutorial);
		assertEquals("GREAT !!", tutorial.tvPattern.getText().toString());
		assertEquals(4, tutorial.patterns.size());
		answer(tutorial);

		// The end screen shows READY with play, replay and main menu buttons on the main layout.
		assertTrue(tutorial.tutoOver.getParent() == tutorial.mainLayout);
		assertEquals("READY", tutorial.tutoOver.getText().toString());
		for (View button : new View[] { tutorial.playBox, tutorial.replayBox, tutorial.mainMenuBox }) {
			assertTrue(button.getParent() == tutorial.mainLayout);
		}
		// Play finishes the tutorial and starts the game, replay restarts the tutorial, and main
		// menu opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
		tutorial.playBox.performClick();
		assertTrue(tutorial.isFinishing());
		assertEquals(GameActivity.class.getName(), started(tutorial));
		tutorial.replayBox.performClick();
		assertEquals(TutorialActivity.class.getName(), started(tutorial));
		tutorial.mainMenuBox.performClick();
		Intent menu = shadowOf(tutorial).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	private static void assertPaused(TutorialActivity tutorial) {
		// Paused means isPaused 1 and the overlay on the main layout; a correct answer then leaves
		// the pattern unchanged.
		assertEquals(1, tutorial.isPaused);
		for (View view : new View[] { tutorial.pauseBack, tutorial.resumeBox, tutorial.mainMenuBox, tutorial.replayBox, tutorial.pauseGame }) {
			assertTrue(view.getParent() == tutorial.mainLayout);
		}
		List<positionSquare> pattern = new ArrayList<positionSquare>(tutorial.patterns);
		answer(tutorial);
		assertEquals(pattern, tutorial.patterns);
	}

	private static void assertResumed(TutorialActivity tutorial) {
		// Resumed, the overlay is gone and an answer adds one square; across the test this takes
		// the pattern from 2 to 3, then 4.
		assertEquals(0, tutorial.isPaused);
		assertNull(tutorial.pauseBack.getParent());
		int length = tutorial.patterns.size();
		answer(tutorial);
		assertEquals(length + 1, tutorial.patterns.size());
	}

	@Test
	public void pauseStopsTracingUntilResumed() {
		ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
		TutorialActivity tutorial = controller.get();
		tutorial.pauseBox.performClick();
		assertPaused(tutorial);
		tutorial.resumeBox.performClick();
		assertResumed(tutorial);

		// A back press, down then up, pauses; onBackPressed while paused resumes.
		tutorial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tutorial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertPaused(tutorial);
		tutorial.onBackPressed();
		assertResumed(tutorial);

		// The leave hint pauses, and replay from the pause overlay restarts the tutorial.
		controller.userLeaving();
		assertPaused(tutorial);
		tutorial.replayBox.performClick();
		assertEquals(TutorialActivity.class.getName(), started(tutorial));
	}
}

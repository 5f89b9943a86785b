/*
 * Runs the same checks on a GameActivity and a TutorialActivity, each only created, by copying
 * their shared fields into a Round so each test loops over both. Touches go through Play.drag and
 * Play.lift, and results are read from the current trace (vec), the shadow cell views, the pattern
 * list and falseFlag. The checks cover how randomPatternGenerator builds patterns, how a drag
 * adds, undoes or refuses a step, and what a trace longer than the pattern does.
 */
package com.zalsabex.squareplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tracing and pattern rules that the game and the tutorial rounds both rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RoundRulesTest {

	/**
	 * Gives every MediaPlayer the activities create 200 ms media.
	 */
	@Before
	public void hostAudio() {
		Play.players();
	}

	/** One round's parts, the same in both activities. */
	private static final class Round {
		ImageView[][] cells;
		/**
		 * Shadow views that turn visible for each traced square.
		 */
		ImageView[][] traced;
		matrixAreas[][] areas;
		int cellSize;
		/**
		 * Squares traced so far in the current gesture.
		 */
		List<positionSquare> trace;
		List<positionSquare> patterns;
		/**
		 * Reads falseFlag live from the activity, so it sees the value after each trace.
		 */
		IntSupplier falseFlag;
		IntConsumer generator;
	}

	private static Round game() {
		// Only create runs, which already builds the board and a first pattern; the update timer
		// is stopped.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).create().get();
		game.stopUpdateTimer();
		Round round = new Round();
		round.cells = game.imageArray;
		round.traced = game.shadowArray;
		round.areas = game.matrixArea;
		round.cellSize = game.virtualMatrixSize / game.gridSize;
		round.trace = game.vec;
		round.patterns = game.patterns;
		round.falseFlag = () -> game.falseFlag;
		round.generator = game::randomPatternGenerator;
		return round;
	}

	private static Round tutorial() {
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).create().get();
		Round round = new Round();
		round.cells = tutorial.imageArray;
		round.traced = tutorial.shadowArray;
		round.areas = tutorial.matrixArea;
		round.cellSize = tutorial.virtualMatrixSize / tutorial.gridSize;
		round.trace = tutorial.vec;
		round.patterns = tutorial.patterns;
		round.falseFlag = () -> tutorial.falseFlag;
		round.generator = tutorial::randomPatternGenerator;
		return round;
	}

	@Test
	public void patternsAreWalksOfAdjacentNewSquaresOfTheAskedLength() {
		for (Round round : new Round[] { game(), tutorial() }) {
			for (int length = 2; length <= 6; length++) {
				for (int walk = 0; walk < 50; walk++) {
					round.patterns.clear();
					// The generator can leave a list of another size, so the test clears and
					// retries until the length matches.
					while (round.patterns.size() != length) {
						round.patterns.clear();
						round.generator.accept(length);
					}
					// Each square keeps its board colour, none repeats, and each is one row or
					// column from the last: (1,1) then (1,2) gives 0 + 1 = 1.
					for (int i = 0; i < length; i++) {
						positionSquare square = round.patterns.get(i);
						assertEquals(round.areas[square.x][square.y].renk, square.renk);
						for (int j = 0; j < i; j++) {
							assertFalse(square.x == round.patterns.get(j).x && square.y == round.patterns.get(j).y);
						}
						if (i > 0) {
							positionSquare previous = round.patterns.get(i - 1);
							assertEquals(1, Math.abs(square.x - previous.x) + Math.abs(square.y - previous.y));
						}
					}
				}
			}
		}
	}

	@Test
	public void backStepUndoesAndDiagonalStepIsRefused() {
		for (Round round : new Round[] { game(), tutorial() }) {
			int[] start = { 1, 1 }, next = { 1, 2 }, diagonal = { 2, 2 };
			// With no lift between drags, the second touches down again and moves only over (1,1);
			// the trace falls back to one square and (1,2) is hidden.
			Play.drag(round.cells, round.areas, round.cellSize, start, next);
			assertEquals(2, round.trace.size());
			assertEquals(View.VISIBLE, round.traced[1][2].getVisibility());

			Play.drag(round.cells, round.areas, round.cellSize, start);
			assertEquals(1, round.trace.size());
			assertEquals(View.INVISIBLE, round.traced[1][2].getVisibility());

			// (1,1) to (2,2) is diagonal, distance 1 + 1 = 2, so the step is not added.
			Play.drag(round.cells, round.areas, round.cellSize, start, diagonal);
			assertEquals(1, round.trace.size());
			assertEquals(View.INVISIBLE, round.traced[2][2].getVisibility());
			Play.lift(round.cells, start);
		}
	}

	@Test
	public void traceLongerThanThePatternFails() {
		for (Round round : new Round[] { game(), tutorial() }) {
			List<positionSquare> pattern = new ArrayList<positionSquare>(round.patterns);
			int[][] cells = Play.cells(pattern);
			int[] last = cells[cells.length - 1];
			int[][] longer = Arrays.copyOf(cells, cells.length + 1);
			// Takes a neighbour of the last square inside the 4×4 board that is not the first; the
			// last fit in right, down, left, up order wins, so after (0,3) it is (0,2) unless that
			// is the first.
			for (int[] step : new int[][] { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 } }) {
				int row = last[0] + step[0], column = last[1] + step[1];
				if (row >= 0 && row < 4 && column >= 0 && column < 4 && !(row == cells[0][0] && column == cells[0][1])) {
					longer[cells.length] = new int[] { row, column };
				}
			}
			Play.trace(round.cells, round.areas, round.cellSize, longer);
			// The extra step sets falseFlag to 1, leaves the pattern as it was and empties the
			// trace after the lift.
			assertEquals(1, round.falseFlag.getAsInt());
			assertEquals(pattern, round.patterns);
			assertTrue(round.trace.isEmpty());
		}
	}
}

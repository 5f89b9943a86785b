package com.zalsabex.squareplus;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Test helper: the host's audio, and touch traces over a grid's cell views. */
final class Play {

	/** Every player the activities create, in order; each one's media lasts 200 ms. */
	static List<MediaPlayer> players() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	/** Players that are playing now. */
	static int playing(List<MediaPlayer> players) {
		int count = 0;
		for (MediaPlayer player : players) {
			if (player.isPlaying()) {
				count++;
			}
		}
		return count;
	}

	/** Touches down on the cell {row, column} and moves over each further cell, without lifting. */
	static void drag(ImageView[][] cells, matrixAreas[][] areas, int cellSize, int[]... path) {
		ImageView first = cells[path[0][0]][path[0][1]];
		first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int[] cell : path) {
			matrixAreas area = areas[cell[0]][cell[1]];
			first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, area.x + cellSize / 2, area.y + cellSize / 2, 0));
		}
	}

	/** Lifts the finger that went down on the cell {row, column}. */
	static void lift(ImageView[][] cells, int[] firstCell) {
		cells[firstCell[0]][firstCell[1]].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Traces the cells {row, column} in order as a finger does: down, over each cell, then up. */
	static void trace(ImageView[][] cells, matrixAreas[][] areas, int cellSize, int[]... path) {
		drag(cells, areas, cellSize, path);
		lift(cells, path[0]);
	}

	/** The cells of a pattern, as {row, column}. */
	static int[][] cells(List<positionSquare> pattern) {
		int[][] path = new int[pattern.size()][];
		for (int i = 0; i < path.length; i++) {
			path[i] = new int[] { pattern.get(i).x, pattern.get(i).y };
		}
		return path;
	}
}

/*
 * Runs a tutorial round of a color-path puzzle: a 4x4 grid of randomly colored tiles, a strip
 * showing a target sequence of colors, and a finger drag that must cross adjacent squares with the
 * same colors in the same order. randomMatrix builds the grid and the first 2-square target
 * through randomPatternGenerator. onTouch records the drag in vec, lights strip overlays while the
 * leading colors match, and on release judges the path against patterns. Each solve lengthens the
 * target by one, and solving a 4-square target detaches input and shows an end menu to start the
 * game, replay or go to the main menu. The pause button and Back toggle a pause menu and leaving
 * the app shows it, with the finish, isPaused and isTouch fields deciding what each input may do.
 * The sound choice is saved in default SharedPreferences under "isOff".
 */
package com.zalsabex.squareplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class TutorialActivity extends Activity implements View.OnTouchListener, MediaPlayer.OnCompletionListener {
	// Indexed by sound(); the tutorial only ever calls sound(1), which plays success1.
	int[] boostSound = { R.raw.success1, R.raw.success1, R.raw.success1, R.raw.success1, R.raw.success2 };
	int wrongSound = R.raw.wrong;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	int boostSize = 4;
	int bestScores;
	int buttonPauseImage = R.drawable.bttnpause;
	int buttonPlayImage = R.drawable.bttnplay;
	int soundOff = R.drawable.bttnsoundoff;
	int soundOn = R.drawable.bttnsoundon;
	int blueImage = R.drawable.blue2;
	int yellowImage = R.drawable.yellow2;
	int redImage = R.drawable.red2;
	int greenImage = R.drawable.green2;
	int purpleImage = R.drawable.purple2;
	int patternBlueImage = R.drawable.patternblue2;
	int patternYellowImage = R.drawable.patternyellow2;
	int patternRedImage = R.drawable.patternred2;
	int patternGreenImage = R.drawable.patterngreen2;
	int patternPurpleImage = R.drawable.patternpurple2;
	int patternShadowImage = R.drawable.patternshadow2;
	int shadowImage = R.drawable.shadow2;
	int shadowImage2 = R.drawable.shadow21;
	int patternCount = 0;
	int updateCounter = 0;
	// A stored value of 0, or none, starts with sound on, and a stored 1 starts with sound off;
	// onCreate converts it to the in-memory form.
	int isOff;
	// Set to 1 once a 4-square target is solved; from then on Back does nothing and the pause
	// button restarts the tutorial.
	int finish = 0;
	// Flips on each pause toggle so pauseScreen and inGameScreen strictly alternate, since each
	// adds or removes the same overlay views.
	int isPaused = 0;
	float x;
	float y;
	int screenWidth;
	int screenHeight;
	// Grid width inside a margin of ratio on each side; each cell is virtualMatrixSize / gridSize
	// wide. Example: width 1080 gives ratio 36, 1008 here and cells of 252.
	int virtualMatrixSize;
	// Strip width left for the six tiles after ratio2 - 1 = 7 gaps of ratio: 1080 - 7 * 36 = 828,
	// so tiles are 138 wide and 69 high, and six tiles plus seven gaps fill 1080 exactly.
	int virtualPatternSizeX;
	int ratio;
	int ratioHeight;
	// Sizes every grid array and the hit areas in matrixArea.
	int gridSize = 4;
	// Number of slots in the pattern strip and of overlays made by showShadow.
	int patternSize = 6;
	// The strip is screenWidth / ratio2 high, and ratio2 - 1 is the gap count used for
	// virtualPatternSizeX.
	int ratio2 = 8;
	float globalRatio = 3.4285715f;
	float finishRatio = 1.939394f;
	float boostRatio = 8.555555f;
	int topMatrix = 0;
	int topPattern = 0;
	int patternHeightRatio;
	int currentScores = 0;
	RelativeLayout mainLayout;
	RelativeLayout.LayoutParams mainParams;
	RelativeLayout.LayoutParams params;
	boolean moving;
	boolean isTouch;
	TextView pauseGame;
	TextView pauseGame2;
	TextView tutoOver;
	TextView tutoOver2;
	TextView scoreText;
	TextView bestText;
	TextView tvPattern;
	TextView tvPattern2;
	TextView tvBest;
	TextView tvBest2;
	TextView tvTime;
	TextView tvScore;
	TextView tv6;
	TextView tvTime2;
	TextView tvScore2;
	TextView timeText;
	ImageView temp;
	ImageView finishScreen;
	ImageView mainMenuBox;
	ImageView rateUsBox;
	ImageView soundBox;
	ImageView playBox;
	ImageView resumeBox;
	ImageView replayBox;
	ImageView currentScore;
	ImageView bestScore;
	ImageView pauseBox;
	ImageView pauseBack;
	ImageView patternBox;
	ImageView matrixBox;
	Timer rotateTimer;
	Timer timer;
	// Colored tiles that carry the touch listener; the two shadow layers below are stacked on them
	// at the same positions.
	ImageView[][] imageArray = new ImageView[gridSize][gridSize];
	// Highlight shown on each square of the current drag path.
	ImageView[][] shadowArray = new ImageView[gridSize][gridSize];
	// Dims every grid square that is not part of the current target.
	ImageView[][] shadowArray2 = new ImageView[gridSize][gridSize];
	// Strip overlays lit for each matched leading color; rebuilt by showShadow.
	ImageView[] patternShadowArray = new ImageView[patternSize];
	// Hit-test origin and renk color code 0 to 4 for each square, indexed [row][column].
	matrixAreas[][] matrixArea = new matrixAreas[gridSize][gridSize];
	matrixAreas[] pattern = new matrixAreas[patternSize];
	Vector<matrixAreas> randomColors = new Vector<matrixAreas>();
	// Current drag path in order; positionSquare.x holds the row and y the column.
	Vector<positionSquare> vec = new Vector<positionSquare>();
	// Target squares from randomPatternGenerator; judging compares only their renk values with the
	// path.
	Vector<positionSquare> patterns = new Vector<positionSquare>();
	// Tile views shown in the strip for patterns, removed before a new target is drawn.
	Vector<ImageView> patternArray = new Vector<ImageView>();
	ImageView[] timeArray = new ImageView[28];
	ImageView[] boostArray = new ImageView[boostSize + 2];
	ImageView[] boostTemp = new ImageView[boostSize];
	// Many views share one of these objects (para2 for all grid tiles, para4 for strip tiles,
	// para7 for pause and sound, para11 for the menu buttons), so a width set through one view's
	// params sizes the others too.
	RelativeLayout.LayoutParams para1,para2,para3,para4,para5,para6,para7,para8,para9,para10,para11,para12,para13,paraTuto,paraTuto2;
	// These index fields are loop counters shared across methods, so a loop over one must not call
	// a method that reuses it.
	int rowIndex = 0;
	int columnIndex = 0;
	int index = 0;
	int colorType;
	int compareIndex = 0;
	// Length of the matched leading run lit on the strip, which is also the next target position
	// tested during a drag.
	int shadowCount = 0;
	// Set to 1 when a move event undid a step, so the square just returned to is not appended
	// again.
	int count = 0;
	int row = 0;
	int column = 0;
	int num = 0;
	int num1 = 0;
	int boostTime = 0;
	int boost = 0;
	// Target length: starts at 2 and grows by one per solve; solving a 4-square target ends the
	// tutorial.
	int patternNumber = 2;
	int pausedScreen;
	int scoreNumber = 2;
	// 1 once the current target has been missed; ACTION_UP then judges with its retry branch.
	int falseFlag = 0;
	// Set to 0 after a solve in the retry branch so falseFlag is cleared only at the end of that
	// event.
	int falseFlag2 = 1;
	// Matching positions counted by the retry branch, reset after each release.
	int patternCounter = 0;
	Typeface typeFace;
	// One player reused for every miss and released in onDestroy.
	MediaPlayer wrongPlayer;
	int seconds = 120;
	int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainLayout = new RelativeLayout(this);
		mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setContentView(mainLayout, mainParams);
		mainLayout.setBackgroundResource(R.drawable.background2);
		Display display = getWindowManager().getDefaultDisplay();
		Point sizeP = new Point();

		display.getSize(sizeP);
		screenWidth = sizeP.x;
		screenHeight = sizeP.y;
		// Side length of the pause and end-menu buttons: a third of the screen width.
		pausedScreen = screenWidth / 3;
		ratio = screenWidth / 30;
		virtualMatrixSize = screenWidth - ratio * 2;
		ratioHeight = screenHeight / 50;
		virtualPatternSizeX = screenWidth - ratio * (ratio2 - 1);
		// Space left above the square grid box is split in thirds and the box starts after two of
		// them. Example 1080x1920: (1920 - 1080) / 3 * 2 = 560.
		topMatrix = (screenHeight - screenWidth) / 3 * 2;
		topPattern = (screenHeight - screenWidth) / 3;
		// Moves the strip a quarter of the way toward the grid: 280 + (560 - 280) / 4 = 350 in
		// that example.
		topPattern = topPattern + (topMatrix - topPattern) / 4;
		// Offset that centers a tile of height virtualPatternSizeX / 12 in a strip of height
		// screenWidth / ratio2: (135 - 69) / 2 = 33 for width 1080.
		patternHeightRatio = (screenWidth / ratio2 - virtualPatternSizeX / (patternSize * 2)) / 2;
		int sizepause = screenWidth / 7;
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		wrongPlayer = MediaPlayer.create(TutorialActivity.this, wrongSound);
		para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para9 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para12 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para13 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		matrixBox = new ImageView(TutorialActivity.this);
		matrixBox.setImageResource(R.drawable.matrixbox2);
		matrixBox.setLayoutParams(para1);
		matrixBox.getLayoutParams().width = screenWidth;
		matrixBox.getLayoutParams().height = screenWidth;
		mainLayout.addView(matrixBox, para1);
		matrixBox.setY(topMatrix);
		matrixBox.setX(0);
		patternBox = new ImageView(TutorialActivity.this);
		patternBox.setImageResource(R.drawable.patternflowbg2);
		patternBox.setLayoutParams(para3);
		patternBox.getLayoutParams().width = screenWidth;
		patternBox.getLayoutParams().height = screenWidth / ratio2;
		mainLayout.addView(patternBox, para3);
		patternBox.setY(topPattern);
		patternBox.setX(0);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		isOff = preferences.getInt("isOff", 0);
		editor = preferences.edit();
		// Needs the geometry and the para fields set above; it builds the grid, the first 2-square
		// target and the strip overlays.
		randomMatrix();
		start = 1;
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvPattern = new TextView(TutorialActivity.this);
		tvPattern.setText("Find the Pattern !");
		tvPattern.setLayoutParams(params);
		tvPattern.setY(screenHeight / 10);
		tvPattern.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratioHeight * 3);
		tvPattern.setTextColor(Color.rgb(0xBB, 0xAD, 0xA0));
		tvPattern.setTypeface(typeFace);
		// The black copy sits a little lower and is added first, so it shows as a drop shadow
		// behind the colored text.
		tvPattern2 = new TextView(TutorialActivity.this);
		tvPattern2.setText("Find the Pattern !");
		tvPattern2.setLayoutParams(params);
		tvPattern2.setY(screenHeight / 10 + ratio / 10);
		tvPattern2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratioHeight * 3);
		tvPattern2.setTextColor(Color.BLACK);
		tvPattern2.setTypeface(typeFace);

		mainLayout.addView(tvPattern2);
		mainLayout.addView(tvPattern);
		pauseBack = new ImageView(TutorialActivity.this);
		pauseBack.setImageResource(R.drawable.bgkare);
		pauseBack.setLayoutParams(para10);
		pauseBack.getLayoutParams().width = screenWidth;
		pauseBack.setScaleType(ImageView.ScaleType.FIT_XY);
		pauseBox = new ImageView(TutorialActivity.this);
		pauseBox.setImageResource(R.drawable.bttnpause);
		pauseBox.setLayoutParams(para7);
		pauseBox.getLayoutParams().width = sizepause;
		pauseBox.getLayoutParams().height = sizepause;
		View.OnClickListener pauseListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a finger is down the toggle is ignored; otherwise it alternates between
				// the pause menu and play, keeping isPaused in step.
				if (!isTouch && finish == 0) {
					if (isPaused == 1) {
						resumeGame();
						inGameScreen();
						isPaused = 0;

					} else if (isPaused == 0) {
						pauseScreen();
						pauseGame();
						isPaused = 1;
					}
				}
				// After the tutorial ends this button shows the play image and relaunches this
				// activity with its own intent, starting a fresh round.
				if (finish == 1) {
					Intent intent = getIntent();
					finish();
					startActivity(intent);
					System.gc();
				}

			}

		};
		pauseBox.setOnClickListener(pauseListener);
		mainLayout.addView(pauseBox, para7);
		pauseBox.setY(screenHeight - sizepause);
		pauseBox.setX(0);
		soundBox = new ImageView(TutorialActivity.this);
		// isOff holds the value that will be stored on the next toggle; odd means sound is on
		if (isOff % 2 == 1) {
			soundBox.setImageResource(soundOff);
			isOff = 0;
		} else if (isOff % 2 == 0) {
			soundBox.setImageResource(soundOn);
			isOff = 1;
		}
		soundBox.setLayoutParams(para7);
		soundBox.getLayoutParams().width = sizepause;
		soundBox.getLayoutParams().height = sizepause;
		View.OnClickListener soundListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isTouch) {
					// Saves the value prepared earlier, then flips the in-memory one for the next
					// tap. Example: stored 0 shows sound on with isOff 1; a tap saves 1, shows
					// sound off and sets isOff to 0.
					editor.putInt("isOff", isOff);
					editor.commit();
					if (isOff % 2 == 1) {
						soundBox.setImageResource(soundOff);
						isOff = 0;
					} else if (isOff % 2 == 0) {
						soundBox.setImageResource(soundOn);
						isOff = 1;
					}
				}

			}

		};
		soundBox.setOnClickListener(soundListener);
		mainLayout.addView(soundBox, para7);
		soundBox.setY(screenHeight - sizepause);
		soundBox.setX(screenWidth - sizepause);
		// Both only build views; finishScreen and pauseScreen add them to the layout later.
		finishLayout();
		pauseLayout();

	}

	// The tile that took ACTION_DOWN keeps receiving the gesture because true is returned, so move
	// events test raw screen coordinates against every square's area to find the square under the
	// finger.
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean isThere = false;
		// Local to one event, so it limits undos only within a single move event.
		int undoCount = 0;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// isTouch keeps the pause and sound buttons inactive until the stroke ends.
			moving = true;
			isTouch = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (moving) {
				x = event.getRawX();
				y = event.getRawY();
				for (rowIndex = 0; rowIndex < gridSize; rowIndex++) {
					for (columnIndex = 0; columnIndex < gridSize; columnIndex++) {
						// Strict bounds mean a point exactly on a border between squares matches
						// none. The areas use the same formula that places the tiles in
						// randomMatrix, so both must change together.
						if (x > matrixArea[rowIndex][columnIndex].x
								&& x < matrixArea[rowIndex][columnIndex].x + (virtualMatrixSize / gridSize)
								&& y > matrixArea[rowIndex][columnIndex].y
								&& y < matrixArea[rowIndex][columnIndex].y + (virtualMatrixSize / gridSize)) {
							count = 0;
							// moving back onto the previous square undoes the last step
							if (vec.size() > 1 && undoCount <= 1) {
								if (vec.get(vec.size() - 2).x == rowIndex && vec.get(vec.size() - 2).y == columnIndex) {
									// The strip loses a lit slot only if the removed square was
									// inside the matched run. Example: shadowCount 2 and a path of
									// 2 hides slot 1 and leaves 1.
									if (vec.size() <= shadowCount) {
										patternShadowArray[shadowCount - 1].setVisibility(View.INVISIBLE);
										shadowCount--;
									}
									undoCount++;
									shadowArray[vec.get(vec.size() - 1).x][vec.get(vec.size() - 1).y].setVisibility(View.INVISIBLE);
									count = 1;
									vec.remove(vec.size() - 1);
								}
							}
							if (count == 0) {
								if (vec.size() != 0) {
									for (index = 0; index < vec.size(); index++) {
										if (vec.get(index).x == rowIndex && vec.get(index).y == columnIndex)
											isThere = true;
									}
									if (!isThere) {
										// Row distance plus column distance below 2 admits only
										// the four orthogonal neighbours; a diagonal gives 2.
										if (Math.abs(vec.get(vec.size() - 1).x - rowIndex)
												+ Math.abs(vec.get(vec.size() - 1).y - columnIndex) < 2) {

											positionSquare temp = new positionSquare();
											temp.x = rowIndex;
											temp.y = columnIndex;
											temp.renk = matrixArea[rowIndex][columnIndex].renk;
											vec.add(temp);
											shadowArray[rowIndex][columnIndex].setVisibility(View.VISIBLE);
											// Tests position shadowCount, not the new square's
											// index, so after one mismatch the same position keeps
											// failing and the run stops growing. Example: target
											// blue, red with the path starting on red fails at
											// position 0, and every later square tests position 0
											// again.
											if (vec.size() <= patterns.size()) {
												if (patterns.get(shadowCount).renk == vec.get(shadowCount).renk) {
													patternShadowArray[shadowCount].setVisibility(View.VISIBLE);
													shadowCount++;
												}
											}
										}
									}
								} else {
									// The first square of a path may be anywhere on the grid.
									positionSquare temp = new positionSquare();
									temp.x = rowIndex;
									temp.y = columnIndex;
									temp.renk = matrixArea[rowIndex][columnIndex].renk;
									vec.add(temp);
									shadowArray[rowIndex][columnIndex].setVisibility(View.VISIBLE);
									if (patterns.get(0).renk == vec.get(0).renk) {
										patternShadowArray[0].setVisibility(View.VISIBLE);
										shadowCount++;
									}
								}
							}
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Captured before the target is replaced, so exactly the tiles now on screen are
			// removed.
			int arraySize = patternArray.size();
			int sizeOfarray;
			// Compares only the overlap of path and target so both indexes stay in range.
			if (vec.size() >= patterns.size()) {
				sizeOfarray = patterns.size();
			} else {
				sizeOfarray = vec.size();
			}

			// Retry branch for a target already missed: succeeds only when every overlapping color
			// matches and the lengths are equal.
			if (falseFlag == 1) {
				for (compareIndex = 0; compareIndex < sizeOfarray; compareIndex++) {
					if (patterns.get(compareIndex).renk == vec.get(compareIndex).renk)
						patternCounter++;
				}
				if (patternCounter == patterns.size() && vec.size() == patterns.size()) {
					if (isOff % 2 == 1) {
						sound(1);
					}
					if (patterns.size() == 2) {
						tvPattern.setText("WELL DONE !");
						tvPattern2.setText("WELL DONE !");
					}
					if (patterns.size() == 3) {
						tvPattern.setText("GREAT !!");
						tvPattern2.setText("GREAT !!");
					}
					// break leaves the switch at once and skips the cleanup below; finishGame has
					// already detached the tile listeners, so no further strokes arrive.
					if (patterns.size() == 4) {

						finish = 1;
						isTouch = false;
						finishGame();
						finishScreen();
						break;
					}
					patternNumber++;
					patterns.clear();
					for (compareIndex = 0; compareIndex < arraySize; compareIndex++) {
						mainLayout.removeView(patternArray.get(compareIndex));
					}
					patternArray.clear();
					// Regenerates until a complete walk comes back, since a failed attempt leaves
					// patterns empty; num counts attempts and is reset afterwards.
					while (patternNumber != patterns.size()) {
						if (num > 0) {
							patterns.clear();
							patternArray.clear();
						}

						randomPatternGenerator(patternNumber);
						num++;
					}
					num = 0;
					// Clearing falseFlag waits until the end of this event; clearing it now would
					// let the first-try branch below judge this same stroke against the new
					// target.
					falseFlag2 = 0;
				} else {
					if (isOff % 2 == 1) {
						wrongPlayer.start();
					}
				}
				patternCounter = 0;
			}
			// First-try branch: any mismatched color or a length difference marks a miss. A
			// release with an empty path has length 0, so a tap without a drag also counts as a
			// miss.
			if (falseFlag == 0) {
				for (compareIndex = 0; compareIndex < sizeOfarray; compareIndex++) {
					if (patterns.get(compareIndex).renk != vec.get(compareIndex).renk) {
						if (isOff % 2 == 1) {
							wrongPlayer.start();
						}
						falseFlag = 1;
					}

				}
				if (vec.size() != patterns.size()) {
					if (isOff % 2 == 1) {
						wrongPlayer.start();
					}
					falseFlag = 1;
				}
				// After the loop compareIndex equals the overlap length, so this holds only when
				// the lengths agreed and no mismatch was found.
				if (compareIndex == patterns.size() && falseFlag == 0) {
					if (isOff % 2 == 1) {
						sound(1);
					}
					patternNumber++;
					if (patterns.size() == 2) {
						tvPattern.setText("WELL DONE !");
						tvPattern2.setText("WELL DONE !");
					}
					if (patterns.size() == 3) {
						tvPattern.setText("GREAT !!");
						tvPattern2.setText("GREAT !!");
					}
					if (patterns.size() == 4) {

						finish = 1;
						isTouch = false;
						finishGame();
						finishScreen();
						break;
					}
					for (compareIndex = 0; compareIndex < arraySize; compareIndex++) {
						mainLayout.removeView(patternArray.get(compareIndex));
					}
					patterns.clear();
					patternArray.clear();
					// Keeps the target within the strip's six slots; the tutorial ends at length
					// 4, so this cap is not reached here.
					if (patternNumber > patternSize) {
						patternNumber = patternSize;
					}
					while (patternNumber != patterns.size()) {
						if (num1 > 0) {
							patterns.clear();
							patternArray.clear();
						}
						randomPatternGenerator(patternNumber);
						num1++;
					}
					num1 = 0;
				}
			}
			// Hides the path shading and the lit strip slots so the next stroke starts clean,
			// whether or not this one succeeded.
			for (rowIndex = 0; rowIndex < vec.size(); rowIndex++) {
				shadowArray[vec.get(rowIndex).x][vec.get(rowIndex).y].setVisibility(View.INVISIBLE);
			}
			for (rowIndex = 0; rowIndex < shadowCount; rowIndex++) {
				patternShadowArray[rowIndex].setVisibility(View.INVISIBLE);
			}
			shadowCount = 0;

			if (falseFlag2 == 0) {
				falseFlag = 0;
				falseFlag2 = 1;
			}

			// Adds six new overlay views after any new target tiles, so they draw above them; the
			// previous overlays stay in the layout, hidden.
			showShadow();
			vec.clear();
			count = 0;
			moving = false;
			isTouch = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			clearTrace();
			break;
		}
		return true;
	}

	// Creates the sixteen tiles with random colors and stacks over them the hidden path highlights
	// and the dim overlays, then attaches the touch listener and builds the first target and strip
	// overlays; it runs once, from onCreate.
	public void randomMatrix() {
		Random generator = new Random();
		for (rowIndex = 0; rowIndex < gridSize; rowIndex++) {
			for (columnIndex = 0; columnIndex < gridSize; columnIndex++) {
				imageArray[rowIndex][columnIndex] = new ImageView(TutorialActivity.this);
				colorType = generator.nextInt(100000);
				// 100000 is a multiple of 5, so each of the five colors is equally likely; the
				// resulting code is stored as renk.
				colorType %= 5;
				matrixArea[rowIndex][columnIndex] = new matrixAreas();
				switch (colorType) {
				case 0:
					imageArray[rowIndex][columnIndex].setImageResource(blueImage);
					matrixArea[rowIndex][columnIndex].renk = 0;

					break;
				case 1:

					imageArray[rowIndex][columnIndex].setImageResource(greenImage);
					matrixArea[rowIndex][columnIndex].renk = 1;
					break;
				case 2:
					imageArray[rowIndex][columnIndex].setImageResource(purpleImage);
					matrixArea[rowIndex][columnIndex].renk = 2;
					break;
				case 3:
					imageArray[rowIndex][columnIndex].setImageResource(redImage);
					matrixArea[rowIndex][columnIndex].renk = 3;
					break;
				case 4:
					imageArray[rowIndex][columnIndex].setImageResource(yellowImage);
					matrixArea[rowIndex][columnIndex].renk = 4;
					break;
				}
				imageArray[rowIndex][columnIndex].setLayoutParams(para2);
				imageArray[rowIndex][columnIndex].getLayoutParams().width = virtualMatrixSize / gridSize;
				imageArray[rowIndex][columnIndex].getLayoutParams().height = virtualMatrixSize / gridSize;
				mainLayout.addView(imageArray[rowIndex][columnIndex], para2);
				// Hit-test origin, kept equal to the tile position set in the next loop.
				matrixArea[rowIndex][columnIndex].x = (ratio + (virtualMatrixSize / gridSize) * columnIndex);
				matrixArea[rowIndex][columnIndex].y = topMatrix + (ratio + (virtualMatrixSize / gridSize) * rowIndex);
			}
		}
		for (row = 0; row < gridSize; row++) {
			for (column = 0; column < gridSize; column++) {
				imageArray[row][column].setX(ratio + (virtualMatrixSize / gridSize) * column);
				imageArray[row][column].setY(topMatrix + ratio + (virtualMatrixSize / gridSize) * row);

			}
		}
		// Added after the color tiles so these layers draw above them.
		for (row = 0; row < gridSize; row++) {
			for (column = 0; column < gridSize; column++) {
				shadowArray[row][column] = new ImageView(TutorialActivity.this);
				shadowArray[row][column].setImageResource(shadowImage);
				shadowArray[row][column].setLayoutParams(para2);
				shadowArray[row][column].getLayoutParams().width = virtualMatrixSize / gridSize;
				shadowArray[row][column].getLayoutParams().height = virtualMatrixSize / gridSize;
				mainLayout.addView(shadowArray[row][column], para2);
				shadowArray[row][column].setX(ratio + (virtualMatrixSize / gridSize) * column);
				shadowArray[row][column].setY(topMatrix + ratio + (virtualMatrixSize / gridSize) * row);
				shadowArray[row][column].setVisibility(View.INVISIBLE);
			}
		}
		for (row = 0; row < gridSize; row++) {
			for (column = 0; column < gridSize; column++) {
				shadowArray2[row][column] = new ImageView(TutorialActivity.this);
				shadowArray2[row][column].setImageResource(shadowImage2);
				shadowArray2[row][column].setLayoutParams(para2);
				shadowArray2[row][column].getLayoutParams().width = virtualMatrixSize / gridSize;
				shadowArray2[row][column].getLayoutParams().height = virtualMatrixSize / gridSize;
				mainLayout.addView(shadowArray2[row][column], para2);
				shadowArray2[row][column].setX(ratio + (virtualMatrixSize / gridSize) * column);
				shadowArray2[row][column].setY(topMatrix + ratio + (virtualMatrixSize / gridSize) * row);

			}
		}
		// Only the color tiles get the listener; pauseGame, finishGame and resumeGame detach or
		// reattach it.
		for (row = 0; row < gridSize; row++) {
			for (column = 0; column < gridSize; column++) {
				imageArray[row][column].setOnTouchListener(this);
			}
		}

		randomPatternGenerator(patternNumber);
		showShadow();
	}

	// Appends a random walk of patternNum distinct, adjacent squares to patterns. It starts
	// anywhere and steps only up, right or down. On success it lays out one tile per square in the
	// strip; either way the grid is then dimmed except for the pattern's squares. The literal 3
	// assumes gridSize 4.
	public void randomPatternGenerator(int patternNum) {
		int counterNum = 1;
		int watchDog = 0;
		Random patternGenerator = new Random();
		positionSquare added = new positionSquare();
		// 100000 is a multiple of 4, so the starting square is uniform over the grid.
		int rows = patternGenerator.nextInt(100000) % gridSize;
		int columns = patternGenerator.nextInt(100000) % gridSize;

		added.renk = matrixArea[rows][columns].renk;
		added.x = rows;
		added.y = columns;
		patterns.add(added);
		// random walk up, right or down; gives up after 200 tries and leaves the pattern empty
		while (counterNum != patternNum) {
			// watchDog counts every try, including successful steps. A walk can trap itself: from
			// (1,2) right to (1,3) then up to (0,3), up and right hit the edge and down is taken,
			// so only the try limit ends the loop.
			if (++watchDog == 200) {
				patterns.clear();
				break;
			}
			boolean isThere = false;
			// Case 0 steps up a row, case 1 right a column and case 2 down a row.
			switch (patternGenerator.nextInt(100000) % 3) {
			case 0:
				// isThere flags a square already in the walk; a blocked or off-grid step still
				// uses up a try.
				if (rows != 0) {
					for (int z = 0; z < patterns.size(); z++) {
						if (patterns.get(z).x == (rows - 1) && patterns.get(z).y == columns) {
							isThere = true;
						}
					}
				}
				if (!isThere) {
					if (rows != 0) {
						positionSquare temporary = new positionSquare();
						temporary.x = rows - 1;
						temporary.y = columns;
						temporary.renk = matrixArea[rows - 1][columns].renk;
						patterns.add(temporary);
						rows = rows - 1;
						counterNum++;
					}
				}
				break;

			case 1:
				if (columns != 3) {
					for (int z = 0; z < patterns.size(); z++) {
						if (patterns.get(z).x == rows && patterns.get(z).y == (columns + 1)) {
							isThere = true;
						}
					}
				}
				if (!isThere) {
					if (columns != 3) {
						positionSquare temporary = new positionSquare();
						temporary.x = rows;
						temporary.y = columns + 1;
						temporary.renk = matrixArea[rows][columns + 1].renk;
						patterns.add(temporary);
						columns = columns + 1;
						counterNum++;
					}
				}
				break;
			case 2:
				if (rows != 3) {
					for (int z = 0; z < patterns.size(); z++) {
						if (patterns.get(z).x == (rows + 1) && patterns.get(z).y == columns) {
							isThere = true;
						}
					}
				}
				if (!isThere) {
					if (rows != 3) {
						positionSquare temporary = new positionSquare();
						temporary.x = rows + 1;
						temporary.y = columns;
						temporary.renk = matrixArea[rows + 1][columns].renk;
						patterns.add(temporary);
						rows = rows + 1;
						counterNum++;
					}
				}
				break;
			}
		}
		// Tiles are laid out only for a complete walk, so a failed try adds no views.
		if (counterNum == patternNum) {
			for (int patternIndex = 0; patternIndex < patterns.size(); patternIndex++) {
				ImageView temp = new ImageView(TutorialActivity.this);
				switch (patterns.get(patternIndex).renk) {
				case 0:
					temp.setImageResource(patternBlueImage);
					break;
				case 1:
					temp.setImageResource(patternGreenImage);
					break;
				case 2:
					temp.setImageResource(patternPurpleImage);
					break;
				case 3:
					temp.setImageResource(patternRedImage);
					break;
				case 4:
					temp.setImageResource(patternYellowImage);
					break;
				}

				temp.setLayoutParams(para4);
				temp.getLayoutParams().width = virtualPatternSizeX / patternSize;
				temp.getLayoutParams().height = virtualPatternSizeX / (patternSize * 2);
				mainLayout.addView(temp, para4);
				// Slot i sits at ratio + (tileWidth + ratio) * i, the same slots showShadow uses;
				// with width 1080 that gives 36, 210, 384 and so on.
				temp.setX(ratio + (virtualPatternSizeX / patternSize + ratio) * patternIndex);
				temp.setY(topPattern + patternHeightRatio);
				patternArray.add(temp);

			}

		}
		for (rowIndex = 0; rowIndex < gridSize; rowIndex++) {
			for (columnIndex = 0; columnIndex < gridSize; columnIndex++) {
				shadowArray2[rowIndex][columnIndex].setVisibility(View.VISIBLE);
			}

		}
		for (rowIndex = 0; rowIndex < patterns.size(); rowIndex++) {

			shadowArray2[patterns.get(rowIndex).x][patterns.get(rowIndex).y].setVisibility(View.INVISIBLE);
		}

	}

	// Creates six hidden overlays at the strip slots used by the target tiles, for onTouch to
	// light as leading colors match. Each call adds six new views and replaces the array entries.
	public void showShadow() {
		for (index = 0; index < patternSize; index++) {
			patternShadowArray[index] = new ImageView(TutorialActivity.this);
			patternShadowArray[index].setImageResource(patternShadowImage);
			patternShadowArray[index].setLayoutParams(para4);
			patternShadowArray[index].getLayoutParams().width = virtualPatternSizeX / patternSize;
			patternShadowArray[index].getLayoutParams().height = virtualPatternSizeX / (patternSize * 2);
			mainLayout.addView(patternShadowArray[index], para4);
			patternShadowArray[index].setX(ratio + (virtualPatternSizeX / patternSize + ratio) * index);
			patternShadowArray[index].setY(topPattern + patternHeightRatio);
			patternShadowArray[index].setVisibility(View.INVISIBLE);
		}
	}

	// Detaches the listener from every tile so no further strokes are judged after the tutorial is
	// solved.
	public void finishGame() {
		for (row = 0; row < gridSize; row++) {
			for (column = 0; column < gridSize; column++) {
				imageArray[row][column].setOnTouchListener(null);
			}
		}
	}

	// Shows the end menu built by finishLayout and removes the instruction text. It runs only
	// once, since each of these views can have just one parent.
	public void finishScreen() {
		pauseBox.setImageResource(buttonPlayImage);
		mainLayout.addView(pauseBack, para10);
		mainLayout.addView(playBox, para11);
		mainLayout.addView(mainMenuBox, para11);
		mainLayout.addView(replayBox, para11);
		mainLayout.addView(tutoOver2);
		mainLayout.addView(tutoOver);
		mainLayout.removeView(tvPattern);
		mainLayout.removeView(tvPattern2);
		// Keeps the sound and pause buttons above the backdrop just added.
		mainLayout.bringChildToFront(soundBox);
		mainLayout.bringChildToFront(pauseBox);
	}

	// Ends any stroke in progress before detaching the tile listeners; callers pair it with
	// pauseScreen.
	public void pauseGame() {
		clearTrace();
		for (row = 0; row < gridSize; row++) {
			for (column = 0; column < gridSize; column++) {
				imageArray[row][column].setOnTouchListener(null);
			}
		}
	}

	// Adds the pause text and resume button from pauseLayout plus the shared main-menu and replay
	// buttons. It must alternate with inGameScreen, which isPaused enforces, because adding a view
	// that already has a parent throws IllegalStateException.
	public void pauseScreen() {
		pauseBox.setImageResource(buttonPlayImage);
		mainLayout.addView(pauseBack, para10);
		mainLayout.addView(resumeBox, para11);
		mainLayout.addView(mainMenuBox, para11);
		mainLayout.addView(replayBox, para11);
		mainLayout.addView(pauseGame2);
		mainLayout.addView(pauseGame);
		mainLayout.bringChildToFront(soundBox);
		mainLayout.bringChildToFront(pauseBox);

	}

	// Reattaches the tile listener, undoing pauseGame.
	public void resumeGame() {
		for (row = 0; row < gridSize; row++) {
			for (column = 0; column < gridSize; column++) {
				imageArray[row][column].setOnTouchListener(this);
			}
		}
	}

	// Removes every view pauseScreen added and restores the pause icon.
	public void inGameScreen() {
		pauseBox.setImageResource(buttonPauseImage);
		mainLayout.removeView(pauseBack);
		mainLayout.removeView(resumeBox);
		mainLayout.removeView(mainMenuBox);
		mainLayout.removeView(replayBox);
		mainLayout.removeView(pauseGame);
		mainLayout.removeView(pauseGame2);
	}

	// Builds but does not add the end-menu views; mainMenuBox and replayBox are also shown in the
	// pause menu.
	public void finishLayout() {
		paraTuto = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paraTuto.addRule(RelativeLayout.CENTER_IN_PARENT);
		paraTuto.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paraTuto2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paraTuto2.addRule(RelativeLayout.CENTER_IN_PARENT);
		paraTuto2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tutoOver = new TextView(TutorialActivity.this);
		tutoOver.setText("READY");
		tutoOver.setLayoutParams(paraTuto);
		tutoOver.setY(screenHeight / 6);
		tutoOver.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratioHeight * 5);
		tutoOver.setTextColor(Color.rgb(0xBB, 0xAD, 0xA0));
		tutoOver.setTypeface(typeFace);
		tutoOver2 = new TextView(TutorialActivity.this);
		tutoOver2.setText("READY");
		tutoOver2.setLayoutParams(paraTuto2);
		tutoOver2.setY(screenHeight / 6 + ratioHeight / 8);
		tutoOver2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratioHeight * 5);
		tutoOver2.setTextColor(Color.BLACK);
		tutoOver2.setTypeface(typeFace);
		// Play button centered horizontally with its bottom at mid-height. Example width 1080:
		// pausedScreen 360, x 360.
		int startTopYPlay = screenHeight / 2 - pausedScreen;
		int startTopXPlay = screenWidth / 2 - pausedScreen / 2;
		playBox = new ImageView(TutorialActivity.this);
		playBox.setImageResource(R.drawable.bttnmainplay);
		playBox.setLayoutParams(para11);
		// para11 is shared by playBox, replayBox, mainMenuBox and resumeBox, so this width and
		// height size all four.
		playBox.getLayoutParams().width = pausedScreen;
		playBox.getLayoutParams().height = pausedScreen;
		View.OnClickListener playListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves the tutorial and opens GameActivity.
				finish();
				Intent intent = new Intent(TutorialActivity.this, GameActivity.class);
				startActivity(intent);
				System.gc();
			}

		};
		playBox.setOnClickListener(playListener);
		playBox.setY(startTopYPlay);
		playBox.setX(startTopXPlay);
		int startTopYReplay = screenHeight / 2;
		int startTopXReplay = screenWidth / 2;
		replayBox = new ImageView(TutorialActivity.this);
		replayBox.setImageResource(R.drawable.bttnpausereplay);
		replayBox.setLayoutParams(para11);
		View.OnClickListener replayListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts by relaunching this activity's own intent; the new instance builds a
				// fresh grid and target.
				Intent intent = getIntent();
				finish();
				startActivity(intent);
				System.gc();
			}

		};
		replayBox.setOnClickListener(replayListener);
		replayBox.setY(startTopYReplay);
		replayBox.setX(startTopXReplay);
		int startTopYMainMenu = screenHeight / 2;
		// Main menu sits left of center and replay right of it, both pausedScreen wide on the mid
		// line: x 180 and 540 for width 1080.
		int startTopXMainMenu = screenWidth / 2 - pausedScreen;
		mainMenuBox = new ImageView(TutorialActivity.this);
		mainMenuBox.setImageResource(R.drawable.bttnpausedmain);
		mainMenuBox.setLayoutParams(para11);
		View.OnClickListener mainMenuListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
				// If MainActivity is already in the task, CLEAR_TOP closes the activities above it
				// instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				System.gc();
			}

		};
		mainMenuBox.setOnClickListener(mainMenuListener);
		mainMenuBox.setY(startTopYMainMenu);
		mainMenuBox.setX(startTopXMainMenu);

	}

	// Builds the pause text and resume button; resume takes the spot play has in the end menu.
	public void pauseLayout() {
		pauseGame = new TextView(TutorialActivity.this);
		pauseGame.setText("PAUSE");
		pauseGame.setLayoutParams(paraTuto);
		pauseGame.setY(screenHeight / 6);
		pauseGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratioHeight * 5);
		pauseGame.setTextColor(Color.rgb(0xBB, 0xAD, 0xA0));
		pauseGame.setTypeface(typeFace);
		pauseGame2 = new TextView(TutorialActivity.this);
		pauseGame2.setText("PAUSE");
		pauseGame2.setLayoutParams(paraTuto);
		pauseGame2.setY(screenHeight / 6 + ratioHeight / 8);
		pauseGame2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratioHeight * 5);
		pauseGame2.setTextColor(Color.BLACK);
		pauseGame2.setTypeface(typeFace);

		int startTopYResume = screenHeight / 2 - pausedScreen;
		int startTopXResume = screenWidth / 2 - pausedScreen / 2;
		resumeBox = new ImageView(TutorialActivity.this);
		resumeBox.setImageResource(R.drawable.bttnpauseresume);
		resumeBox.setLayoutParams(para11);
		resumeBox.getLayoutParams().width = pausedScreen;
		resumeBox.getLayoutParams().height = pausedScreen;
		View.OnClickListener resumeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as the pause button's resume path.
				resumeGame();
				inGameScreen();
				isPaused = 0;
			}

		};

		resumeBox.setOnClickListener(resumeListener);
		resumeBox.setY(startTopYResume);
		resumeBox.setX(startTopXResume);

	}

	public void deleteAll() {
		for (int row = 0; row < gridSize; row++) {
			for (int column = 0; column < gridSize; column++) {
				imageArray[row][column].setImageResource(0);
				shadowArray[row][column].setImageResource(0);
				matrixArea[row][column] = null;
			}
		}
		for (int row = 0; row < 28; row++) {
			timeArray[row].setImageResource(0);
		}
		for (int row = 0; row < patternSize; row++) {
			pattern[row] = null;
		}
		vec.clear();
		patternArray.clear();
		patterns.clear();
		randomColors.clear();

	}

	// soundIndex indexes boostSound, where 1 plays success1. A new player is created on each call
	// and released in onCompletion.
	public void sound(int soundIndex) {
		MediaPlayer sound = MediaPlayer.create(TutorialActivity.this, boostSound[soundIndex]);
		sound.start();
		sound.setOnCompletionListener(this);
	}

	// Only players made by sound() register this listener, so the reused wrongPlayer is not
	// released here.
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}

	// Ends a stroke without judging it: a cancelled gesture, or one cut off when pauseGame removes
	// the listeners, gets no ACTION_UP, so its shading would stay and isTouch would block the
	// buttons.
	public void clearTrace() {
		for (rowIndex = 0; rowIndex < vec.size(); rowIndex++) {
			shadowArray[vec.get(rowIndex).x][vec.get(rowIndex).y].setVisibility(View.INVISIBLE);
		}
		for (rowIndex = 0; rowIndex < shadowCount; rowIndex++) {
			patternShadowArray[rowIndex].setVisibility(View.INVISIBLE);
		}
		shadowCount = 0;
		vec.clear();
		moving = false;
		isTouch = false;
	}

	// super is never called, so Back never closes this activity. During play it toggles pause like
	// the pause button but is not blocked by a drag in progress; after the tutorial ends it does
	// nothing.
	@Override
	public void onBackPressed() {
		if (finish == 0) {
			if (isPaused == 1) {
				resumeGame();
				inGameScreen();
				isPaused = 0;

			} else if (isPaused == 0) {
				pauseScreen();
				pauseGame();
				isPaused = 1;
			}
		} else if (finish == 1) {

		}
	}

	// Pauses when the user leaves the activity, but never resumes; the isPaused check keeps
	// pauseScreen from adding its views twice.
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (finish == 0) {
			if (isPaused == 0) {
				pauseScreen();
				pauseGame();
				isPaused = 1;
			}
		} else if (finish == 1) {

		}

	}

	// Analytics session opened here and closed in onStop, so each visible period is one session.
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	// Frees the wrong-answer player created in onCreate.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wrongPlayer.release();
	}
}

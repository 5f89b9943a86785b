/*
 * Runs one timed round of a colour-path game. A 4x4 grid of coloured tiles is built at random, and
 * a strip above it shows a target sequence of colours taken from an orthogonal walk across the
 * grid. The player drags over adjacent tiles to reproduce it. onTouch records the dragged cells in
 * vec and lights matching strip slots; when the finger lifts, it compares vec with patterns to
 * score, change the pattern length and drive the streak bars. A Timer ticking every 5 ms calls
 * update on the UI thread, which counts down the seconds and ends the round. Pause, resume, finish
 * and restart go through the shared flags isPaused, finish and isTouch, and through adding or
 * removing overlay views. The best score and the sound setting are kept in the default
 * SharedPreferences.
 */
package com.zalsabex.squareplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The activity is also the touch listener for every grid tile, the completion listener for the
 * one-shot sound players, and the listener for the bonus fade-out.
 */
@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class GameActivity extends Activity implements View.OnTouchListener, MediaPlayer.OnCompletionListener, AnimationListener {
	RelativeLayout mainLayout;
	// Several views share one LayoutParams object: para2 for all tiles and shadows, para4 for the
	// strip, para7 for the two corner buttons and para11 for the overlay buttons. A
	// getLayoutParams().width assignment on one view therefore resizes every view that shares the
	// object. This is why mainMenuBox, replayBox and rateUsBox get the pausedScreen size without
	// setting it themselves.
	LayoutParams mainParams,para1,para2,para3,para4,para5,para6,para7,para8,para9,para10,para11,para12,para13,paraPG,paraPG2;
	
	ImageView finishScreen,replayBox2,rateUsBox;
	ImageView matrixBox, patternBox, soundBox, pauseBox, bestScore, currentScore, patternShadow;
	// During play, an odd isOff means sound is on; every sound call checks isOff%2 == 1. The value
	// stored in preferences has the opposite parity (see onCreate).
	int isOff;
	ImageView pauseBack,replayBox,mainMenuBox,resumeBox;
	int pausedScreen,ratio,virtualMatrixSize,ratioHeight,virtualPatternSizeX,patternHeightRatio;
	
	// Indexed by boost-1 for a streak of 1 to 5, so steps one to four play success1 and index 4 (a
	// full streak) plays success2.
	int[] boostSound = {R.raw.success1,R.raw.success1,R.raw.success1,R.raw.success1,R.raw.success2};
	int wrongSound = R.raw.wrong;
	int boostSize = 5;
	int boostsId = R.drawable.boostline;
	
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

	// updateCounter counts 5 ms ticks toward the next second. finish becomes 1 when the time runs
	// out. isPaused is 1 while the pause overlay is shown. bonusTime counts correct answers made
	// after the streak is already full.
	int patternCount = 0, updateCounter = 0, finish = 0,isPaused = 0, bonusTime = 0;

	Timer timer,rotateTimer;
	MediaPlayer wrongPlayer;
	BroadcastReceiver mReceiver;
	
	TextView pauseGame, pauseGame2, gameOver, gameOver2, bestScores2, bonus;
	
	AlphaAnimation bonusAnim;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	int bestScores;
	Typeface typeFace;
	int screenWidth,screenHeight;
	// Five streak bars laid side by side; bar k is shown once boost reaches k+1, and all are
	// hidden whenever the streak resets.
	ImageView[] boostArray = new ImageView[boostSize];
	// shadowCount counts lit pattern shadows during a trace, boost is the current streak length,
	// and boostTime counts seconds since the current pattern appeared.
	int i=0,j=0,k=0,colorType,n=0,shadowCount=0,count=0,row=0,column=0,num=0, num1=0, boostTime=0, boost=0;
	float x;
	
	TextView scoreText;
	TextView bestText;
	TextView tvScore;
	TextView tvBest;
	TextView tvTime;
	TextView tvScore2;
	TextView tvBest2;
	TextView tvTime2;
	// patternSize is both the longest pattern and the number of slots in the strip. The strip is
	// screenWidth/ratio2 pixels high.
	int gridSize = 4,patternSize=6,ratio2 = 8;
	// globalRatio and boostRatio are width-to-height ratios: the score bar height is its width
	// divided by 3.4285714, and a boost bar height is its width divided by 8.555555.
	float globalRatio = (float) 3.4285714,finishRatio = (float) 1.939394,boostRatio = (float) 8.555555;
	TextView timeText; int topMatrix=0,topPattern=0,currentScores=0;
	// imageArray and shadowArray are indexed [row][column]. The shadow in the same cell is shown
	// over a tile while that tile is part of the current drag.
	ImageView[][] imageArray =new ImageView[gridSize][gridSize];
	ImageView[][] shadowArray =new ImageView[gridSize][gridSize];
	ImageView[] patternShadowArray =new ImageView[patternSize];
	// Each matrixAreas entry holds the cell's colour code renk and its pixel origin. Its x is
	// horizontal and comes from the column, and its y is vertical and comes from the row. This is
	// the reverse of positionSquare, whose x is the row and whose y is the column.
	matrixAreas[][] matrixArea =new matrixAreas[gridSize][gridSize];
	matrixAreas[] pattern= new matrixAreas[patternSize];
	// randomColors holds the cells still free while the grid is built. vec holds the cells of the
	// current drag in order, patterns holds the target cells in order, and patternArray holds the
	// strip views that show patterns.
	Vector <matrixAreas> randomColors = new Vector <matrixAreas>();
	Vector <positionSquare> vec = new Vector <positionSquare>();
	Vector <positionSquare> patterns = new Vector <positionSquare>();
	Vector <ImageView> patternArray = new Vector <ImageView>();
	
	// patternNumber is the length of the next pattern, 2 to 6. falseFlag is 1 after a wrong
	// attempt on the current pattern. Setting falseFlag2 to 0 tells the end of ACTION_UP to clear
	// falseFlag. seconds starts the round at 120.
	int patternNumber = 2,falseFlag = 0,falseFlag2=1,scoreNumber=2,patternCounter=0,seconds=120,start=0;
	float y = 0;
	boolean moving = false;
	boolean isTouch = false;
	// With 5 ms per tick, update's 200-tick count makes about one second per countdown step.
	int period = 5, spare;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// INIT THE MAIN LAYOUT AND SHOW IT
		
		mainLayout = new RelativeLayout(this);
		mainParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		setContentView(mainLayout, mainParams);
		mainLayout.setBackgroundResource(R.drawable.background2);
		
		// DETERMINE SCREEN SIZES
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		
		// Worked example for a 1080x1920 screen. ratio is 36, virtualMatrixSize is 1008 (so each
		// cell is 252), ratioHeight is 38, virtualPatternSizeX is 828, and pausedScreen, the
		// overlay button size, is 360.
		pausedScreen = screenWidth/3;
		ratio = screenWidth/30;
		virtualMatrixSize = (screenWidth - ratio*2);
		ratioHeight = screenHeight/50;
		virtualPatternSizeX = (screenWidth - ratio*7);
		// Splits the space left above the square grid: 1920-1080 = 840 gives topMatrix = 560 and a
		// first topPattern of 280. Moving a quarter of the way toward the grid gives 280 + 70 =
		// 350.
		topMatrix = ((screenHeight-screenWidth)/3)*2;
		topPattern = ((screenHeight-screenWidth)/3);
		topPattern = topPattern + (topMatrix-topPattern)/4;
		// Centres the strip tiles vertically in the strip. With 1080x1920, the strip height is 135
		// and the tile height is 828/12 = 69, so the offset is (135-69)/2 = 33.
		patternHeightRatio = ((screenWidth/ratio2) - (virtualPatternSizeX/(patternSize*2)))/2;
		// With 1080 wide, each score bar is 1044/3 = 348 px wide and (int)(348/3.4285714) = 101 px
		// high.
		int heightOfScore = (int) (((screenWidth-ratio)/3)/globalRatio);
		int sizepause = screenWidth/7;
		int boostWidth = (screenWidth-ratio)/5;
		// Five bars span the width less one ratio; at 1080 wide, each bar is 208 px wide and
		// (int)(208/8.555555) = 24 px high.
		int boostHeight = (int) (boostWidth/boostRatio);
		int startBoostX,startBoostY;
		
		
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		wrongPlayer = MediaPlayer.create(this, wrongSound);
		
			para1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para3= new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para4 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para5 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para6= new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para7 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para8 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para9 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para10= new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para11 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para12= new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			para13 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			paraPG = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			paraPG.addRule(RelativeLayout.CENTER_IN_PARENT);paraPG.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			paraPG2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);paraPG2.addRule(RelativeLayout.CENTER_IN_PARENT);paraPG2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		matrixBox = new ImageView(this);
		matrixBox.setImageResource(R.drawable.matrixbox2);
		matrixBox.setLayoutParams(para1);
		matrixBox.getLayoutParams().width = screenWidth;
		matrixBox.getLayoutParams().height = screenWidth;
		mainLayout.addView(matrixBox, para1);
		matrixBox.setY(topMatrix);
		matrixBox.setX(0);
		
		patternBox = new ImageView(this);
		patternBox.setImageResource(R.drawable.patternflowbg2);
		patternBox.setLayoutParams(para3);
		patternBox.getLayoutParams().width = screenWidth;
		patternBox.getLayoutParams().height = (screenWidth/ratio2);
		mainLayout.addView(patternBox, para3);
		patternBox.setY(topPattern);
		patternBox.setX(0);
		
		currentScore = new ImageView(this);
		currentScore.setImageResource(R.drawable.scorebar);
		currentScore.setLayoutParams(para5);
		currentScore.getLayoutParams().width = (screenWidth-ratio)/3;
		currentScore.getLayoutParams().height = heightOfScore;
		mainLayout.addView(currentScore, para5);
		currentScore.setY(ratioHeight*2);
		currentScore.setX(ratio/2);
		
		// Each header label is drawn twice. A black copy, shifted by ratio/24 and ratioHeight/24,
		// is added first, so the coloured copy added after it is drawn on top and the black copy
		// shows as a shadow.
		tvScore2 = new TextView(this);
		tvScore2.setText("SCORE");
		mainLayout.addView(tvScore2);
		tvScore2.setX((ratio*3) + ratio/24);
		tvScore2.setY(0 + (ratioHeight/24));
    	tvScore2.setTextSize(TypedValue.COMPLEX_UNIT_PX,ratioHeight*2);
    	tvScore2.setTextColor(Color.BLACK);
    	tvScore2.setTypeface(typeFace);
		
		tvScore = new TextView(this);
		tvScore.setText("SCORE");
		mainLayout.addView(tvScore);
		tvScore.setX(ratio*3);
		tvScore.setY(0);
    	tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX,ratioHeight*2);
    	tvScore.setTextColor(Color.rgb(187, 173, 160));
    	tvScore.setTypeface(typeFace);

		scoreText = new TextView(this);
		scoreText.setText(String.valueOf(currentScores));
		mainLayout.addView(scoreText);
		scoreText.setX((screenWidth/9) + ratio/4);
		scoreText.setY((ratioHeight + heightOfScore/2));
    	scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(heightOfScore/3)*2);
    	scoreText.setTextColor(Color.rgb(187, 173, 160));
    	scoreText.setTypeface(typeFace);
    	
		bestScore = new ImageView(this);
		bestScore.setImageResource(R.drawable.scorebar);
		bestScore.setLayoutParams(para5);
		bestScore.getLayoutParams().width = (screenWidth-ratio)/3;
		bestScore.getLayoutParams().height = heightOfScore;
		mainLayout.addView(bestScore, para5);
		bestScore.setY(ratioHeight*2);
		bestScore.setX((ratio/2) + (((screenWidth-ratio)/3)*2));
		
		tvBest2 = new TextView(this);
		tvBest2.setText("BEST");
		mainLayout.addView(tvBest2);
		tvBest2.setX((ratio*3) +ratio/2+ (((screenWidth-ratio)/3)*2) + ratio/24);
		tvBest2.setY(0 + (ratioHeight/24));
		tvBest2.setTextSize(TypedValue.COMPLEX_UNIT_PX,ratioHeight*2);
		tvBest2.setTextColor(Color.BLACK);
		tvBest2.setTypeface(typeFace);
		
		tvBest = new TextView(this);
		tvBest.setText("BEST");
		mainLayout.addView(tvBest);
		tvBest.setX(ratio*3 +ratio/2+ (((screenWidth-ratio)/3)*2));
		tvBest.setY(0);
		tvBest.setTextSize(TypedValue.COMPLEX_UNIT_PX,ratioHeight*2);
		tvBest.setTextColor(Color.rgb(187, 173, 160));
		tvBest.setTypeface(typeFace);

		bestText = new TextView(this);
		bestText.setText(String.valueOf(bestScores));
		mainLayout.addView(bestText);
		bestText.setX((screenWidth/9) + ratio/4 + (((screenWidth-ratio)/3)*2));
		bestText.setY((ratioHeight + heightOfScore/2));
		bestText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(heightOfScore/3)*2);
		bestText.setTextColor(Color.rgb(187, 173, 160));
		bestText.setTypeface(typeFace);
		
			tvTime2 = new TextView(this);
			tvTime2.setText("Time");
			mainLayout.addView(tvTime2);
			tvTime2.setX((screenWidth-ratio*3)/2 + ratio/24);
			tvTime2.setY(0 + (ratioHeight/24));
			tvTime2.setTextSize(TypedValue.COMPLEX_UNIT_PX,ratioHeight*2);
			tvTime2.setTextColor(Color.BLACK);
			tvTime2.setTypeface(typeFace);
			
			tvTime = new TextView(this);
			tvTime.setText("Time");
			mainLayout.addView(tvTime);
			tvTime.setX((screenWidth-ratio*3)/2);
			tvTime.setY(0);
			tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,ratioHeight*2);
			tvTime.setTextColor(Color.rgb(187, 173, 160));
			tvTime.setTypeface(typeFace);
	
			timeText = new TextView(this);
			timeText.setText(String.valueOf(seconds));
			mainLayout.addView(timeText);
			timeText.setX((screenWidth - ratio)/2);
			timeText.setY((ratioHeight + heightOfScore/2));
	    	timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(heightOfScore/2));
	    	timeText.setTextColor(Color.rgb(187, 173, 160));
	    	timeText.setTypeface(typeFace);

	    	bonus = new TextView(this);
	    	bonus.setText("+2\"");
	    	bonus.setX((screenWidth - ratio*2)/2);
	    	bonus.setY((ratioHeight*3 + heightOfScore/2));
	    	bonus.setTextSize(TypedValue.COMPLEX_UNIT_PX,(heightOfScore/3)*2);
	    	bonus.setTextColor(Color.rgb(232, 77, 96));
	    	bonus.setTypeface(typeFace);
	    	
	    	bonusAnim = new AlphaAnimation(1.0f, 0.0f);
	    	bonusAnim.setDuration(2000);
	    	bonusAnim.setAnimationListener(this);
	    	
	    	// Reads the best score, with 0 if none is stored, and writes it straight back, so the
	    	// key exists from the first run on.
	    	preferences = PreferenceManager.getDefaultSharedPreferences(this);
	    	bestScores = preferences.getInt("bestScores", 0);
	    	editor = preferences.edit();
	    	bestText.setText(String.valueOf(bestScores));
	    	editor.putInt("bestScores", bestScores);
	    	editor.commit();

		pauseBox = new ImageView(this);
		pauseBox.setImageResource(R.drawable.bttnpause);
		pauseBox.setLayoutParams(para7);
		pauseBox.getLayoutParams().width = sizepause;
		pauseBox.getLayoutParams().height = sizepause;
		// While a drag is in progress (isTouch), the pause toggle does nothing. Once the round has
		// ended, the same button restarts the round by finishing this activity and relaunching the
		// intent that started it.
		OnClickListener pauseListener = new OnClickListener() {
			public void onClick(View v) {
				if(isTouch == false && finish == 0){
				if (isPaused == 1){
					
					resumeGame();
					inGameScreen();
					isPaused = 0;
				}
				else if (isPaused == 0){
					pauseScreen();
					pauseGame();
					isPaused = 1;
				}
				}
				if(finish == 1){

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
		
		soundBox = new ImageView(this);
		
		// Worked trace: a stored 1 shows the sound-off icon and sets the live isOff to 0, so
		// sounds stay silent. A stored 0, or no stored value, shows the sound-on icon and sets
		// isOff to 1.
		isOff = preferences.getInt("isOff",0);
		if(isOff%2 == 1){
			soundBox.setImageResource(soundOff);
			isOff = 0;
		}
		else if(isOff%2 ==0){
			soundBox.setImageResource(soundOn);
			isOff = 1;
		}
		
		soundBox.setLayoutParams(para7);
		soundBox.getLayoutParams().width = sizepause;
		soundBox.getLayoutParams().height = sizepause;
		// Saves the live isOff before flipping it, so the stored parity is the reverse of the new
		// state. Example: sound on (isOff 1), tap: 1 is stored, the icon goes off and isOff
		// becomes 0. On the next launch, the stored 1 reads back as off.
		OnClickListener soundListener = new OnClickListener() {
			public void onClick(View v) {
				if(isTouch == false){
				editor.putInt("isOff",isOff);
		    	editor.commit();

				if(isOff%2 == 1){
					soundBox.setImageResource(soundOff);
					isOff = 0;
				}
				else if(isOff%2 ==0){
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
		
		// Adjust boost images
		
		startBoostX = ratio/2;
		// Places the bars above the strip with the same gap that separates the strip from the
		// grid. At 1080x1920 the strip ends at 350+135 = 485, and the grid starts at 560, so the
		// gap is 75 and the bars sit at y = 275.
		startBoostY = (topPattern - (topMatrix-(topPattern+(screenWidth/ratio2))));
		
		for(i=0;i<boostSize;i++){
			boostArray[i]=new ImageView(this);
			boostArray[i].setImageResource(boostsId);
			boostArray[i].setLayoutParams(para12);
			boostArray[i].getLayoutParams().width = boostWidth;
			boostArray[i].getLayoutParams().height = boostHeight;
			mainLayout.addView(boostArray[i], para12);
			boostArray[i].setX((i*boostWidth) + startBoostX);
			boostArray[i].setY(startBoostY);
			boostArray[i].setVisibility(View.INVISIBLE);
			}
	
		// The overlays are built here but not added. The grid and first pattern must exist before
		// the timer starts, because update reads patterns and boost state from its first tick.
		pauseLayout();
		
		randomMatrix();//Calling randomMatrix
		
		finishLayout();
		
		start = 1;
		countDownTime();
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
			
		// Turning the screen off pauses a running round as if the pause button were pressed. The
		// receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		mReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					if (finish == 0 && isPaused == 0){
						pauseScreen();
						pauseGame();
						isPaused = 1;
					}
		        }
		    }
		};

		registerReceiver(mReceiver, filter);
	}

// Shows the ad only if it has finished loading. update requests the load when 10 seconds are left,
// so it may not be ready when the round ends.
public void displayInterstitial(){
	if (interstitial.isLoaded()){
		interstitial.show();
	}
} 
	
// Returning true keeps this tile receiving the rest of the gesture. DOWN starts a drag, MOVE
// extends or undoes the trace in vec, UP judges the trace against patterns and resets it, and
// CANCEL drops it unjudged.
@Override
public boolean onTouch(View v, MotionEvent event) {

	int sizeOfarray, arraySize;
	int undoCount=0,isThere=0;
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
		moving = true;
		isTouch = true;
		break;
	case MotionEvent.ACTION_UP:
		
		// FALSEFLAG == 1 //CORRECT PATTERN RIGHT OR FALSE
		arraySize = patternArray.size();
		if(vec.size()>=patterns.size())
		sizeOfarray = patterns.size();
		else 
			sizeOfarray = vec.size();
		// Retry branch: the current pattern was already missed once. Only an exact match in length
		// and in every colour replaces it, and no streak is earned.
		if(falseFlag == 1){
			for(n=0; n<sizeOfarray; n++){
				if (patterns.get(n).renk == vec.get(n).renk)
					patternCounter++;
			}
			if(patternCounter == patterns.size() && vec.size() == patterns.size()){
				if(isOff%2 == 1)
					sound(1);
				if(boost != 0)
					sound(boost-1);
				// Scores the length being retried, then falls back to a two-square pattern.
				// Example: a retried 4-square pattern adds 40.
				currentScores += patternNumber*10;
				scoreText.setText(String.valueOf(currentScores));

		    	if(currentScores>bestScores){
		    		bestScores = currentScores;
		    		bestText.setText(String.valueOf(bestScores));
		    	editor.putInt("bestScores", bestScores);
		    	editor.commit();
		    	}

				
				patternNumber = 2;
				patterns.clear();
				for(n=0; n < arraySize;n++)
				mainLayout.removeView(patternArray.get(n));
				patternArray.clear();
				// randomPatternGenerator leaves patterns empty when its walk gets stuck, so the
				// loop calls it again until the requested length is reached. From the second try
				// on, leftovers are cleared first.
				while(patternNumber != patterns.size()){
				if(num>0){
					patterns.clear();
					patternArray.clear();
				}

				randomPatternGenerator(patternNumber);
					num++;
				}

		 		num=0;
				// falseFlag is left at 1 until the end of this event so the first-attempt block
				// below skips the new pattern. That block would otherwise judge the old trace
				// against it.
				falseFlag2 = 0;
				boostTime = 0;
			}
			else {
				if(isOff%2 == 1)
					wrongPlayer.start();
			}
			patternCounter = 0;
		}
		
		// First-attempt branch. The loop breaks at the first colour mismatch, and a trace of a
		// different length fails separately, so success needs both equal length and no mismatch.
		if(falseFlag == 0){
			for(n=0; n<sizeOfarray; n++){
				if (patterns.get(n).renk == vec.get(n).renk)
					continue;
				else{
					if(isOff%2 == 1)
						wrongPlayer.start();
					
					falseFlag = 1;
					boost = 0;
					bonusTime = 0;
					for(int u=0;u<boostSize;u++)
						boostArray[u].setVisibility(View.INVISIBLE);
					break;
				}
			}
				if (vec.size() != patterns.size()){
					if(isOff%2 == 1)
						wrongPlayer.start();

					falseFlag = 1;
					boost = 0;
					bonusTime = 0;
					for(int u=0;u<boostSize;u++)
						boostArray[u].setVisibility(View.INVISIBLE);
				}
				
				if(n == patterns.size() && falseFlag == 0){

	    			if(boostTime<=patterns.size()+2){ //Boost counter: a slow answer resets the multiplier
	    				boost++;
	    				// Worked streak: five quick correct answers in a row set boost from 1 to 5
	    				// and show all bars. The sixth makes boost 6, which is above boostSize, so
	    				// bonusTime starts counting and each answer scores five times the normal
	    				// amount.
	    				if(boost>boostSize){
	    					bonusTime++;
	    					// Time bonuses follow the full-streak answer count: +2 s at the 5th,
	    					// +3 s at the 10th, +4 s at the 15th, then +5 s at the 20th, 25th and
	    					// every fifth after that. The label is added here and removed again
	    					// when its fade ends.
	    					if(bonusTime == 5){
	    						bonus.setText("+2\"");
								seconds+=2;
								mainLayout.addView(bonus);
								bonus.startAnimation(bonusAnim);
							}
							else if(bonusTime == 10){
								bonus.setText("+3\"");
								seconds+=3;
								mainLayout.addView(bonus);
								bonus.startAnimation(bonusAnim);
							}
							else if(bonusTime == 15){
								bonus.setText("+4\"");
								seconds+=4;
								mainLayout.addView(bonus);
								bonus.startAnimation(bonusAnim);
							}
							else if(bonusTime >= 20 && bonusTime%5 == 0){
								bonus.setText("+5\"");
								seconds+=5;
								mainLayout.addView(bonus);
								bonus.startAnimation(bonusAnim);
							}
		    				if(boost != 0 && isOff%2 == 1)
		    					sound(4);	    					
	    					currentScores += patternNumber*10*5;
	    				}
	    				else{
		    				// Boost here is 1 to 5, so boost-1 picks the bar that was just earned
		    				// and the sound to match it.
		    				boostArray[boost-1].setVisibility(View.VISIBLE);
		    				if(boost != 0 && isOff%2 == 1)
		    					sound(boost-1);
		    				
		    				currentScores += patternNumber*10;

	    				}
	    				// A quick answer makes the next pattern one square longer, capped below at
	    				// patternSize. Example: a quick 3-square answer with boost going to 2 adds
	    				// 30, shows bar index 1 and asks for 4 squares next.
	    				patternNumber++;
	    			}
	    			else if(boostTime>patterns.size()+2){
	    				if(isOff%2 == 1)
	    					sound(3);
	    				boost = 0;
		    			bonusTime = 0;
		    			for(int u=0;u<boostSize;u++)
							boostArray[u].setVisibility(View.INVISIBLE);
		    			currentScores += patternNumber*10;
		    			patternNumber = 2;
	    			}
					scoreText.setText(String.valueOf(currentScores));

					
			    	if(currentScores>bestScores){
			    		bestScores = currentScores;
			    		bestText.setText(String.valueOf(bestScores));
			    	editor.putInt("bestScores", bestScores);
			    	editor.commit();
			    	}
			    	
					// The old strip views are removed before the new pattern adds its own, so the
					// strip only ever shows the current pattern.
					for(n=0; n < arraySize;n++)
					mainLayout.removeView(patternArray.get(n));
					patterns.clear();
					patternArray.clear();
					if(patternNumber>patternSize)
						patternNumber = patternSize;
					while(patternNumber != patterns.size()){
					if(num1>0){
						patterns.clear();
						patternArray.clear();
					}

					randomPatternGenerator(patternNumber);
						num1++;
					}
			 		num1=0;
					boostTime = 0;
				}
				else{ //Wrong or incomplete pattern
					if(isOff%2 == 1)
						wrongPlayer.start();
				}

		}
	
		// Hides the shadows of every traced cell and every lit strip slot, whatever the result
		// was, before the trace is emptied.
		for(i=0;i<vec.size();i++){
				shadowArray[vec.get(i).x][vec.get(i).y].setVisibility(View.INVISIBLE);
			}
		// shadowCount is how many pattern slots are lit, so only those need hiding.
		for(i=0;i<shadowCount;i++){
			patternShadowArray[i].setVisibility(View.INVISIBLE);
			}
		
		shadowCount=0;
		if(falseFlag2 ==0){
			falseFlag = 0;
			falseFlag2 = 1;
		}
		// The shadow views are made again after the new pattern's strip views were added, so that
		// they are drawn above those views.
		showShadow();
			vec.clear();
    		count=0;
			moving = false;
			isTouch = false;
		
		break;
	// A cancelled gesture ends without being judged, so no score or streak changes.
	case MotionEvent.ACTION_CANCEL:
		clearTrace();
		break;
		
	case MotionEvent.ACTION_MOVE:
		if (moving == true) {
			// Uses raw screen coordinates because all move events go to the tile that received
			// DOWN. Each cell is then tested against the stored positions, which lets a single
			// listener follow the finger across the grid.
			x = event.getRawX();
			y = event.getRawY();
			for (i = 0; i < gridSize; i++) {
				for (j = 0; j < gridSize; j++) {
					if (x > matrixArea[i][j].x
							&& x < (matrixArea[i][j].x + (virtualMatrixSize/gridSize))
							&& y > matrixArea[i][j].y
							&& y < (matrixArea[i][j].y + (virtualMatrixSize/gridSize))) {
						// count becomes 1 when this event undid a cell, so the same event does not
						// add the cell again.
						count = 0;
						// Moving back onto the second-to-last traced cell undoes the last one.
						// undoCount limits how many cells a single move event can undo.
						if (vec.size() > 1 && undoCount<=1 && vec.get(vec.size()-2).x == i &&vec.get(vec.size()-2).y == j) {
							if(vec.size()<=shadowCount){
							patternShadowArray[shadowCount-1].setVisibility(View.INVISIBLE);
							shadowCount--;
							}
							undoCount++;
							shadowArray[vec.get(vec.size()-1).x][vec.get(vec.size()-1).y].setVisibility(View.INVISIBLE);
							count = 1;
							vec.remove(vec.size()-1);
						}
						if (count == 0) {
							if (vec.size() != 0) {
								for (k = 0; k < vec.size(); k++)
									if (vec.get(k).x == i && vec.get(k).y == j){
										isThere = 1;
						
									}
								if (isThere != 1) {

									// The cell was already checked as not in the trace, so a
									// Manhattan distance below 2 means a step of exactly one. Only
									// orthogonal neighbours join, and a diagonal (distance 2) is
									// ignored.
									if (Math.abs(vec.get(vec.size()-1).x - i) + Math.abs(vec.get(vec.size()-1).y - j)< 2) {
										positionSquare temp = new positionSquare();
										temp.x = i;
										temp.y = j;
										temp.renk = matrixArea[i][j].renk;
										vec.add(temp);
										shadowArray[i][j].setVisibility(View.VISIBLE);
										// Lights the next pattern slot only while the traced
										// colour matches the pattern at that index. The size check
										// keeps shadowCount inside patterns.
										if(vec.size()<=patterns.size() && patterns.get(shadowCount).renk == vec.get(shadowCount).renk){
										patternShadowArray[shadowCount].setVisibility(View.VISIBLE);
										shadowCount++;
										}

									}
								}
							} else {
								positionSquare temp = new positionSquare();
								temp.x = i;
								temp.y = j;
								temp.renk = matrixArea[i][j].renk;
								vec.add(temp);
								shadowArray[i][j].setVisibility(View.VISIBLE);
								if(patterns.get(0).renk == vec.get(0).renk){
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
	}
	return true;

}
	
// Fills every cell of the grid. The first pass gives each of the five colours two random cells (10
// cells), and the second pass gives the 6 remaining cells random colours, so each colour appears
// at least twice.
public void randomMatrix(){ //Generate Random Matrix
	
	for(i=0;i<gridSize;i++){
		for(j=0;j<gridSize;j++){
			matrixAreas tempColor = new matrixAreas();
			tempColor.x = i;
			tempColor.y = j;
			randomColors.add(tempColor);
		}
	}
	
	Random generator = new Random();
	for (i=0; i<5; i++){
		for (j=0; j<2; j++){
			
			// Picks from the free cells; randomColors shrinks by one at the end of each pass, so
			// no cell is coloured twice.
			int index = generator.nextInt(randomColors.size()-1);
			colorType = i;
			int x = randomColors.get(index).x;
			int y = randomColors.get(index).y;
			imageArray[x][y] = new ImageView(this);
			matrixArea[x][y] = new matrixAreas();
			
			switch (colorType) {
			case 0:
				imageArray[x][y].setImageResource(blueImage);
				matrixArea[x][y].renk = 0;
				break;
			case 1:
				imageArray[x][y].setImageResource(greenImage);
				matrixArea[x][y].renk = 1;
				break;
			case 2:
				imageArray[x][y].setImageResource(purpleImage);
				matrixArea[x][y].renk = 2;
				break;
			case 3:
				imageArray[x][y].setImageResource(redImage);
				matrixArea[x][y].renk = 3;
				break;
			case 4:
				imageArray[x][y].setImageResource(yellowImage);
				matrixArea[x][y].renk = 4;
				break;
			}

			imageArray[x][y].setLayoutParams(para2);
			imageArray[x][y].getLayoutParams().width = (virtualMatrixSize/gridSize);
			imageArray[x][y].getLayoutParams().height = (virtualMatrixSize/gridSize);
			mainLayout.addView(imageArray[x][y], para2);
			// Stores the cell's pixel origin for hit-testing in onTouch. For row x and column y,
			// the horizontal origin is ratio + cell*y and the vertical origin is topMatrix + ratio
			// + cell*x.
			matrixArea[x][y].x = (ratio + (virtualMatrixSize/gridSize) * y);
			matrixArea[x][y].y = topMatrix + (ratio + (virtualMatrixSize/gridSize) * x);
			randomColors.remove(index);
		}	
	}
	for (j = 0; j < 6; j++) {

		colorType = generator.nextInt(100000);
		colorType = (colorType%5);
		int index;
		// When only one free cell is left, size-1 is zero, and Random.nextInt needs a positive
		// bound, so that last cell is taken directly at index 0.
		if(j != 5)
		index = generator.nextInt(randomColors.size()-1);
		else index = 0;
		int x = randomColors.get(index).x;
		int y = randomColors.get(index).y;
		imageArray[x][y] = new ImageView(this);
		matrixArea[x][y] = new matrixAreas();
		
		switch (colorType) {
		case 0:
			imageArray[x][y].setImageResource(blueImage);
			matrixArea[x][y].renk = 0;
			break;
		case 1:
			imageArray[x][y].setImageResource(greenImage);
			matrixArea[x][y].renk = 1;
			break;
		case 2:
			imageArray[x][y].setImageResource(purpleImage);
			matrixArea[x][y].renk = 2;
			break;
		case 3:
			imageArray[x][y].setImageResource(redImage);
			matrixArea[x][y].renk = 3;
			break;
		case 4:
			imageArray[x][y].setImageResource(yellowImage);
			matrixArea[x][y].renk = 4;
			break;
		}

		imageArray[x][y].setLayoutParams(para2);
		imageArray[x][y].getLayoutParams().width = (virtualMatrixSize/gridSize);
		imageArray[x][y].getLayoutParams().height = (virtualMatrixSize/gridSize);
		mainLayout.addView(imageArray[x][y], para2);
		matrixArea[x][y].x = (ratio + (virtualMatrixSize/gridSize) * y);
		matrixArea[x][y].y = topMatrix + (ratio + (virtualMatrixSize/gridSize) * x);
		randomColors.remove(index);
		
	}
	
	row = 0;column = 0;
	while (row<gridSize){
		column = 0;
		while(column<gridSize){
			imageArray[row][column].setX(ratio
					+ (virtualMatrixSize/gridSize) * column);
			imageArray[row][column].setY(topMatrix +
					(ratio
							+ (virtualMatrixSize/gridSize) * row));
			column++;
		}
		row++;
	}
	
	
	// The shadows are added after the tiles so they are drawn above them. They start hidden and
	// are shown per cell while it is traced.
	row = 0;column = 0;
	while(row<gridSize){
		column = 0;
		while(column<gridSize){
			shadowArray[row][column] = new ImageView(this);
			shadowArray[row][column].setImageResource(shadowImage);
			shadowArray[row][column].setLayoutParams(para2);
			shadowArray[row][column].getLayoutParams().width = (virtualMatrixSize/gridSize);
			shadowArray[row][column].getLayoutParams().height = (virtualMatrixSize/gridSize);
			mainLayout.addView(shadowArray[row][column], para2);
			shadowArray[row][column].setX(ratio + (virtualMatrixSize/gridSize) * column);
			shadowArray[row][column].setY(topMatrix + (ratio
					+ (virtualMatrixSize/gridSize) * row));
			shadowArray[row][column].setVisibility(View.INVISIBLE);
			column++;
		}
		row++;
	}

	
	// Every tile gets this activity as its touch listener. pauseGame and finishGame remove the
	// listeners, and resumeGame puts them back.
	row = 0;column=0;
	while(row<gridSize){
		column=0;
		while(column<gridSize){
			imageArray[row][column].setOnTouchListener(this);
			column++;
		}
		row++;
	}
	
	// The first pattern uses patternNumber's start value of 2. showShadow then places the strip
	// slot shadows above it.
	randomPatternGenerator(patternNumber);
	showShadow();
	
}

// Builds a pattern as a random walk of orthogonal steps over the grid that never revisits a
// square. The bounds 0 and 3 assume gridSize is 4.
public void randomPatternGenerator(int patternNum) {
	int rows, columns,watchDog = 0,counterNum =1;
	//Creating first square of the pattern
	Random patternGenerator = new Random();
	positionSquare temp1 = new positionSquare();
	// The walk starts on any grid cell, and each step moves one square up, right, down or left
	// onto a cell not yet in patterns.
	rows = patternGenerator.nextInt(100000)%gridSize;
	columns = patternGenerator.nextInt(100000)%gridSize;
	temp1.renk = matrixArea[rows][columns].renk;
	temp1.x = rows;
	temp1.y = columns;
	patterns.add(temp1);
	
	while(counterNum!=patternNum){ //Adding neighbouring squares
		int isThere = 0;
		// A walk can reach a dead end where every neighbour is used or out of bounds. After 200
		// tries, patterns is cleared and the caller retries from scratch.
		if(++watchDog == 200){
			patterns.clear();
			break;
		}
		switch (patternGenerator.nextInt(100000)%4) {
		case 0:
			if(rows != 0){
			for(int l = 0; l<patterns.size(); l++){
				if((patterns.get(l).x == rows-1 && patterns.get(l).y == columns))
					isThere = 1;
				}
			}
			if(isThere != 1){
			if(rows != 0){
			temp1 = new positionSquare();
			temp1.x = rows-1; temp1.y = columns;
			temp1.renk = matrixArea[rows-1][columns].renk;
			patterns.add(temp1);
			rows--;
			counterNum++;
			}
			}
			break;
		case 1:
			if(columns != 3){
			for(int l2 = 0; l2<patterns.size(); l2++){
				if((patterns.get(l2).x == rows && patterns.get(l2).y == columns+1))
					isThere = 1;
				}
			}
			if(isThere != 1){
			if(columns != 3){
			temp1 = new positionSquare();
			temp1.x = rows; temp1.y = columns+1;
			temp1.renk = matrixArea[rows][columns+1].renk;
			patterns.add(temp1);
			columns++;
			counterNum++;
			}
			}
			break;
		case 2:
			if(rows != 3){
				for(int l3 = 0; l3<patterns.size(); l3++){
					if((patterns.get(l3).x == rows+1 && patterns.get(l3).y == columns))
						isThere = 1;
					}
				}
			if(isThere != 1){
				if(rows != 3){
			temp1 = new positionSquare();
			temp1.x = rows+1; temp1.y = columns;
			temp1.renk = matrixArea[rows+1][columns].renk;
			patterns.add(temp1);
			rows++;
			counterNum++;
				}
			}
			break;
		case 3:
			if(columns != 0){
				for(int l4 = 0; l4<patterns.size(); l4++){
					if((patterns.get(l4).x == rows && patterns.get(l4).y == columns-1))
						isThere = 1;
					}
				}
				if(isThere != 1){
			if(columns != 0){
			temp1 = new positionSquare();
			temp1.x = rows; temp1.y = columns-1;
			temp1.renk = matrixArea[rows][columns-1].renk;
			patterns.add(temp1);
			columns--;
			counterNum++;
			}
				}
			break;
		}
	}
		
	// Strip views are made only for a walk that reached the requested length. A failed walk adds
	// none, so patternArray stays empty for the retry.
	if(counterNum == patternNum){
		
		for(int m = 0; m<patterns.size(); m++){
			ImageView temp = new ImageView(this);
			switch (patterns.get(m).renk) {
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
			temp.getLayoutParams().width = (virtualPatternSizeX/patternSize);
			temp.getLayoutParams().height = (virtualPatternSizeX/(patternSize*2));
			mainLayout.addView(temp, para4);
			// Slots are one tile width plus ratio apart; at 1080 wide, the six slots start at 36,
			// 210, 384, 558, 732 and 906.
			temp.setX(ratio + (virtualPatternSizeX/patternSize + ratio) * m);
			temp.setY(topPattern + patternHeightRatio);
			patternArray.add(temp);
	}
	}
	
}

// Makes six new hidden strip shadows, replaces the old entries in patternShadowArray, and places
// them over the same slot positions as the pattern views.
public void showShadow(){
	for(k=0;k<patternSize;k++){
		patternShadowArray[k] = new ImageView(this);
		patternShadowArray[k].setImageResource(patternShadowImage);
		patternShadowArray[k].setLayoutParams(para4);
		patternShadowArray[k].getLayoutParams().width = (virtualPatternSizeX/patternSize);
		patternShadowArray[k].getLayoutParams().height = (virtualPatternSizeX/(patternSize*2));
		mainLayout.addView(patternShadowArray[k], para4);
		patternShadowArray[k].setX(ratio + (virtualPatternSizeX/patternSize + ratio) * k);
		patternShadowArray[k].setY(topPattern + patternHeightRatio);
		patternShadowArray[k].setVisibility(View.INVISIBLE);
	}
}
//*************************** RE--DRAW *****************************//

private class UpdateTask extends TimerTask {
	@Override
	public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
					update();
							
						}
					});
			}
		}

// Cancels any running timer first, so resuming after a pause never leaves two timers both counting
// down.
public void countDownTime() {
	if (timer != null) {
		timer.cancel();
		timer = null;
	}
	timer = new Timer();
	timer.schedule(new UpdateTask(), 0, period);
}

public void stopUpdateTimer() {

	if (timer != null) {
		timer.cancel();
		timer.purge();
		timer = null;
	}
}

// Each 200th tick counts as a second. It ages boostTime and clears the streak when the current
// pattern has waited too long. At zero seconds it sets finish, stops the timer and shows the end
// screen.
void update() {
	
	updateCounter++;
	if (updateCounter == 200) {
		// The end-of-round ad is requested once, 10 seconds before the end, so it has time to
		// load.
		if(seconds == 10){
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice("YOUR_TEST_DEVICE_ID")
		    .build();
			interstitial.loadAd(adRequest);
		}
		// Example: for a 4-square pattern the limit is 6. At the tick where boostTime is already
		// 7, the bars clear, and lifting after that scores as slow.
		if(boostTime>patterns.size()+2){
			boost = 0;
			bonusTime = 0;
			for(int u=0;u<boostSize;u++)
				boostArray[u].setVisibility(View.INVISIBLE);
		}
		boostTime++;
		if (seconds > 0) {
			seconds--;
			timeText.setText(String.valueOf(seconds));
		}
		else {
			finish = 1;
			timeText.setText("Final");
			stopUpdateTimer();
			finishDisplay();
		}
		updateCounter = 0;
	}
	
}

//*************************** END --RE-DRAW *****************************//
void finishDisplay(){
	finishScreen();
	finishGame();
	displayInterstitial();
	row = 0;
	while(row<gridSize){
		column = 0;
		while(column<gridSize){
			imageArray[row][column].setOnTouchListener(null);
			column++;
		}
		row++;
	}
}
// Stops the countdown and drops any unfinished drag before the tiles stop listening, so no trace
// or isTouch state is left behind.
public void finishGame(){
	stopUpdateTimer();
	clearTrace();
	row = 0;
	while(row<gridSize){
		column = 0;
		while(column<gridSize){
			imageArray[row][column].setOnTouchListener(null);
			column++;
		}
		row++;
	}
}


// Adds the dimmed background and end buttons, then brings the header, corner buttons and final
// score to the front. The pause button now shows the play icon and restarts the round when tapped.
public void finishScreen(){
	pauseBox.setImageResource(buttonPlayImage);

	mainLayout.addView(pauseBack, para10);
	mainLayout.addView(replayBox2, para11);
	mainLayout.addView(mainMenuBox, para11);
	mainLayout.addView(rateUsBox, para11);
	
	mainLayout.bringChildToFront(currentScore);
	mainLayout.bringChildToFront(scoreText);
	mainLayout.bringChildToFront(bestScore);
	mainLayout.bringChildToFront(bestText);
	mainLayout.bringChildToFront(tvBest2);
	mainLayout.bringChildToFront(tvBest);
	mainLayout.bringChildToFront(tvScore2);
	mainLayout.bringChildToFront(tvScore);
	mainLayout.bringChildToFront(tvTime2);
	mainLayout.bringChildToFront(tvTime);
	mainLayout.bringChildToFront(timeText);
	mainLayout.bringChildToFront(soundBox);
	mainLayout.bringChildToFront(pauseBox);
	mainLayout.addView(gameOver2);
	mainLayout.addView(gameOver);

}
// Same steps as finishGame; it is kept as a separate method so the pause path can be changed on
// its own.
public void pauseGame(){
	stopUpdateTimer();
	clearTrace();
	row = 0;
	while(row<gridSize){
		column = 0;
		while(column<gridSize){
			imageArray[row][column].setOnTouchListener(null);
			column++;
		}
		row++;
	}
}

// Adds the pause overlay. addView fails on a view that already has a parent, so each call must be
// matched by inGameScreen before the next one; the isPaused checks at every call site ensure this.
public void pauseScreen(){

	pauseBox.setImageResource(buttonPlayImage);

	mainLayout.addView(pauseBack, para10);
	mainLayout.addView(resumeBox, para11);
	mainLayout.addView(mainMenuBox, para11);
	mainLayout.addView(replayBox, para11);
	mainLayout.addView(pauseGame2);
	mainLayout.addView(pauseGame);
	mainLayout.bringChildToFront(currentScore);
	mainLayout.bringChildToFront(scoreText);
	mainLayout.bringChildToFront(bestScore);
	mainLayout.bringChildToFront(bestText);
	mainLayout.bringChildToFront(tvBest2);
	mainLayout.bringChildToFront(tvBest);
	mainLayout.bringChildToFront(tvScore2);
	mainLayout.bringChildToFront(tvScore);
	mainLayout.bringChildToFront(tvTime2);
	mainLayout.bringChildToFront(tvTime);
	mainLayout.bringChildToFront(timeText);
	mainLayout.bringChildToFront(soundBox);
	mainLayout.bringChildToFront(pauseBox);
}
// Restarts the countdown from the current seconds value and reattaches the tile listeners. The
// caller also takes down the overlay and clears isPaused.
public void resumeGame(){
	countDownTime();

	row = 0;
	while(row<gridSize){
		column = 0;
		while(column<gridSize){
			imageArray[row][column].setOnTouchListener(this);
			column++;
		}
		row++;
	}
}

// Removes exactly the views pauseScreen added and restores the pause icon.
public void inGameScreen(){
	pauseBox.setImageResource(buttonPauseImage);
	
	mainLayout.removeView(pauseBack);
	mainLayout.removeView(resumeBox);mainLayout.removeView(mainMenuBox);mainLayout.removeView(replayBox);mainLayout.removeView(pauseGame);mainLayout.removeView(pauseGame2);
}
// Takes down the game-over overlay views listed here and restores the pause icon.
public void inGameScreen2(){
	pauseBox.setImageResource(buttonPauseImage);
	
	mainLayout.removeView(pauseBack);
	mainLayout.removeView(replayBox2);mainLayout.removeView(mainMenuBox);mainLayout.removeView(rateUsBox);mainLayout.removeView(gameOver);
}


// Builds the game-over texts and buttons without adding them; finishScreen adds them when the
// round ends.
public void finishLayout(){
	gameOver = new TextView(this);
	gameOver.setText("GAME OVER");
	gameOver.setLayoutParams(paraPG);gameOver.setY(screenHeight/6);
	gameOver.setTextSize(TypedValue.COMPLEX_UNIT_PX,ratioHeight*5);
	gameOver.setTextColor(Color.rgb(187, 173, 160));
	gameOver.setTypeface(typeFace);
	gameOver2 = new TextView(this);
	gameOver2.setText("GAME OVER");
	gameOver2.setLayoutParams(paraPG);gameOver2.setY(screenHeight/6 + (ratioHeight/8));
	gameOver2.setTextSize(TypedValue.COMPLEX_UNIT_PX,ratioHeight*5);
	gameOver2.setTextColor(Color.BLACK);
	gameOver2.setTypeface(typeFace);
	
	
	// Replay sits centred above the middle of the screen. Rate sits right of centre and main menu
	// (from pauseLayout) sits left of centre, both on the middle line.
	int startTopYReplay2 = (screenHeight/2) - pausedScreen;
	int startTopXReplay2 = (screenWidth/2) - (pausedScreen/2);
	replayBox2 = new ImageView(this);
	replayBox2.setImageResource(R.drawable.bttnpausereplay2);
	replayBox2.setLayoutParams(para11);
	replayBox2.getLayoutParams().width = pausedScreen;
	replayBox2.getLayoutParams().height = pausedScreen;
	OnClickListener replay2Listener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			System.gc();

		}
	};
	replayBox2.setOnClickListener(replay2Listener);
	replayBox2.setY(startTopYReplay2);
	replayBox2.setX(startTopXReplay2);
	
	int startTopYRateUs = (screenHeight/2);
	int startTopXRateUs = (screenWidth/2);
	rateUsBox = new ImageView(this);
	rateUsBox.setImageResource(R.drawable.bttnmainrate);
	rateUsBox.setLayoutParams(para11);
	OnClickListener rateUsListener = new OnClickListener() {
		public void onClick(View v) {
			// Opens the store page only when a network is active or connecting; otherwise the tap
			// does nothing.
			if (isOnline()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.zalsabex.squareplus"));
				startActivity(intent);
			}
		}
	};
	rateUsBox.setOnClickListener(rateUsListener);
	rateUsBox.setY(startTopYRateUs);
	rateUsBox.setX(startTopXRateUs);
}

// Builds the pause texts, background and buttons once; pauseScreen and inGameScreen add and remove
// them as a group.
public void pauseLayout(){
	pauseGame = new TextView(this);
	pauseGame.setText("PAUSE");
	pauseGame.setLayoutParams(paraPG);pauseGame.setY(screenHeight/6);
	pauseGame.setTextSize(TypedValue.COMPLEX_UNIT_PX,ratioHeight*5);
	pauseGame.setTextColor(Color.rgb(187, 173, 160));
	pauseGame.setTypeface(typeFace);
	pauseGame2 = new TextView(this);
	pauseGame2.setText("PAUSE");
	pauseGame2.setLayoutParams(paraPG2);pauseGame2.setY(screenHeight/6 + (ratioHeight/8));
	pauseGame2.setTextSize(TypedValue.COMPLEX_UNIT_PX,ratioHeight*5);
	pauseGame2.setTextColor(Color.BLACK);
	pauseGame2.setTypeface(typeFace);
	
	pauseBack = new ImageView(this);
	pauseBack.setImageResource(R.drawable.bgkare);
	pauseBack.setLayoutParams(para10);
	pauseBack.getLayoutParams().width = screenWidth; 
	pauseBack.setScaleType(ScaleType.FIT_XY);
	
	int startTopYResume = (screenHeight/2) - pausedScreen;
	int startTopXResume = (screenWidth/2) - (pausedScreen/2);
	resumeBox = new ImageView(this);
	resumeBox.setImageResource(R.drawable.bttnpauseresume);
	resumeBox.setLayoutParams(para11);
	resumeBox.getLayoutParams().width = pausedScreen;
	resumeBox.getLayoutParams().height = pausedScreen;
	OnClickListener resumeListener = new OnClickListener() {
		public void onClick(View v) {
			resumeGame();
			inGameScreen();
			isPaused = 0;
		}
	};
	resumeBox.setOnClickListener(resumeListener);
	resumeBox.setY(startTopYResume);
	resumeBox.setX(startTopXResume);
	
	int startTopYMainMenu = (screenHeight/2);
	int startTopXMainMenu = (screenWidth/2) - pausedScreen;
	mainMenuBox = new ImageView(this);
	mainMenuBox.setImageResource(R.drawable.bttnpausedmain);
	mainMenuBox.setLayoutParams(para11);
	// Finishes the game and brings back MainActivity. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
	// MainActivity instance and closes the activities above it.
	OnClickListener mainMenuListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
			Intent intent = new Intent(GameActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			System.gc();
		}
	};
	mainMenuBox.setOnClickListener(mainMenuListener);
	mainMenuBox.setY(startTopYMainMenu);
	mainMenuBox.setX(startTopXMainMenu);
	
	
	int startTopYReplay = (screenHeight/2);
	int startTopXReplay = (screenWidth/2);
	replayBox = new ImageView(this);
	replayBox.setImageResource(R.drawable.bttnpausereplay);
	replayBox.setLayoutParams(para11);
	OnClickListener replayListener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			System.gc();

		}
	};
	replayBox.setOnClickListener(replayListener);
	replayBox.setY(startTopYReplay);
	replayBox.setX(startTopXReplay);
	
}


// Blanks every tile and shadow image and empties all grid and pattern lists. Any grid access after
// this call would need randomMatrix to run again first.
public void deleteAll(){
	for(int i=0;i<gridSize;i++){
		for(int j=0;j<gridSize;j++){
			imageArray[i][j].setImageResource(0);
			shadowArray[i][j].setImageResource(0);
			matrixArea[i][j]=null;
		}
	}
	for(int i=0;i<patternSize;i++)
		pattern[i]=null;
	vec.clear();
	patternArray.clear();
	patterns.clear();
	randomColors.clear();
}

// Each call makes its own MediaPlayer so sounds can overlap. onCompletion releases it when it
// finishes.
public void sound(int soundIndex){
	MediaPlayer mp1 = MediaPlayer.create(this, boostSound[soundIndex]);
	mp1.start();
	mp1.setOnCompletionListener(this);
}


// While the round runs, back toggles pause just like the pause button; after the round ends it
// does nothing.
@Override
public void onBackPressed() {
	
	if (finish == 0){
		if (isPaused == 1){
			
			resumeGame();
			inGameScreen();
			isPaused = 0;
		}
		else if (isPaused == 0){
			pauseScreen();
			pauseGame();
			isPaused = 1;
		}
	}
	if(finish == 1){

	}
}

// Leaving the app by a user action, such as the home button, pauses a running round so the timer
// stops while the game is hidden.
@Override
public void onUserLeaveHint() {
    super.onUserLeaveHint();
	if (finish == 0 && isPaused == 0){
		pauseScreen();
		pauseGame();
		isPaused = 1;
	}
	if(finish == 1){

	}
}


// Handles back at key-down with the same pause toggle and returns true, so the key is treated as
// handled and does not leave the activity.
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    	if (finish == 0){
	    	if (isPaused == 1){
	    		
	    		resumeGame();
	    		inGameScreen();
	    		isPaused = 0;
	    	}
	    	else if (isPaused == 0){
	    		pauseScreen();
	    		pauseGame();
	    		isPaused = 1;
	    	}
    	}
    	if(finish == 1){

    	}
    	return true;
    }
    return super.onKeyDown(keyCode, event);
}

// True only when an active network exists and reports that it is connected or connecting.
public boolean isOnline() {
  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
}

// Releases the one-shot players made in sound. wrongPlayer has no completion listener, so it is
// reused and only released in onDestroy.
@Override
public void onCompletion(MediaPlayer mp) {
    mp.release();
}
@Override
public void onAnimationRepeat(Animation arg0) {
	
}
@Override
public void onAnimationStart(Animation arg0) {
	
}
// Takes the bonus label off the layout when it finishes fading, so the next bonus can add it again
// without it already having a parent.
@Override
public void onAnimationEnd(Animation arg0) {
	mainLayout.removeView(bonus);
	
}
// Ends a stroke without judging it: a cancelled gesture, or one cut off when the listeners are
// removed, gets no ACTION_UP, so its shading would stay and isTouch would block the buttons.
public void clearTrace(){
	for(i=0;i<vec.size();i++)
		shadowArray[vec.get(i).x][vec.get(i).y].setVisibility(View.INVISIBLE);
	for(i=0;i<shadowCount;i++)
		patternShadowArray[i].setVisibility(View.INVISIBLE);
	shadowCount=0;
	vec.clear();
	moving = false;
	isTouch = false;
}
// Opens an analytics session while the activity is visible; onStop closes it, keeping each start
// paired with one end.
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
@Override
protected void onDestroy() {
	// Unregisters the screen-off receiver registered in onCreate and frees the shared wrong-answer
	// player.
	super.onDestroy();
	unregisterReceiver(mReceiver);
	wrongPlayer.release();
}
}

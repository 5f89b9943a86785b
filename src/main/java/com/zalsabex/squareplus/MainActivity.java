/*
 * Builds the main menu in code and sends the player to the other screens. playScreen places a play
 * button at the screen centre, four action buttons in two pairs above and below it, a best-score
 * panel in the top-right corner and a sound toggle in the bottom-right corner, all sized from the
 * display width. Shared preferences keep the best score, whether the tutorial has been shown and
 * the sound setting across launches. The leaderboard button relies on the Google Play Games
 * sign-in handled by BaseGameActivity, and onStart and onStop open and close a Flurry analytics
 * session.
 */
package com.zalsabex.squareplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

@SuppressLint("NewApi")
public class MainActivity extends BaseGameActivity{
	
	RelativeLayout mainLayout;
	RelativeLayout.LayoutParams mainParams;
	
	RelativeLayout.LayoutParams mainScreen;
	
	RelativeLayout.LayoutParams bestPara;
	RelativeLayout.LayoutParams para7;
	RelativeLayout.LayoutParams paraLogo;
	
	ImageView playBox;
	ImageView moreGamesBox;
	ImageView creditsBox;
	ImageView leaderBoardBox;
	ImageView tutorialBox;
	ImageView soundBox;
	ImageView bestScoreBox;
	
	TextView bestText, bestText2, tvBest, tvBest2;
	
	int screenWidth, screenHeight, ratio;
	int bestScores;

	/**
	 * Drawable ids for the two sound-button images, swapped by the toggle.
	 */
	int soundOff = R.drawable.bttnsoundoff, soundOn = R.drawable.bttnsoundon;
	
	/**
	 * isOff holds the value to be saved on the next toggle click, not the current state. istuto
	 * becomes 1 once the play button has opened the tutorial.
	 */
	int isOff, istuto;
	
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	/**
	 * The score bar height is its width divided by this, 8/3.
	 */
	float globalRatio = (float) (8/3.0);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playScreen();
	}
	
	public void playScreen(){
		mainLayout = new RelativeLayout(this);
		mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		setContentView(mainLayout,mainParams);
		
		bestPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paraLogo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		para7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    screenWidth = size.x;
	    screenHeight = size.y;
		
	    // Horizontal unit of one thirtieth of the width, 36 px on a 1080 px wide screen, used for
	    // margins and text around the score panel.
	    ratio = screenWidth/30;
	    
	    // Score bar height: the width minus one unit, divided by 3 in integer division, then by
	    // 8/3. On a 1080 px wide screen, (1080 - 36) / 3 = 348, and 348 / 2.667 gives 130.
	    int heightOfScore = (int) ((screenWidth - ratio)/3/globalRatio);
	    
	    // The play button is a third of the width and centred. On a 1080 x 1920 screen it is 360
	    // px square at (360, 780).
	    int sizePlay = screenWidth/3;
		int startTopYPlay = (screenHeight/2)-(sizePlay/2);
		int startTopXPlay = (screenWidth/2)-(sizePlay/2);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();

		isOff = preferences.getInt("isOff", 0);
		istuto = preferences.getInt("istuto", 0);

		mainScreen = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		playBox = new ImageView(this);
		playBox.setImageResource(R.drawable.bttnmainplay);
		playBox.setLayoutParams(mainScreen);
		
		// This params object is mainScreen, which the four action buttons also use, so this width
		// and height size all five buttons.
		playBox.getLayoutParams().width = sizePlay;
		playBox.getLayoutParams().height = sizePlay;
		
		OnClickListener playListener = new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				// The first press of play goes to the tutorial and stores istuto = 1, so later
				// presses go straight to GameActivity. commit writes the flag synchronously.
				if(istuto==1){
					finish();
					Intent next = new Intent(MainActivity.this, GameActivity.class);
					startActivity(next);
					System.gc();
				}else{
					finish();
					Intent next = new Intent(MainActivity.this, TutorialActivity.class);
					startActivity(next);
					System.gc();
					
					istuto = 1;
					editor.putInt("istuto", istuto);
					editor.commit();
				}
				
			}
			
		};
		
		playBox.setOnClickListener(playListener);
		mainLayout.addView(playBox,mainScreen);
		
		playBox.setY(startTopYPlay);
		playBox.setX(startTopXPlay);
		
		mainLayout.setBackgroundResource(R.drawable.bgkare);
		
		// The four action buttons form a grid of sizePlay cells. On a 1080 px wide screen their x
		// is 180 and 540, and their y is 780 - 360 = 420 above the play button and 780 + 360 =
		// 1140 below it.
		int startTopYMoreGames = startTopYPlay - sizePlay;
		int startTopXMoreGames = sizePlay/2;
		
		moreGamesBox = new ImageView(this);
		moreGamesBox.setImageResource(R.drawable.bttnmainmore);
		moreGamesBox.setLayoutParams(mainScreen);
		
		OnClickListener moreGamesListener = new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				// With no connection the market link is not opened, and the shared not-available
				// message is shown instead.
				if(isOnline()){
					Intent next = new Intent(Intent.ACTION_VIEW);
		            next.setData(Uri.parse("market://search?q=examplegames&c=apps"));
		            startActivity(next);
				}else{
					showAlert(getString(R.string.moregames_not_available));
				}
				
			}
			
		};
		
		moreGamesBox.setOnClickListener(moreGamesListener);
		mainLayout.addView(moreGamesBox,mainScreen);
		
		moreGamesBox.setY(startTopYMoreGames);
		moreGamesBox.setX(startTopXMoreGames);
		
		
		int startTopYLeaderBoard = startTopYMoreGames;
		int startTopXLeaderBoard = startTopXMoreGames + sizePlay;
		
		leaderBoardBox = new ImageView(this);
		leaderBoardBox.setImageResource(R.drawable.bttnmainleader);
		leaderBoardBox.setLayoutParams(mainScreen);
		
		OnClickListener leaderBoardListener = new OnClickListener(){
			
			@Override
			public void onClick(View v) {

				if(isOnline()){
					if(isSignedIn()){
						// The best score is submitted, then the all-leaderboards screen opens with
						// request code 5001.
						Games.Leaderboards.submitScore(getApiClient(),
								getString(R.string.leaderboard_high_score),
								bestScores);
						startActivityForResult(
								Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 5001);
					}else{
						// When the player is not signed in, a message is shown and a sign-in flow
						// starts. The player has to press the button again afterwards, since
						// onSignInSucceeded does nothing.
						showAlert(getString(R.string.leaderboards_not_available));
						beginUserInitiatedSignIn();
					}
				}else{
					showAlert(getString(R.string.moregames_not_available));
				}
				
			}
			
		};
		
		leaderBoardBox.setOnClickListener(leaderBoardListener);
		mainLayout.addView(leaderBoardBox,mainScreen);
		
		leaderBoardBox.setY(startTopYLeaderBoard);
		leaderBoardBox.setX(startTopXLeaderBoard);
		
		int startTopYCredits = startTopYPlay + sizePlay;
		int startTopXCredits = startTopXMoreGames;
		
		creditsBox = new ImageView(this);
		creditsBox.setImageResource(R.drawable.bttnmaincredits);
		creditsBox.setLayoutParams(mainScreen);
		
		OnClickListener creditsListener = new OnClickListener(){
			
			@Override
			public void onClick(View v) {

				// Credits opens without finishing this activity, so back returns to the menu. The
				// play and tutorial buttons finish it instead.
				Intent next = new Intent(MainActivity.this, CreditsActivity.class);
				startActivity(next);
				System.gc();
				
			}
			
		};
		
		creditsBox.setOnClickListener(creditsListener);
		mainLayout.addView(creditsBox,mainScreen);
		
		creditsBox.setY(startTopYCredits);
		creditsBox.setX(startTopXCredits);

		int startTopYTutorial = startTopYPlay + sizePlay;
		int startTopXTutorial = startTopXMoreGames + sizePlay;

		tutorialBox = new ImageView(this);
		tutorialBox.setImageResource(R.drawable.bttnmaintutorial);
		tutorialBox.setLayoutParams(mainScreen);

		OnClickListener tutorialListener = new OnClickListener(){

			@Override
			public void onClick(View v) {

				finish();
				Intent next = new Intent(MainActivity.this, TutorialActivity.class);
				startActivity(next);
				System.gc();

			}

		};

		tutorialBox.setOnClickListener(tutorialListener);
		mainLayout.addView(tutorialBox,mainScreen);

		tutorialBox.setY(startTopYTutorial);
		tutorialBox.setX(startTopXTutorial);
		
		bestScoreBox = new ImageView(this);
		bestScoreBox.setImageResource(R.drawable.scorebar);
		bestScoreBox.setLayoutParams(bestPara);
		
		// The score bar is one third of the width minus one unit, placed 2 units down and two
		// thirds plus half a unit across. That leaves its right edge half a unit from the screen
		// edge: on a 1080 px wide screen it spans x = 714 to 1062.
		bestScoreBox.getLayoutParams().width = (screenWidth - ratio)/3;
		bestScoreBox.getLayoutParams().height = heightOfScore;
		mainLayout.addView(bestScoreBox,bestPara);
		
		bestScoreBox.setY( 2*ratio);
		bestScoreBox.setX( (ratio/2) + 2*((screenWidth - ratio)/3));
		
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");    
		
		// Each label is a black copy shifted ratio/24 right and down, added first, with a coloured
		// copy drawn over it to give a shadow.
		bestText2 = new TextView(this);
		bestText2.setText(String.valueOf(bestScores));
		mainLayout.addView(bestText2);
		bestText2.setX( (screenWidth/9)+(ratio/4) + 2*((screenWidth - ratio)/3) + (ratio/24));
		bestText2.setY((ratio) + (heightOfScore/2) + (ratio/24));
		
		bestText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightOfScore/2);
		bestText2.setTextColor(Color.BLACK);
		bestText2.setTypeface(typeFace);
		
		bestText = new TextView(this);
		bestText.setText(String.valueOf(bestScores));
		mainLayout.addView(bestText);
		bestText.setX( (screenWidth/9)+(ratio/4) + 2*((screenWidth - ratio)/3));
		bestText.setY((ratio) + (heightOfScore/2));
		
		bestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightOfScore/2);
		bestText.setTextColor(Color.rgb(187,173,160));
		bestText.setTypeface(typeFace);
		
		tvBest2 = new TextView(this);
		tvBest2.setText("BEST");
		mainLayout.addView(tvBest2);
		tvBest2.setX( (ratio*3)+(ratio/2) + 2*((screenWidth - ratio)/3) + (ratio/24));
		tvBest2.setY((0) + (ratio/24));
		
		tvBest2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratio*2);
		tvBest2.setTextColor(Color.BLACK);
		tvBest2.setTypeface(typeFace);
		
		tvBest = new TextView(this);
		tvBest.setText("BEST");
		mainLayout.addView(tvBest);
		tvBest.setX( (ratio*3)+(ratio/2) + 2*((screenWidth - ratio)/3));
		tvBest.setY((0));
		
		tvBest.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratio*2);
		tvBest.setTextColor(Color.rgb(187,173,160));
		tvBest.setTypeface(typeFace);
		
		// The score texts were created before the stored best score was read. These lines show the
		// saved value, or 0 when none is stored.
		bestScores = preferences.getInt("bestScores", 0);
		bestText.setText(String.valueOf(bestScores));
		bestText2.setText(String.valueOf(bestScores));
		
		// The sound button is a square one seventh of the width, placed in the bottom-right
		// corner.
		int sizepause = screenWidth/7;
		
		soundBox = new ImageView(this);
		
		// An odd stored value means sound off. After the matching icon is shown, isOff is set to
		// the opposite value, which the next click saves. For example, a stored 0 shows the on
		// icon and sets isOff to 1; a click then saves 1, shows the off icon and sets isOff back
		// to 0.
		if(isOff%2==1){
			soundBox.setImageResource(soundOff);
			isOff = 0;
		}else if (isOff%2==0){
			soundBox.setImageResource(soundOn);
			isOff = 1;
		}
		
		soundBox.setLayoutParams(para7);
		soundBox.getLayoutParams().width = sizepause;
		soundBox.getLayoutParams().height = sizepause;
		
		OnClickListener soundListener = new OnClickListener(){
			
			@Override
			public void onClick(View v) {	
				// The value is saved before the flip, so the value written matches the icon shown
				// after the click.
				editor.putInt("isOff", isOff);
				editor.commit();
				
				if(isOff%2==1){
					soundBox.setImageResource(soundOff);
					isOff = 0;
				}else if (isOff%2==0){
					soundBox.setImageResource(soundOn);
					isOff = 1;
				}
			}
			
		};
		
		soundBox.setOnClickListener(soundListener);
		mainLayout.addView(soundBox,para7);
		
		soundBox.setY(screenHeight - sizepause);
		soundBox.setX(screenWidth-sizepause);
	}

	@Override
	public void onSignInFailed() {
		
	}

	@Override
	public void onSignInSucceeded() {
		
	}
	
	/**
	 * True only when an active network exists and reports connected or connecting. It guards the
	 * market and leaderboard buttons.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    return cm.getActiveNetworkInfo() != null &&
	       cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	/**
	 * Starts the Flurry session, paired with onEndSession in onStop.
	 */
	@Override
	protected void onStart(){
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

    @Override
    protected void onStop(){
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}

/*
 * Shows a splash screen: the logo, half the screen width wide and centred, fades from fully opaque
 * to invisible over 1.5 seconds. When the fade ends, the activity closes itself and opens
 * MainActivity. The activity is the listener of its own animation, so the end callback drives the
 * navigation.
 */
package com.zalsabex.squareplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class LogoActivity extends Activity implements Animation.AnimationListener{
	
	RelativeLayout logoLayout;
	RelativeLayout.LayoutParams logoParams;
	
	RelativeLayout.LayoutParams sngParams;
	
	
	ImageView logoBox;

	
	int isLogo =0;
	
	int screenWidth=0, screenHeight=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    screenWidth = size.x;
	    screenHeight = size.y;
	    
	    // The logo is a square half the screen wide, centred both ways. On a 1080 x 1920 screen it
	    // is 540 px, with its top-left corner at (270, 690).
	    int sizeLogo = screenWidth/2;
		int startTopYLogo = (screenHeight/2)-(sizeLogo/2);
		int startTopXLogo = (screenWidth/2)-(sizeLogo/2);
		
		logoLayout = new RelativeLayout(this);
		logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		setContentView(logoLayout,logoParams);
		
		logoLayout.setBackgroundColor(Color.WHITE);
		
		sngParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		logoBox = new ImageView(this);
		logoBox.setImageResource(R.drawable.sng_logo_wl2);
		logoBox.setLayoutParams(sngParams);
		
		logoBox.getLayoutParams().width = sizeLogo;
		logoBox.getLayoutParams().height = sizeLogo;
		logoLayout.addView(logoBox,sngParams);
		
		logoBox.setY(startTopYLogo);
		logoBox.setX(startTopXLogo);
		
		AlphaAnimation logoAnim = new AlphaAnimation(1.0f, 0.0f);
		logoAnim.setDuration(1500);
		// Keeps the logo transparent after the fade, so it does not snap back to opaque in the
		// moment before the activity closes.
		logoAnim.setFillAfter(true);
		logoAnim.setAnimationListener(this);
		logoBox.startAnimation(logoAnim);
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Finishing first takes the splash off the back stack, so pressing back in MainActivity
		// does not return here.
		finish();
		Intent mainScreen = new Intent(LogoActivity.this, MainActivity.class);
		// Clears any activities above an existing MainActivity in the task
		mainScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(mainScreen);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	
	}
}

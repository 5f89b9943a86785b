/*
 * Builds the credits screen entirely in code. It is a white full-screen RelativeLayout with the
 * logo centred near the top and nine centred text lines below it. The four heading lines are each
 * drawn twice, once as a black shadow and once as a coloured copy. Every position and text size is
 * derived in onCreate from the display size, so the layout scales with the screen and no XML
 * dimensions are used. onStart and onStop open and close a Flurry analytics session around the
 * time the screen is visible.
 */
package com.zalsabex.squareplus;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class CreditsActivity extends Activity{
	
	RelativeLayout creditsLayout;
	RelativeLayout.LayoutParams creditsParams;
	
	RelativeLayout.LayoutParams sngParams;
	RelativeLayout.LayoutParams paraAll;
	
	ImageView logoBox;

	Typeface typeFace;
	
	int screenWidth, screenHeight;
	
	TextView developer, developer2, director, director2, graphics, graphics2, special, special2, name1, name2, name3, name4, name5;
	
	/**
	 * The logo width is divided by this to get the logo height. A 360 px wide logo gets a height
	 * of (int)(360 / 1.3652174) = 263.
	 */
	float logoRatio = (float) 1.3652174;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The display size in pixels is read once here, and every later coordinate and text size
		// is a fraction of it.
		Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    screenWidth = size.x;
	    screenHeight = size.y;
	    
	    // The logo is a third of the screen width and centred horizontally. On a 1080 px wide
	    // screen it is 360 px wide, with its left edge at 540 - 180 = 360.
	    int sizeLogo = screenWidth/3;
		int startTopXLogo = (screenWidth/2)-(sizeLogo/2);
		int logoHeight = (int) (sizeLogo/logoRatio);
		
		creditsLayout = new RelativeLayout(this);
		creditsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		paraAll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		setContentView(creditsLayout,creditsParams);
		
		creditsLayout.setBackgroundColor(Color.WHITE);
		
		sngParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		logoBox = new ImageView(this);
		logoBox.setImageResource(R.drawable.sng_logo_wl2);
		logoBox.setLayoutParams(sngParams);
		
		logoBox.getLayoutParams().width = sizeLogo;
		logoBox.getLayoutParams().height = logoHeight;
		creditsLayout.addView(logoBox,sngParams);
		
		// Vertical unit of one sixtieth of the screen height, used as the gap above the logo and
		// between text rows. It is 32 px on a 1920 px tall screen.
		int ratio = screenHeight/60;
		int spacingText = screenWidth/20;
		
		logoBox.setY(ratio);
		logoBox.setX(startTopXLogo);
		
		// Row height for the text: the height left after the logo and ten gaps, split into ten
		// rows. With a height of 1920, ratio 32 and a logo height of 263, this is (1920 - 320 -
		// 263) / 10 = 133, and the text is drawn at half that, 66 px.
		int sizetext = (screenHeight - ratio*10 - logoHeight)/10;
		
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		
		// Every text view gets its own copy of this params object, so each is centred horizontally
		// from the top and setY moves it down. Changing a rule here moves every line.
		paraAll.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paraAll.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		// The black copy is added before its coloured twin, so the coloured view is drawn on top
		// of it. It sits ratio/5 pixels lower, so only a thin dark edge shows below the coloured
		// text.
		director2 = new TextView(this);
		director2.setText("Director : Alex MORGAN");
		director2.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		director2.setY(ratio*2 + logoHeight + ratio/5);
		// COMPLEX_UNIT_PX sets the size in raw pixels, so it follows the computed row height
		// rather than density or user font scaling.
		director2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		director2.setTextColor(Color.BLACK);
		director2.setTypeface(typeFace);
		creditsLayout.addView(director2);
		
		director = new TextView(this);
		director.setText("Director : Alex MORGAN");
		director.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		// Row k (the director line is row 0) sits at ratio*(k+2) + logoHeight + k*sizetext. That
		// is one gap below the logo, plus one gap and one row height for each earlier row.
		director.setY(ratio*2 + logoHeight);
		director.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		director.setTextColor(Color.rgb(58, 163, 182));
		director.setTypeface(typeFace);
		creditsLayout.addView(director);
		
		developer2 = new TextView(this);
		developer2.setText("Developer : Sam TAYLOR");
		developer2.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		developer2.setY(ratio*3 + logoHeight + sizetext + ratio/5);
		developer2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		developer2.setTextColor(Color.BLACK);
		developer2.setTypeface(typeFace);
		creditsLayout.addView(developer2);
		
		developer = new TextView(this);
		developer.setText("Developer : Sam TAYLOR");
		developer.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		developer.setY(ratio*3 +logoHeight + sizetext);
		developer.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		developer.setTextColor(Color.rgb(232, 77, 96));
		developer.setTypeface(typeFace);
		creditsLayout.addView(developer);
		
		graphics2 = new TextView(this);
		graphics2.setText("Graphics : Chris JORDAN");
		graphics2.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		graphics2.setY(ratio*4 + logoHeight + 2*sizetext + ratio/5);
		graphics2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		graphics2.setTextColor(Color.BLACK);
		graphics2.setTypeface(typeFace);
		creditsLayout.addView(graphics2);
		
		graphics = new TextView(this);
		graphics.setText("Graphics : Chris JORDAN");
		graphics.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		graphics.setY(ratio*4 + logoHeight + 2*sizetext);
		graphics.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		graphics.setTextColor(Color.rgb(119, 187, 107));
		graphics.setTypeface(typeFace);
		creditsLayout.addView(graphics);
		
		special2 = new TextView(this);
		special2.setText("Special Thanks To :");
		special2.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		special2.setY(ratio*5 + logoHeight + 3*sizetext + ratio/5);
		special2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		special2.setTextColor(Color.BLACK);
		special2.setTypeface(typeFace);
		creditsLayout.addView(special2);
		
		special = new TextView(this);
		special.setText("Special Thanks To :");
		special.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		special.setY(ratio*5 + logoHeight + 3*sizetext);
		special.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		special.setTextColor(Color.rgb(254,205,108));
		special.setTypeface(typeFace);
		creditsLayout.addView(special);
		
		// The names have no shadow copy and all share one colour. They continue the same row
		// formula, with name1 as row 4.
		name1 = new TextView(this);
		name1.setText("Robin LANE");
		name1.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		name1.setY(ratio*6 + logoHeight + 4*sizetext);
		name1.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		name1.setTextColor(Color.rgb(119, 100, 154));
		name1.setTypeface(typeFace);
		creditsLayout.addView(name1);
		
		name2 = new TextView(this);
		name2.setText("Jamie FROST");
		name2.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		name2.setY(ratio*7 + logoHeight + 5*sizetext);
		name2.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		name2.setTextColor(Color.rgb(119, 100, 154));
		name2.setTypeface(typeFace);
		creditsLayout.addView(name2);
		
		name3 = new TextView(this);
		name3.setText("Casey REED");
		name3.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		name3.setY(ratio*8 + logoHeight + 6*sizetext);
		name3.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		name3.setTextColor(Color.rgb(119, 100, 154));
		name3.setTypeface(typeFace);
		creditsLayout.addView(name3);
		
		name4 = new TextView(this);
		name4.setText("Dana HALE");
		name4.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		name4.setY(ratio*9 + logoHeight + 7*sizetext);
		name4.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		name4.setTextColor(Color.rgb(119, 100, 154));
		name4.setTypeface(typeFace);
		creditsLayout.addView(name4);
		
		name5 = new TextView(this);
		name5.setText("Drew PIKE");
		name5.setLayoutParams(new RelativeLayout.LayoutParams(paraAll));
		// This is the last row, row 8. On a 1920 px tall screen it starts at 320 + 263 + 1064 =
		// 1647, which leaves room for its 66 px text above the bottom edge.
		name5.setY(ratio*10 + logoHeight + 8*sizetext);
		name5.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizetext/2);
		name5.setTextColor(Color.rgb(119, 100, 154));
		name5.setTypeface(typeFace);
		creditsLayout.addView(name5);
		
		
	}
	
	/**
	 * Starts a Flurry session each time the screen becomes visible. It must stay paired with the
	 * onEndSession call in onStop.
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

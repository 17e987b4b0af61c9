package com.valrivio.fotostop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * On-screen overlay drawn over the picture: a position counter at the top, previous/next arrows at
 * the sides, and star and select controls that appear only once addControl adds them.
 */
public class ActivityControllerLayout extends FrameLayout {
    // Work variables
    /**
     * Visibility applied once the running animation ends.
     */
    private int pendingVisibility;
    /**
     * Compared by identity in onAnimationEnd; animating is cleared only when this is the fade-out.
     */
    private Animation currentAnimation;
    // GUI
    private TextView counterText;
    ImageView starControl = null;
    ImageView selectControl = null;
    
    private Context context;
    private Handler hideHandler;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private Animation pushDownAnimation;
    // Navigation arrows
    private ImageView previousButton;
    private ImageView nextButton;

    final Handler callbackHandler;
    // Listeners
    SimpleCallback starListener = null;
    SimpleCallback selectListener = null;
    /**
     * Indicates that a navigation callback is running
     */
    boolean navigating;

    /**
     * Set while an OSD animation is running.
     */
	private boolean animating;
	
	/**
     * Builds the OSD.
     */
    ActivityControllerLayout(Context context, Handler handler) {
		super(context);

        this.context = context;
        // Receives the delayed message 6 that showPosition schedules once the overlay fades in.
        hideHandler = new OsdTimeoutHandler(this, context);
        callbackHandler = handler;

        fadeInAnimation = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_out);
        animating = false;
        navigating = false;

		// Text
		counterText = new TextView(context);
		FrameLayout.LayoutParams cv = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		cv.setMargins(0, 0, 0, 0);
		counterText.setLayoutParams(cv);
		counterText.setTextSize(20);
		counterText.setTypeface(Typeface.DEFAULT_BOLD);
		counterText.setPadding(15, 15, 15, 15);
		counterText.setGravity(Gravity.CENTER);
		counterText.setBackgroundResource(R.layout.round_corners);
	    pushDownAnimation = AnimationUtils.loadAnimation(this.context, R.anim.push_down_in);
		counterText.setShadowLayer(1, 1, 1, Color.BLACK);
		counterText.setOnClickListener(new MessageSendClickListener(this));
		addView(counterText);
		
		previousButton = new ImageView(context);
		FrameLayout.LayoutParams cv2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);
		previousButton.setLayoutParams(cv2);
		previousButton.setImageResource(R.drawable.ic_previous);
		addView(previousButton);
		
		nextButton = new ImageView(context);
		FrameLayout.LayoutParams cv3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		nextButton.setLayoutParams(cv3);
		nextButton.setImageResource(R.drawable.ic_next);
		addView(nextButton);
    }

    /**
     * Fades the OSD out; it is hidden once the animation ends.
     */
    public final void hideControls() {
        currentAnimation = fadeOutAnimation;
        setVisibility(View.VISIBLE);
        fadeOutAnimation.reset();
        startAnimation(fadeOutAnimation);
    	// onAnimationEnd applies this, and it runs after this method returns, so setting it after
    	// startAnimation still takes effect and the overlay ends up invisible.
    	pendingVisibility = View.INVISIBLE;
    }

    /**
     * The user navigated while the OSD was up, so it stays one more timeout; clearing navigating
     * lets the next timeout hide it unless the user navigates again.
     */
    final void refreshControls() {
        navigating = false;
    }

    /**
     * Shows the position counter and the navigation arrows.
     * Fades the OSD in when no animation is running and schedules its hiding.
     * @param position current item position in library
     * @param libraryCount total item count in library
     */
    public final void showPosition(int position, long libraryCount) {
		String noun = context.getString(R.string.counter_pos_archive_format);
	    counterText.setText(
	    		String.format(noun, position + 1, libraryCount));
		previousButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		// With the else-if, position 0 leaves the next arrow visible even when it is also the last
		// item; the libraryCount == 1 check below hides both arrows for that case.
		if (position == 0) {
			// Hide previous button if current position is the first of the library
			previousButton.setVisibility(View.INVISIBLE);
		} else if (position == libraryCount - 1) {
			// Hide next button if current position is the last of the library
			nextButton.setVisibility(View.INVISIBLE);
		}
		if (libraryCount == 1) {
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}
		// animating stays true from the fade-in start until the fade-out ends, so a touch while
		// the overlay is up navigates instead of restarting it.
		if (!animating) {
			// Only run the OSD display animation when no animation is running
	        currentAnimation = fadeInAnimation;
	        setVisibility(View.VISIBLE);
	        fadeInAnimation.reset();
	        startAnimation(fadeInAnimation);
	    	pendingVisibility = View.VISIBLE;
		    counterText.startAnimation(pushDownAnimation);
	        // The timeout is stored as a string of seconds, e.g. the default "2" gives 2000 ms; a
	        // non-numeric value throws NumberFormatException.
	        hideHandler.sendEmptyMessageDelayed(6, Integer.parseInt(
        			PreferenceManager.getDefaultSharedPreferences(this.context).getString(
        					"pref_osd_timeout", "2")
        					) * 1000);
		}
    }

    /**
     * Handles screen touches on top of the displayed picture
     * @param position
     * @param libraryCount
     * @param event
     * @param wm
     * @param callback
     */
    public final void handleTouch(int position, long libraryCount, MotionEvent event, 
    		final WindowManager wm, NavigationListener callback) {
    	// Touch event handling
    	final Display display = wm.getDefaultDisplay();
		// Only ACTION_DOWN is handled; move and up events are ignored.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		if (!animating) {
    			showPosition(position, libraryCount);
    		} else {
    			// Touches on the right or left quarter of the screen navigate
    			if (event.getX() > display.getWidth() * 0.75)
    			{
    				// These bounds checks keep navigation inside 0 to libraryCount - 1.
    				if (position < libraryCount - 1) {
		    			callback.onNext();
		    			navigating = true;
    				}
    			} else if (event.getX() < display.getWidth() * 0.25) {
    				if (position > 0) {
    					callback.onPrevious();
    					
    					navigating = true;
    				}
    			}
    		}
		}
    }

    public final void addControl(ControlType control)
    {
    	switch (control)
    	{
    		case STAR:
    	    	// Each control is created once; later calls for the same type do nothing.
    	    	if (starControl == null)
    	    	{
    	    		MarginLayoutParams cv4 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
    	    				Gravity.TOP | Gravity.RIGHT);
    	    		cv4.setMargins(0, 3, 0, 0);
    	    		starControl = new ImageView(context);
    	    		starControl.setLayoutParams(cv4);
    	    		starControl.setImageResource(R.drawable.btn_rating_star_off_normal);
    	    		addView(starControl);
    	    		starControl.setOnTouchListener(new RatingTouchListener(this));
    	    	}
    			break;
    		case SELECT:
    	    	if (selectControl == null)
    	    	{
    	    		MarginLayoutParams cv5 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
    	    				Gravity.CENTER);
    	    		cv5.setMargins(10, 0, 0, 10);
    	    		selectControl = new ImageView(context);
    	    		selectControl.setLayoutParams(cv5);
    	    		selectControl.setImageResource(R.drawable.btn_check_off);
    	    		addView(selectControl);
    	    		selectControl.setOnTouchListener(new ControlTouchListener(this));
    	    	}
    			break;
    	}
    }

    /**
     * Applies the visibility chosen when the animation started, so animating stays set between the
     * fade-in end and the fade-out end.
     */
    @Override
	protected void onAnimationEnd() {
    	super.onAnimationEnd();
		setVisibility(pendingVisibility);
	    if (currentAnimation == fadeOutAnimation)
	    	animating = false;
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		animating = true;
	}

	/**
	 * Does nothing for a control that has not been added yet.
	 */
	public void setControlPosition(ControlType control, int gravity)
    {
		ImageView view = null;
    	switch (control)
    	{
    		case STAR:
    			view = starControl;
    			break;
    		case SELECT:
    			view = selectControl;
    			break;
    	}
    	if (view != null)
        {
    		// This cast holds because addControl gives each control FrameLayout.LayoutParams.
    		FrameLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
    		params.gravity = gravity;
        }
    } 
	
    /**
     * Only swaps the drawable; a control not yet added is left alone.
     */
    public void setControlSelected(ControlType control, boolean selected) 
    {
    	
    	switch (control)
    	{
    		case STAR:
    			if (starControl != null)
    	    	{
    	        	starControl.setImageResource(selected ? R.drawable.btn_rating_star_off_selected
        					: R.drawable.btn_rating_star_off_normal);
    	    	}
    			break;
    		case SELECT:
    			if (selectControl != null)
    	    	{
    	        	selectControl.setImageResource(selected ? R.drawable.btn_check_on
        					: R.drawable.btn_check_off);
    	    	}
    			break;
    	}

	}

	/**
	 * Any ControlType other than STAR or SELECT throws FotoStopException, and a null control
	 * throws NullPointerException from the switch.
	 */
	public void setOnControlListener(ControlType control,
			SimpleCallback listener) throws FotoStopException {
    	switch (control)
    	{
    		case STAR:
    			this.starListener = listener;
    			break;
    		case SELECT:
    			this.selectListener = listener;
				break;
			default:
    			throw new FotoStopException();
    	}
	}
}

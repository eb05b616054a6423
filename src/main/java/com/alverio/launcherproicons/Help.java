/*
 * Steps the user through help pages in a MyViewFlipper with Next and Previous buttons. On the
 * final page, the same buttons page through the images in mGeneralImages, shown in one ImageView.
 * After each step, onClick checks whether the first page is showing so it can hide Previous, and
 * on the final page it labels Next as Done once the last image is reached; a further press
 * finishes the activity. The image position lives in the static mCurrIndex, so it outlives the
 * activity and carries into the next launch in the same process. A third button opens a help URL
 * in a browser and closes the activity.
 */
package com.alverio.launcherproicons;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.alverio.lib.MyViewFlipper;

import java.util.ArrayList;

public class Help extends Activity implements View.OnClickListener,
AdapterView.OnItemClickListener{
	
	/**
	 * Index into mGeneralImages for the final page. It starts at 1 and is reset to 0 only when
	 * Done finishes the activity, so on a first run the final page already counts as at the last
	 * image: with two images, Next reads Done there at once.
	 */
	private static int mCurrIndex = 1;
	private MyViewFlipper helpViewFlipper;
	private Button buttonNext;
	private Button buttonPrevious;
	private Button helpURLButton;
	private ImageView mImageView;
	private ArrayList<Integer> mGeneralImages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        helpViewFlipper = (MyViewFlipper)findViewById(R.id.helpViewFlipper);
        mImageView = (ImageView)findViewById(R.id.imageView1);

        buttonNext = (Button)findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(this);

        buttonPrevious = (Button)findViewById(R.id.buttonPrevious);
        buttonPrevious.setOnClickListener(this);
        
        helpURLButton = (Button)findViewById(R.id.HelpURLButton);
        helpURLButton.setOnClickListener(this);
        
        mGeneralImages = new ArrayList<Integer>();
        mGeneralImages.add(R.drawable.da_picker_mode);
        mGeneralImages.add(R.drawable.aa_overview);

        // Previous is hidden while the first page is showing.
        if(helpViewFlipper.getCurrentView() == helpViewFlipper.getChildAt(0)) {
            buttonPrevious.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }

	@Override
	public void onClick(View v) {
		
	switch(v.getId())
    {
        
        case R.id.HelpURLButton:
        	// Finishes after launching, so returning from the browser does not land back on help.
        	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/"));
        	startActivity(i);
        	this.finish();
        	break;

        case R.id.buttonPrevious:
        	 
        	// On the last page, Previous steps back through the images. At the first image (index
        	// 0) it leaves the last page and the image stays as it is.
        	if(helpViewFlipper.getCurrentView() == helpViewFlipper.getChildAt(helpViewFlipper.getChildCount() - 1)) {
   	             if(mCurrIndex == 0) {
   	             helpViewFlipper.showPrevious();
   	          } else {
   	                mCurrIndex--;
   	                mImageView.setImageResource(mGeneralImages.get(mCurrIndex));
   	                
   	               
   	             }
   	        } else {
   	        	helpViewFlipper.showPrevious();
   	        }
        	 
        	 // Visibility is recomputed here because showPrevious may have just reached the first
        	 // page.
        	 if(helpViewFlipper.getCurrentView() == helpViewFlipper.getChildAt(0)) {
   	             buttonPrevious.setVisibility(View.GONE);
   	        }
        	 else {
   	        	buttonPrevious.setVisibility(View.VISIBLE);
   	        }
        	 
        	 // With two images, any backward step either leaves the final page or moves off the
        	 // last image, so Done never applies after Previous.
        	 buttonNext.setText("Next");
            
            break;
        case R.id.buttonNext:
        	 // On the final page, Next advances the image; at the last image it resets mCurrIndex
        	 // to 0 and finishes. E.g. with two images at index 0, Next shows index 1 and the
        	 // label becomes Done; the next press finishes.
        	 if(helpViewFlipper.getCurrentView() == helpViewFlipper.getChildAt(helpViewFlipper.getChildCount() - 1)) {
	             if(mCurrIndex == (mGeneralImages.size() - 1)) {
	        		 mCurrIndex = 0;
	        		 this.finish();
	        	 } else {
	        		 mCurrIndex++;
	        		 mImageView.setImageResource(mGeneralImages.get(mCurrIndex));
		         }
	        } else {
	        	helpViewFlipper.showNext();
	        }
        	 if(helpViewFlipper.getCurrentView() == helpViewFlipper.getChildAt(0)) {
	             buttonPrevious.setVisibility(View.GONE);
	        }
        	 else {
	        	buttonPrevious.setVisibility(View.VISIBLE);
	        }
        	 // The label is only set on the final page; earlier pages keep the text left by a
        	 // previous step.
        	 if(helpViewFlipper.getCurrentView() == helpViewFlipper.getChildAt(helpViewFlipper.getChildCount() - 1)) {
				if(mCurrIndex == (mGeneralImages.size() - 1)) {
					 buttonNext.setText("Done");
				 } else {
					 buttonNext.setText("Next");
				 }
	             
	        }
        	 
        	 
            
            break;
    }
	}
	
	// inFromRight - slide 100% to the right to 0% to center
    public static Animation inFromRightAnimation() {        
        // Fractions are of the parent's width, and the Y offsets stay 0 so the slide is purely
        // horizontal.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f
        );
        // All four animations share this 350 ms duration and easing, so paired in and out
        // transitions run in step.
        inFromRight.setDuration(350);
        inFromRight.setInterpolator(new AccelerateDecelerateInterpolator());
        return inFromRight;
    }
    
    // outToLeft -  slide 0% to -100% to the left away from center
    public static Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoLeft.setDuration(350);
        outtoLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        return outtoLeft;
    }

    // inFromLeft - slide -100% to the left to 0% from center
    public static Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
        		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(350);
        inFromLeft.setInterpolator(new AccelerateDecelerateInterpolator()); 
        return inFromLeft;
    }
    
    // outToRight - slide 0% to 100% to the right away from center
    public static Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
        		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoRight.setDuration(350);
        outtoRight.setInterpolator(new AccelerateDecelerateInterpolator());
        return outtoRight;
    }
	
	
}

/*
 * Shows one picture full screen: Glide loads the picture from the string passed in the intent, and
 * PhotoViewAttacher adds zoom and pan gestures to the same ImageView. Callers build the intent
 * with newIntwnt.
 */
package com.drarovan.branolor.activity.me.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends DMBaseActivity {

	private static final String PIC = "pic";
	
	private PhotoViewAttacher mAttacher;
	
	private String currentPic;

	public static Intent newIntwnt(Context context, String pic){
		Intent intent = new Intent(context, PhotoViewActivity.class);
		intent.putExtra(PIC, pic);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		currentPic = getIntent().getStringExtra(PIC);
		
		ImageView mImageView = (ImageView) findViewById(R.id.iv_photo);
		Glide.with(this).load(currentPic).asBitmap().into(mImageView);
		// The attacher is attached right after the load starts. Glide finishes loading on its own
		// schedule, so the attacher works on whatever drawable the view holds when the user
		// gestures.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new PhotoTapListener());
	}

	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            float xPercentage = x * 100f;
            float yPercentage = y * 100f;
            // Any tap on the photo closes the screen the same way the back key does.
            PhotoViewActivity.this.onBackPressed();
        }
    }
	
}

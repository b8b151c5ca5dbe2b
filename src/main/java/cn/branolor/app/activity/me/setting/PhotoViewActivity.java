/*
 * Shows one image full screen with pinch-zoom. The image location comes in as a string extra,
 * Glide loads it into the layout's ImageView, and a PhotoViewAttacher wraps that view to handle
 * zoom gestures and taps. The attacher is created right after the load starts and is refreshed
 * when the bitmap arrives. A single tap leaves the viewer through the normal back-press path.
 */
package cn.branolor.app.activity.me.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends DMBaseActivity {

    private PhotoViewAttacher mAttacher;
    private static final String PIC = "pic";
    private String currentPic;

    /**
     * Builds the launch intent; pic is stored under PIC and read back in onCreate as the source
     * Glide loads.
     */
    public static Intent newIntwnt(Context context, String pic){
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(PIC, pic);
        return intent;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPic = getIntent().getStringExtra(PIC);

        ImageView mImageView = (ImageView) findViewById(R.id.iv_photo);
        // Glide decodes the bitmap asynchronously, so the attacher below is set up before the
        // image has arrived; the target updates it once the image is set.
        Glide.with(PhotoViewActivity.this).load(currentPic).asBitmap().into(new BitmapImageViewTarget(mImageView) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                // The null check covers a bitmap delivered before the attacher field is assigned.
                // update lets the attacher re-fit itself to the new drawable's size, which it
                // could not know when it was created.
                if (mAttacher != null) {
                    mAttacher.update();
                }
            }
        });

        mAttacher = new PhotoViewAttacher(mImageView);

        // Tapping the photo closes the viewer
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            float xPercentage = x * 100f;
            float yPercentage = y * 100f;

            PhotoViewActivity.this.onBackPressed();
        }
    }


}

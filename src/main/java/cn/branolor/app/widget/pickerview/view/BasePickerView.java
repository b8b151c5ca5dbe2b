/*
 * Hosts a picker panel as a child of the activity's content view: show adds the inflated root
 * there and slides the content container in, and dismiss slides it out, removing the root only
 * when that animation ends. isShowing checks whether the root has a parent, and the dismissing
 * flag stops a second dismiss from restarting the out animation while it runs. Subclasses inflate
 * into contentContainer and look up views through findViewById.
 */
package cn.branolor.app.widget.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.branolor.app.R;
import cn.branolor.app.widget.pickerview.utils.PickerViewAnimateUtil;

/**
 * A panel laid over the activity's content, slid in from the bottom over a dimmed screen.
 * Subclasses put their views into contentContainer. When cancelable, a touch on the dimmed part
 * closes it.
 */
public class BasePickerView {

    protected Context context;
    protected ViewGroup contentContainer;
    private ViewGroup decorView;
    private ViewGroup rootView;
    private Animation inAnim;
    private Animation outAnim;
    private boolean dismissing;

    private final View.OnTouchListener onCancelableTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the down event dismisses, but every event that reaches the root is consumed, so
            // touches on the dimmed area do not reach the screen below.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return true;
        }
    };

    public BasePickerView(Context context) {
        this.context = context;
        // The context must be an Activity, since it is cast to reach the window; the panel goes
        // into android.R.id.content, which holds the activity's own layout.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // The parent is used only for layout params here; show attaches the root later.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pickerview_base, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.pv_content_container);
        inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true));
        outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to run after this callback instead of inside the animation's
                // draw pass; dismissing is cleared only then, so isShowing stays true until the
                // root is gone.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                        dismissing = false;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void show() {
        // A second show while the root is attached, including during the out animation, does
        // nothing.
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(inAnim);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (dismissing || !isShowing()) {
            return;
        }
        dismissing = true;
        contentContainer.startAnimation(outAnim);
    }

    public void setCancelable(boolean isCancelable) {
        rootView.setOnTouchListener(isCancelable ? onCancelableTouch : null);
    }

    protected View findViewById(int id) {
        return contentContainer.findViewById(id);
    }
}

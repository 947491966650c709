package com.norbelix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * A ViewPager whose page changes can be slowed down: a fixed duration, a velocity factor and a
 * smoother interpolator apply until resetSpeed() brings back the normal pager speed.
 */
public class SlowViewPager extends ViewPager {

    private SpeedScroller mScroller;

    public SlowViewPager(Context context) {
        this(context, null);
    }

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new SpeedScroller(context);
        try {
            // ViewPager has no setter for its scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, mScroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Timber.e(e, "cannot slow down the pager");
        }
    }

    public void resetSpeed() {
        mScroller.mDuration = 0;
        mScroller.mVelocity = 1f;
        mScroller.mInterpolator.mSmooth = false;
    }

    /**
     * @param velocity factor of the normal speed, e.g. 0.2f takes five times as long
     */
    public void setVelocity(float velocity) {
        mScroller.mVelocity = velocity;
    }

    /**
     * @param duration the length of every page change in ms; it wins over the velocity
     */
    public void setDuration(int duration) {
        mScroller.mDuration = duration;
    }

    public void enableInterpolator(boolean enable) {
        mScroller.mInterpolator.mSmooth = enable;
    }

    private static class SpeedInterpolator implements Interpolator {
        private final Interpolator mSmoothInterpolator = new AccelerateDecelerateInterpolator();
        boolean mSmooth;

        @Override
        public float getInterpolation(float t) {
            if (mSmooth) {
                return mSmoothInterpolator.getInterpolation(t);
            }
            // The ViewPager's own curve.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    }

    private static class SpeedScroller extends Scroller {
        final SpeedInterpolator mInterpolator;
        int mDuration;
        float mVelocity = 1f;

        SpeedScroller(Context context) {
            this(context, new SpeedInterpolator());
        }

        private SpeedScroller(Context context, SpeedInterpolator interpolator) {
            super(context, interpolator);
            mInterpolator = interpolator;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            int scaled = mDuration > 0 ? mDuration : Math.round(duration / mVelocity);
            super.startScroll(startX, startY, dx, dy, scaled);
        }
    }
}

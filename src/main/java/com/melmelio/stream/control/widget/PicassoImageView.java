/*
 * An image view that is its own Picasso target. A URI is stored and loaded only once the view has
 * a nonzero size, resized to that size with centerInside, and the stored URI is reloaded whenever
 * the size changes. Every plain image setter calls release(), which clears the stored URI and
 * cancels the pending Picasso request, so a late load cannot overwrite an image set directly. The
 * background flags decide whether a default background drawable is applied around loads, and
 * mDefaultRes supplies the image shown when a load fails.
 */
package com.melmelio.stream.control.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melmelio.stream.control.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoImageView extends AppCompatImageView implements Target {

    private boolean mIsBackground;
    private boolean mIsBackgroundTransparent;
    private Uri mUri;
    /**
     * -1 means no fallback image; onBitmapFailed leaves the view untouched in that case.
     */
    private int mDefaultRes = -1;
    private int mWidth;
    private int mHeight;

    public PicassoImageView(Context context) {
        super(context);
    }

    public PicassoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicassoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // mUri is null after any direct image setter, so only a pending or shown URI load is
        // redone at the new size.
        if (mUri != null && w > 0 && h > 0) {
            setImageUri(mUri, w, h);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        release();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        release();
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        release();
        super.setImageResource(resId);
    }

    public void setImageResource(int resId, boolean isBackground) {
        // The flag is set before release() and withBackground() so the background matches this
        // call; release() does not touch it.
        mIsBackground = isBackground;
        release();
        super.setImageResource(resId);
        withBackground();
    }

    public void setImageResource(int resId, boolean isBackground, boolean isTransparent) {
        mIsBackground = isBackground;
        mIsBackgroundTransparent = isTransparent;
        release();
        super.setImageResource(resId);
        withBackground();
    }

    @Override
    public void setImageURI(Uri uri) {
        release();
        super.setImageURI(uri);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        withBackground();
        // super still reaches the overridden setImageDrawable and release(), so mUri is restored
        // afterwards and stays set for reloads on resize.
        Uri uri = mUri;
        super.setImageBitmap(bitmap);
        mUri = uri;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // setImageResource goes through release(), which clears mUri, so a later resize will not
        // retry the failed URI.
        if (mDefaultRes != -1) {
            setImageResource(mDefaultRes);
            if (mIsBackground) {
                setBackgroundResource(R.drawable.defaut_ic_background);
            }
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    public void setImageUri(Uri uri, boolean isBackground) {
        // The URI is stored even when the view is not measured yet; onSizeChanged starts the load
        // once width and height are both positive.
        mUri = uri;
        this.mIsBackground = isBackground;
        if (uri != null && mWidth > 0 && mHeight > 0) {
            setImageUri(uri, mWidth, mHeight);
        }
    }

    public void setImageUri(Uri uri, int defaultRes) {
        mDefaultRes = defaultRes;
        mUri = uri;
        if (uri != null && mWidth > 0 && mHeight > 0) {
            setImageUri(uri, mWidth, mHeight);
        }
    }

    public void setImageUri(Uri uri, int defaultRes, boolean isBackground) {
        mDefaultRes = defaultRes;
        this.mIsBackground = isBackground;
        mUri = uri;
        if (uri != null && mWidth > 0 && mHeight > 0) {
            setImageUri(uri, mWidth, mHeight);
        }
    }

    public void setImageUri(Uri uri, int defaultRes, boolean isBackground, boolean isTransparent) {
        // The transparency flag is set before delegating so the withBackground() call inside the
        // load uses it.
        mIsBackgroundTransparent = isTransparent;
        setImageUri(uri, defaultRes, isBackground);
    }

    public void setImageUri(Uri uri) {
        // Turns background mode on and keeps whatever mDefaultRes was set earlier.
        setImageUri(uri, true);
    }

    private void setImageUri(Uri uri, int width, int height) {
        mUri = uri;
        mWidth = width;
        mHeight = height;
        // The cast picks the into(Target) overload, since this view is both an ImageView and a
        // Target and the call would otherwise be ambiguous.
        Picasso.with(getContext()).load(uri).resize(width, height).centerInside().into((Target) this);
        withBackground();
    }

    private void release() {
        mUri = null;
        // Cancels by Target, which matches the into(Target) request made when loading.
        Picasso.with(getContext()).cancelRequest((Target) this);
    }

    private void withBackground() {
        // Does nothing unless background mode is on; the transparency flag only picks which
        // drawable is used.
        if(mIsBackground) {
            if(mIsBackgroundTransparent) {
                setBackgroundResource(R.drawable.defaut_ic_background_transparent);
            } else {
                setBackgroundResource(R.drawable.defaut_ic_background);
            }
        }
    }
}

package com.melmelio.parse.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melmelio.parse.util.GravatarUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows the Gravatar picture of an email address, or the default image when the address has
 * none. As a TextWatcher on an email field it follows the typed address; as its own click
 * listener it opens the Gravatar site.
 */
public class GravatarImageView extends ImageView implements View.OnClickListener, TextWatcher {

    /**
     * Size in pixels asked of Gravatar; the last one given to setImageUrl, else the size the
     * account screen asks for.
     */
    private int mSize = 256;
    private int mDefaultImageResId;

    public GravatarImageView(Context context) {
        super(context);
    }

    public GravatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GravatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the image at once; it also stands for any address without a picture. Call it before
     * setImageUrl.
     */
    public void setDefaultImageResId(int resId) {
        mDefaultImageResId = resId;
        setImageResource(resId);
    }

    /**
     * Loads the picture of the address. Gravatar answers 404 when there is none, and the default
     * image is shown.
     */
    public void setImageUrl(String email, int size) {
        mSize = size;
        Picasso.with(getContext())
                .load(GravatarUtils.getImageUrl(email, size))
                .noPlaceholder()
                .error(mDefaultImageResId)
                .into(this);
    }

    @Override
    public void onClick(View v) {
        getContext().startActivity(GravatarUtils.getIntent());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        setImageUrl(s.toString(), mSize);
    }
}

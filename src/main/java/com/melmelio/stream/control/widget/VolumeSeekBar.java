/*
 * Provides a seek bar that draws a threshold-split track and shows a floating value label, and
 * that holds user drags above the threshold until a warning dialog is confirmed. init reads Slider
 * and VolumeSeekBarStyleAble attributes and shared preferences, builds a normal and an overflow
 * layered track, and installs its own change and touch listeners, which forward to the ones
 * callers register. myProgressChanged is the hub: it swaps colors and drawables, rolls back
 * blocked moves and raises the dialog. A configurator instance instead writes the threshold to
 * preferences and refreshes the instances kept in the static list. The show and hide runnables
 * flip mDisplayIndicator, and onDraw adds or removes the tooltip from the content view overlay to
 * match.
 */
package com.melmelio.stream.control.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.view.ViewCompat;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.settings.Preferences;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.internal.DescendantOffsetUtils;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.tooltip.TooltipDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 *  The VolumeSeekBar implements a SeekBar with some additional features:
 * 1. Draws a warning threshold on the progress.
 * 2. Displays a AlertDialog to warn users when they increase the volume when above the provided threshold
 * 3. Can be set into a configuration mode which allows setting the threshold
 * 4. Different styles
 *
 */
public class VolumeSeekBar
        extends AppCompatSeekBar {

    /**
     * Preferences key for the threshold as a fraction of max; configurator instances store
     * progress / 100 here, so progress 80 is stored as 0.8.
     */
    public static final String WARN_PERCENT = "warning_volume_percent";

    /**
     * Created once in init and drawn through the content view overlay rather than by this view's
     * own canvas.
     */
    TooltipDrawable tooltipDrawable;
    /**
     * init adds every constructed instance here, and only cleanUpStatic clears it;
     * refreshAllInstances walks it to resync the other bars.
     */
    private static List<VolumeSeekBar> sInstances = new ArrayList<>();
    /**
     * Shared by all instances, so while one warning dialog is open no other instance opens a
     * second; the dialog's buttons and cancel listener set it back to null.
     */
    private static AlertDialog mAlert = null;
    /**
     * Static, but each getWarningOffset call overwrites it from the preferences flag.
     */
    private static boolean mThresholdEnabled = false;
    /**
     * Set by the dialog's continue button; instances with the globalWarning attribute check this
     * instead of mAllowed, so one confirmation unlocks all of them.
     */
    public static boolean mGlobalAllowed = false;
    /**
     * Milliseconds before the label hides after a programmatic change or the end of a drag.
     */
    private static int DIMMER_DELAY = 500;
    /**
     * Milliseconds between the start of a drag and the label appearing.
     */
    private static int SHOW_DELAY = 100;

    /**
     * The four gradients fill the secondary and primary layers of the normal and overflow tracks;
     * requestLayout and configurator edits move their centers to the threshold fraction.
     */
    private GradientDrawable mGdSecondary;
    private GradientDrawable mGdSecondaryOverflow;
    private GradientDrawable mGdPrimary;
    private GradientDrawable mGdPrimaryOverflow;
    /**
     * Installed while progress is at or below the threshold; the overflow variant replaces it
     * above the threshold on API 23 and later.
     */
    LayerDrawable mLayerDrawable;
    LayerDrawable mLayerDrawableOverflow;
    private static int DEFAULT_THUMB_COLOR_VALUE = Color.WHITE;
    static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_Slider;
    /**
     * Horizontal inset of the track taken from the Material slider dimension, used to place the
     * label over the thumb.
     */
    private int trackSidePadding;
    private TooltipDrawableFactory labelMaker;
    private static final long LABEL_ANIMATION_ENTER_DURATION = 83L;
    private static final long LABEL_ANIMATION_EXIT_DURATION = 117L;
    private int labelPadding;
    private int thumbRadius;
    private ValueAnimator labelsInAnimator;
    private ValueAnimator labelsOutAnimator;
    /**
     * Usable track length in pixels, clamped at zero; onSizeChanged recomputes it once the real
     * width is known.
     */
    private int trackWidth;
    /**
     * Slider labelBehavior value: LABEL_VISIBLE keeps the label shown at all times, and LABEL_GONE
     * means the label is never added.
     */
    private int mLabelBehavior;
    private boolean labelsAreAnimatedIn = false;
    /**
     * True while the label should be visible; set by progress changes and the show runnable,
     * cleared by the hide runnable and refreshAllInstances.
     */
    private boolean mDisplayIndicator = false;
    private int mAlpha = 255;
    /**
     * Threshold as a fraction of max. It is 1.0 when the warning is off and this is not a
     * configurator, so progress can never exceed it.
     */
    private float mAttrWarningOffset = 0.0f;
    /**
     * When true, moving this bar edits the stored threshold rather than a volume, and the warning
     * branch is skipped.
     */
    private boolean mAttrWarningConfigurator = false;
    /**
     * Selects whether confirmation is tracked globally through mGlobalAllowed or per instance
     * through mAllowed.
     */
    private boolean mAttrGlobalWarning = false;
    /**
     * Enables the thumb-only drag handling in the touch wrapper.
     */
    private boolean mAttrIosStyle = false;
    private int mAttrActiveColor;
    private int mAttrInactiveColor;
    private int mAttrWarningActiveColor;
    private int mAttrWarningInactiveColor;
    private int mAttrThumbResourceColor;
    private int mAttrLabelColor;
    private int mAttrLabelBgColor;
    private int mAttrLabelWarningColor;
    private int mAttrLabelWarningBgColor;
    private int mDrawLabelColor;
    private int mDrawLabelBgColor;
    /**
     * Caller listeners are kept here because the superclass slots hold the wrappers that init
     * installs.
     */
    private SeekBar.OnSeekBarChangeListener mUserSeekBarChangeListener = null;
    private OnTouchListener mUserSeekBarTouchListener = null;
    /**
     * True between an ACTION_DOWN near the thumb and the matching up or cancel event.
     */
    private boolean mIsVolumeChanging = false;
    private int mDrawThumbColor = DEFAULT_THUMB_COLOR_VALUE;
    /**
     * Per-instance confirmation, used when mAttrGlobalWarning is false.
     */
    private boolean mAllowed = false;
    private SharedPreferences mPreferences;
    /**
     * Last accepted progress, which a blocked drag rolls back to.
     */
    private int mOldProgress = 0;
    private int mRequestedProgress = 0;

    /**
     * The one- and two-argument constructors pass R.attr.sliderStyle so the Material Slider theme
     * attributes resolve; init runs after the superclass constructor.
     */
    public VolumeSeekBar(Context context) {
        super(context);
        init(context, null, R.attr.sliderStyle);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.sliderStyle);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Stores the flag, then refreshes every non-configurator instance so each re-reads its
     * threshold and recolors.
     */
    public static void setThresholdEnabled( boolean enabled ) {
        mThresholdEnabled = enabled;
        refreshAllInstances();
    }

    public static boolean isThresholdEnabled() {
        return mThresholdEnabled;
    }

    /**
     * Resets the static state that all instances share: the instance list, the global confirmation
     * and the dialog reference.
     */
    public static void cleanUpStatic() {
        sInstances.clear();
        mGlobalAllowed = false;
        mAlert = null;
    }

    /**
     * Starts the label exit animation, whose end listener removes the tooltip from the overlay.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ensureLabelsRemoved();
    }

    /**
     * The listener is stored rather than handed to super; the wrapper set up in init forwards each
     * event to it.
     */
    @Override
    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
        mUserSeekBarChangeListener = listener;
    }

    /**
     * Stored the same way; the touch wrapper in init calls it first.
     */
    @Override
    public void setOnTouchListener(final OnTouchListener listener) {
        mUserSeekBarTouchListener = listener;
    }

    /**
     * Builds the tooltip from the Slider labelStyle attribute, falling back to the Material
     * tooltip style.
     */
    private static TooltipDrawable parseLabelDrawable(
            @NonNull Context context, @NonNull TypedArray attributes) {
        return TooltipDrawable.createFromAttributes(
                context,
                null,
                0,
                attributes.getResourceId(com.google.android.material.R.styleable.Slider_labelStyle, R.style.Widget_MaterialComponents_Tooltip));
    }

    /**
     * Reloads the enabled flag and the threshold from preferences, using R.dimen.warning_volume as
     * the default; when the warning is off and this is not a configurator, the threshold becomes
     * 1.0, which switches off the above-threshold branch.
     */
    private void getWarningOffset() {
        mPreferences = getContext().getSharedPreferences( Preferences.PREFS_NAME, Context.MODE_PRIVATE);
        mThresholdEnabled = mPreferences.getBoolean( "key_volume_warning_enabled", false );
        TypedValue typed_value = new TypedValue();
        getResources().getValue(R.dimen.warning_volume, typed_value, true);
        float default_value = typed_value.getFloat();
        mAttrWarningOffset = mThresholdEnabled || mAttrWarningConfigurator ? mPreferences.getFloat(WARN_PERCENT, default_value) : 1.0f;
    }

    /**
     * Each layout request re-reads the threshold and re-centers the gradients; mGdSecondary stays
     * null until init builds it, so earlier calls only refresh the offset.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        getWarningOffset();
        if( mGdSecondary != null ) {
            mGdSecondary.setGradientCenter(mAttrWarningOffset, 0.5f);
            mGdSecondaryOverflow.setGradientCenter( mAttrWarningOffset, 0.5f );
            mGdPrimary.setGradientCenter( mAttrWarningOffset, 0.5f );
            mGdPrimaryOverflow.setGradientCenter( mAttrWarningOffset, 0.5f);
        }
    }

    /**
     * Configurators are skipped so the bar being dragged is not reset. Each other bar hides its
     * label, re-reads its threshold and reruns myProgressChanged with fromUser false, which
     * recolors it and resyncs mOldProgress without raising a dialog.
     */
    static void refreshAllInstances() {
        for( VolumeSeekBar inst : sInstances ) {
            if( inst.mAttrWarningConfigurator == false ) {
                inst.mDisplayIndicator = false;
                inst.requestLayout();
                inst.myProgressChanged( inst, inst.getProgress(), false );
            }
        }
    }

    /**
     * Handles every progress change through three branches: configurator, above the threshold, and
     * at or below it.
     */
    void myProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
        // Cancels a pending show so a delayed show cannot override the hide scheduled below.
        removeCallbacks( mShowIndicatorRunable );
        mDisplayIndicator = true;
        // Programmatic changes become the new rollback baseline and hide the label after
        // DIMMER_DELAY; user drags are hidden by onStopTrackingTouch instead.
        if( fromUser == false ) {
            mOldProgress = progress;
            removeCallbacks( mHideIndicatorRunable );
            postDelayed(mHideIndicatorRunable, DIMMER_DELAY );
        }
        if( mAttrWarningConfigurator ) {
            // Treats progress as a percentage, so progress 75 stores 0.75 and centers all four
            // gradients there; the write happens before refreshAllInstances so the other bars read
            // the new value.
            mPreferences.edit().putFloat(WARN_PERCENT, seekBar.getProgress() / 100.f).commit();

            mGdSecondary.setGradientCenter(seekBar.getProgress() / 100.f, 0.5f);
            mGdSecondaryOverflow.setGradientCenter( seekBar.getProgress() / 100.f, 0.5f );
            mGdPrimary.setGradientCenter( seekBar.getProgress() / 100.f, 0.5f );
            mGdPrimaryOverflow.setGradientCenter( seekBar.getProgress() / 100.f, 0.5f);
            if( mUserSeekBarChangeListener != null ) {
                mUserSeekBarChangeListener.onProgressChanged( seekBar, progress, fromUser );
            }
            // Only user drags propagate; the refresh calls other bars with fromUser false and
            // skips configurators, so it does not loop back here.
            if( fromUser ) {
                refreshAllInstances();
            }
        } else if( getProgress() > mAttrWarningOffset * getMax() ) {
            mDrawThumbColor = mAttrWarningActiveColor;
            mDrawLabelColor = mAttrLabelWarningColor;
            mDrawLabelBgColor = mAttrLabelWarningBgColor;
            setThumbTintList( ColorStateList.valueOf( mDrawThumbColor ) );
            // Below API 23 the overflow track is never installed, so only the thumb and label
            // colors change.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                setProgressDrawable(mLayerDrawableOverflow);
            }
            if( fromUser ) {
                // Blocked when global mode lacks the global confirmation, or when per-instance
                // mode lacks the local one.
                if( (mAttrGlobalWarning && mGlobalAllowed == false) ||
                        (mAllowed == false && mAttrGlobalWarning == false) ) {
                    mRequestedProgress = getProgress();
                    // With offset 0.7 and max 15 the integer threshold is 10. A move from 13 down
                    // to 12 sets supress and keeps 12 with no dialog; a move from 8 up to 12
                    // clamps to 10 and shows the dialog.
                    boolean supress = mOldProgress > (int)(mAttrWarningOffset * getMax()) && getProgress() < mOldProgress;
                    if (getProgress() > mOldProgress) {
                        mOldProgress = (int) (mAttrWarningOffset * getMax());
                    } else {
                        mOldProgress = getProgress();
                    }
                    Log.d("EARTAG", "onProgressChanged NOT allowed old progress:" + mOldProgress);
                    // Under the platform SeekBar this programmatic set reenters myProgressChanged
                    // with fromUser false, which recolors for the rolled-back value.
                    setProgress(mOldProgress);
                    if( mUserSeekBarChangeListener != null ) {
                        Log.d("EARTAG", "onProgressChanged NOT allowed to user listener");
                        // The caller learns the rolled-back value, flagged as a user change,
                        // rather than the rejected one.
                        mUserSeekBarChangeListener.onProgressChanged(seekBar, mOldProgress, true);
                    }
                    // Opened only for an upward move when no dialog is already showing in any
                    // instance.
                    if (supress == false && mAlert == null && fromUser == true) {
                        mAlert = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                                .setTitle(R.string.warning)
                                .setMessage(R.string.volume_security_threshold_alert_msg)
                                .setCancelable(true)
                                .setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> {
                                    Log.d("EARTAG", "No clicked");
                                    mAlert = null;
                                })
                                .setPositiveButton(R.string.continue_key, (dialog, whichButton) -> {
                                    Log.d("EARTAG", "Yes clicked mRequestedProgress:" + mRequestedProgress);
                                    mAllowed = true;
                                    mGlobalAllowed = true;
                                    mAlert = null;
                                    removeCallbacks(mHideIndicatorRunable);
                                    postDelayed(mHideIndicatorRunable, DIMMER_DELAY);
                                }).show();

                        // Back or outside-touch cancellation also clears the reference, so a later
                        // attempt can open a new dialog.
                        mAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                mAlert = null;
                            }
                        });

                    }
                } else {
                    // Already confirmed, so the change passes through unchanged.
                    if( mUserSeekBarChangeListener != null ) {
                        mUserSeekBarChangeListener.onProgressChanged( seekBar, progress, fromUser );
                    }
                }
            }
        } else {
            Log.d("EARTAG", "onProgressChanged low; id: " + seekBar.getId());
            // Restores the normal colors and track and accepts this value as the new baseline.
            mDrawThumbColor = mAttrThumbResourceColor;
            mDrawLabelColor = mAttrLabelColor;
            mDrawLabelBgColor = mAttrLabelBgColor;
            setThumbTintList( ColorStateList.valueOf( mDrawThumbColor ) );
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                setProgressDrawable(mLayerDrawable);
            }
            mOldProgress = getProgress();
            if( mUserSeekBarChangeListener != null ) {
                mUserSeekBarChangeListener.onProgressChanged( seekBar, progress, fromUser );
            }
        }
    }

    /**
     * Order matters: the instance is registered, Slider and VolumeSeekBarStyleAble attributes are
     * read, the threshold is resolved, the tracks and tooltip are built, and finally the wrapper
     * listeners are installed.
     */
    void init(Context context, final AttributeSet attrs, int defStyle) {

        Log.d("EARTAG", " init mAllowed:" + mAllowed + "; mGlobalAllowed:" + mGlobalAllowed + "; this:" + this );

        // The contains check keeps a second init on the same object from adding a duplicate list
        // entry.
        if( !sInstances.contains( this ) ) {
            sInstances.add( this );
        }

        trackSidePadding =
                context
                        .getResources()
                        .getDimensionPixelOffset(R.dimen.mtrl_slider_track_side_padding);
        labelPadding =
                context.getResources().getDimensionPixelSize(R.dimen.mtrl_slider_label_padding);

        TypedArray sliderAttr =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        com.google.android.material.R.styleable.Slider,
                        defStyle,
                        DEF_STYLE_RES);

        thumbRadius = sliderAttr.getDimensionPixelSize(com.google.android.material.R.styleable.Slider_thumbRadius, 0);
        // The width is usually zero before layout, giving 0 here until onSizeChanged runs.
        trackWidth = Math.max(getWidth() - trackSidePadding * 2, 0);

        // The factory obtains its own TypedArray because sliderAttr is recycled before the factory
        // is called.
        labelMaker =
                () -> {
                    TypedArray labelAttributes =
                            ThemeEnforcement.obtainStyledAttributes(
                                    getContext(),
                                    attrs,
                                    com.google.android.material.R.styleable.Slider,
                                    defStyle,
                                    DEF_STYLE_RES);

                    TooltipDrawable drawable = parseLabelDrawable(getContext(), labelAttributes);
                    labelAttributes.recycle();
                    return drawable;
                };

        TypedValue typed_value = new TypedValue();
        getResources().getValue(R.dimen.warning_volume, typed_value, true);
        // This dimension is the default, replaced first by the warningOffset attribute and then by
        // getWarningOffset.
        mAttrWarningOffset = typed_value.getFloat();

        final TypedArray volumeAttr = this.getContext().obtainStyledAttributes(attrs, R.styleable.VolumeSeekBarStyleAble, defStyle, 0);

        mLabelBehavior = sliderAttr.getInt(com.google.android.material.R.styleable.Slider_labelBehavior, 0);
        sliderAttr.recycle();

        mAttrWarningOffset = volumeAttr.getFloat(R.styleable.VolumeSeekBarStyleAble_warningOffset, mAttrWarningOffset);
        mAttrWarningConfigurator = volumeAttr.getBoolean(R.styleable.VolumeSeekBarStyleAble_warningConfigurator, false);
        mAttrGlobalWarning = volumeAttr.getBoolean(R.styleable.VolumeSeekBarStyleAble_globalWarning, false);
        mAttrIosStyle = volumeAttr.getBoolean(R.styleable.VolumeSeekBarStyleAble_iosStyle, false);

        // Runs after the configurator flag is read, because that flag decides whether preferences
        // or 1.0 supply the threshold.
        getWarningOffset();

        mAttrActiveColor = volumeAttr.getColor(R.styleable.VolumeSeekBarStyleAble_activeColor, Color.WHITE);
        mAttrInactiveColor = volumeAttr.getColor(R.styleable.VolumeSeekBarStyleAble_inactiveColor, 0xff3a3a3a);
        mAttrWarningActiveColor = volumeAttr.getColor(R.styleable.VolumeSeekBarStyleAble_warningActiveColor, 0xffdb622d);
        mAttrWarningInactiveColor = volumeAttr.getColor(R.styleable.VolumeSeekBarStyleAble_warningInactiveColor, 0xff9c5737);
        mAttrThumbResourceColor = volumeAttr.getColor(R.styleable.VolumeSeekBarStyleAble_thumbResourceColor, DEFAULT_THUMB_COLOR_VALUE);

        mAttrLabelColor = volumeAttr.getColor(R.styleable.VolumeSeekBarStyleAble_labelColor, 0xff000000);
        mAttrLabelBgColor = volumeAttr.getColor(R.styleable.VolumeSeekBarStyleAble_labelBgColor, 0xffa0a0a0);
        mAttrLabelWarningColor = volumeAttr.getColor(R.styleable.VolumeSeekBarStyleAble_labelWarningColor, Color.WHITE );
        mAttrLabelWarningBgColor = volumeAttr.getColor(R.styleable.VolumeSeekBarStyleAble_labelWarningBgColor, 0xffdb622d);
        volumeAttr.recycle();

        mDrawThumbColor = mAttrThumbResourceColor;
        mDrawLabelColor = mAttrLabelColor;
        mDrawLabelBgColor = mAttrLabelBgColor;

        Log.d("EARTAG", " val:" + mAttrWarningOffset );

        // Each gradient has three stops, with a warning color at both ends, and its center sits at
        // the threshold fraction.
        int[] colors = {mAttrWarningInactiveColor, mAttrInactiveColor, mAttrWarningInactiveColor};
        mGdSecondary = new GradientDrawable( GradientDrawable.Orientation.LEFT_RIGHT, colors );
        mGdSecondary.setGradientCenter( mAttrWarningOffset, 0.5f );
        mGdSecondary.setGradientType( GradientDrawable.SWEEP_GRADIENT );
        mGdSecondary.setShape( GradientDrawable.RECTANGLE );
        int[] colorsOverflow = {mAttrWarningInactiveColor, mAttrWarningActiveColor, mAttrWarningInactiveColor};
        mGdSecondaryOverflow = new GradientDrawable( GradientDrawable.Orientation.LEFT_RIGHT, colorsOverflow );
        mGdSecondaryOverflow.setGradientCenter( mAttrWarningOffset, 0.5f );
        mGdSecondaryOverflow.setGradientType( GradientDrawable.SWEEP_GRADIENT );
        mGdSecondaryOverflow.setShape( GradientDrawable.RECTANGLE );

        int[] colors2 = {mAttrWarningInactiveColor, mAttrActiveColor, mAttrWarningInactiveColor};
        mGdPrimary = new GradientDrawable( GradientDrawable.Orientation.LEFT_RIGHT, colors2 );
        mGdPrimary.setGradientCenter( mAttrWarningOffset, 0.5f );
        mGdPrimary.setGradientType( GradientDrawable.SWEEP_GRADIENT );
        mGdPrimary.setShape( GradientDrawable.RECTANGLE );
        int[] colorsOverflow2 = {mAttrWarningActiveColor, mAttrWarningActiveColor, mAttrWarningActiveColor};
        mGdPrimaryOverflow = new GradientDrawable( GradientDrawable.Orientation.LEFT_RIGHT, colorsOverflow2 );
        mGdPrimaryOverflow.setGradientCenter( mAttrWarningOffset, 0.5f );
        mGdPrimaryOverflow.setGradientType( GradientDrawable.SWEEP_GRADIENT );
        mGdPrimaryOverflow.setShape( GradientDrawable.RECTANGLE );

        // ProgressBar sets the levels of the ClipDrawables found under the secondaryProgress and
        // progress ids, so each layer is clipped from the left to its progress.
        Drawable[] drawables1 = { new ClipDrawable(mGdSecondary, Gravity.LEFT, ClipDrawable.HORIZONTAL), new ClipDrawable(mGdPrimary, Gravity.LEFT, ClipDrawable.HORIZONTAL) };
        mLayerDrawable = new LayerDrawable(drawables1);
        mLayerDrawable.setId(0, android.R.id.secondaryProgress);
        mLayerDrawable.setId(1, android.R.id.progress);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // Height 1 with vertical centering draws each layer as a thin line across the view's
            // middle.
            mLayerDrawable.setLayerHeight( 0, 1 );
            mLayerDrawable.setLayerHeight( 1, 1 );
            mLayerDrawable.setLayerGravity( 0, Gravity.CENTER_VERTICAL );
            mLayerDrawable.setLayerGravity( 1, Gravity.CENTER_VERTICAL );
        }
        // The normal track is installed first; myProgressChanged swaps in the overflow track when
        // progress goes above the threshold.
        setProgressDrawable( mLayerDrawable );
        Drawable[] drawablesOverflow = { new ClipDrawable(mGdSecondaryOverflow, Gravity.LEFT, ClipDrawable.HORIZONTAL), new ClipDrawable(mGdPrimaryOverflow, Gravity.LEFT, ClipDrawable.HORIZONTAL) };
        mLayerDrawableOverflow = new LayerDrawable(drawablesOverflow);
        mLayerDrawableOverflow.setId(0, android.R.id.secondaryProgress);
        mLayerDrawableOverflow.setId(1, android.R.id.progress);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            mLayerDrawableOverflow.setLayerHeight( 0, 1 );
            mLayerDrawableOverflow.setLayerHeight( 1, 1 );
            mLayerDrawableOverflow.setLayerGravity( 0, Gravity.CENTER_VERTICAL );
            mLayerDrawableOverflow.setLayerGravity( 1, Gravity.CENTER_VERTICAL );
        }

        tooltipDrawable = labelMaker.createTooltipDrawable();
        // Before attachment there is no content view; onAttachedToWindow sets it then.
        if (ViewCompat.isAttachedToWindow(this)) {
            tooltipDrawable.setRelativeToView(ViewUtils.getContentView(this));
        }
        tooltipDrawable.getTextAppearance().setTextColor( ColorStateList.valueOf( mDrawLabelColor ) );
        tooltipDrawable.setStrokeWidth( 1 );

        if( mAttrWarningConfigurator ) {
            // Shows the stored threshold as a percentage, so 0.75 gives 75. This runs before the
            // wrapper listener exists, so it does not write preferences.
            setProgress((int)(mAttrWarningOffset * 100.0f));
        }

        super.setOnSeekBarChangeListener(
                new OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser ) {
                        myProgressChanged( seekBar, progress, fromUser );
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // The label appears SHOW_DELAY after the drag starts; a progress change
                        // before then cancels the delayed show and displays the label at once.
                        removeCallbacks( mShowIndicatorRunable );
                        postDelayed(mShowIndicatorRunable, SHOW_DELAY );
                        if( mUserSeekBarChangeListener != null ) {
                            mUserSeekBarChangeListener.onStartTrackingTouch(seekBar);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        removeCallbacks( mHideIndicatorRunable );
                        postDelayed(mHideIndicatorRunable, DIMMER_DELAY );
                        if( mUserSeekBarChangeListener != null ) {
                            mUserSeekBarChangeListener.onStopTrackingTouch(seekBar);
                        }
                    }
                });

        // Returning true consumes the event so SeekBar ignores it, and false lets SeekBar handle
        // it. Without iOS style the caller's result is returned as is; with iOS style it is
        // computed but then ignored.
        super.setOnTouchListener((view, motionEvent) -> {

            boolean checkTouch = false;
            if( mUserSeekBarTouchListener != null || mAttrIosStyle == false ) {
                if( mUserSeekBarTouchListener != null ) {
                    checkTouch = mUserSeekBarTouchListener.onTouch( view, motionEvent );
                }
                if( mAttrIosStyle == false ) {
                    return checkTouch;
                }
            }

            // iOS style: only a drag that starts on the thumb changes the value
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                Drawable drawable = getThumb();
                // Allows 25 px of slack on each side of the thumb: with thumb bounds 100 to 140,
                // posX 70 is swallowed and posX 120 starts a drag.
                float posX = Math.abs(motionEvent.getX() - getPaddingLeft());
                if( posX < (drawable.getBounds().left - 25) ||
                        posX > (drawable.getBounds().right + 25)) {
                    return true;
                }
                mIsVolumeChanging = true;
                return false;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                    motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // Up and cancel reach SeekBar only for a drag that started on the thumb; a tap
                // elsewhere never moves the value.
                if (mIsVolumeChanging) {
                    mIsVolumeChanging = false;
                    return false;
                }
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (mIsVolumeChanging) {
                    return false;
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Posted after a drag ends or after a programmatic change, with the same delay in both cases.
     */
    private final Runnable mHideIndicatorRunable = () -> {
        mDisplayIndicator = false;
        requestLayout();
    };

    private final Runnable mShowIndicatorRunable = () -> {
        mDisplayIndicator = true;
        requestLayout();
    };


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The label's overlay needs the content view, which exists once the view is attached.
        tooltipDrawable.setRelativeToView(ViewUtils.getContentView(this));
    }

    private boolean shouldAlwaysShowLabel() {
        return mLabelBehavior == LabelFormatter.LABEL_VISIBLE;
    }

    /**
     * The enter animation starts only on the first call after a removal, but each call repositions
     * the label and adds it to the overlay again.
     */
    private void ensureLabelsAdded() {
        if (mLabelBehavior == LabelFormatter.LABEL_GONE) {
            return;
        }

        if (!labelsAreAnimatedIn) {
            labelsAreAnimatedIn = true;
            labelsInAnimator = createLabelAnimator(true);
            labelsOutAnimator = null;
            labelsInAnimator.start();
        }
        setValueForLabel(tooltipDrawable, getProgress());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the label x position in step with the real width.
        trackWidth = Math.max(getWidth() - trackSidePadding * 2, 0);
    }

    @NonNull
    private String formatValue(float value) {
        // Whole values print with no decimals, so 7.0 becomes "7" and 7.5 becomes "7.50".
        return String.format(((int) value == value) ? "%.0f" : "%.2f", value);
    }


    private float normalizeValue(float value) {
        // Maps progress onto 0 to 1, so 5 out of a max of 15 gives about 0.333.
        return (value - 0) / (getMax() + 0);
    }

    private int calculateTrackCenter() {
        return getHeight() / 2;
    }

    private void setValueForLabel(TooltipDrawable label, float value) {
        label.setText(formatValue(value));
        // With padding 20, trackWidth 300, value 5 of 15 and a 40 px wide label, the center is at
        // 120 and x is 100; y puts the label's bottom edge above the thumb.
        int offset = trackSidePadding + (int)(normalizeValue(value) * trackWidth);
        int x = offset - label.getIntrinsicWidth() / 2;
        int y = calculateTrackCenter() - (labelPadding + thumbRadius);

        label.setBounds(
                x, y - label.getIntrinsicHeight(), x + label.getIntrinsicWidth(), y);
        Rect rect = new Rect(label.getBounds());
        // The overlay draws in content view coordinates, so bounds computed relative to this view
        // are shifted into that space.
        DescendantOffsetUtils.offsetDescendantRect(ViewUtils.getContentView(this), this, rect);
        label.setBounds(rect);
        ViewUtils.getContentViewOverlay(this).add(label);
    }


    /**
     * Reads the fraction of a running animation and cancels it, so a reversal starts where the
     * other animation stopped instead of jumping.
     */
    private static float getAnimatorCurrentValueOrDefault(ValueAnimator animator, float defaultValue) {
        if (animator != null && animator.isRunning()) {
            defaultValue = (float) animator.getAnimatedValue();
            animator.cancel();
        }
        return defaultValue;
    }


    private ValueAnimator createLabelAnimator(boolean enter) {
        float start = enter ? 0 : 1;
        // An enter animation resumes from a running exit animation, and an exit from a running
        // enter.
        start = getAnimatorCurrentValueOrDefault(enter ? labelsOutAnimator : labelsInAnimator, start);

        ValueAnimator animator = ValueAnimator.ofFloat(start, enter ? 1 : 0);
        animator.setDuration(enter ? LABEL_ANIMATION_ENTER_DURATION : LABEL_ANIMATION_EXIT_DURATION);
        animator.setInterpolator(
                enter
                        ? AnimationUtils.DECELERATE_INTERPOLATOR
                        : AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR);

        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();

                        // The reveal fraction grows or shrinks the tooltip, and the view is then
                        // invalidated so the frame redraws.
                        tooltipDrawable.setRevealFraction(value);
                        ViewCompat.postInvalidateOnAnimation(VolumeSeekBar.this);
                    }
                });
        return animator;
    }

    private void ensureLabelsRemoved() {
        // The flag makes repeated calls start only one exit animation per label shown.
        if (labelsAreAnimatedIn) {
            labelsAreAnimatedIn = false;
            labelsOutAnimator = createLabelAnimator(false);
            labelsInAnimator = null;

            labelsOutAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The tooltip leaves the overlay only after it has fully shrunk.
                            ViewUtils.getContentViewOverlay(VolumeSeekBar.this).remove(tooltipDrawable);
                        }
                    });
            labelsOutAnimator.start();
        }
    }


    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        // Unless the indicator is on or the label behavior is LABEL_VISIBLE, the label animates
        // out, and nothing else is drawn beyond the bar.
        if (mDisplayIndicator == false && shouldAlwaysShowLabel() == false) {
            ensureLabelsRemoved();
            return;
        }

        ensureLabelsAdded();

        if( shouldAlwaysShowLabel() == false ) {
            // Reapplies the thumb color chosen by myProgressChanged, except in always-visible
            // mode.
            setThumbTintList(ColorStateList.valueOf(mDrawThumbColor));
        }
        // The label colors are reapplied on each draw from the normal or warning values chosen in
        // myProgressChanged.
        tooltipDrawable.getTextAppearance().setTextColor( ColorStateList.valueOf( mDrawLabelColor ) );
        tooltipDrawable.setFillColor( ColorStateList.valueOf( mDrawLabelBgColor ) );
    }


    /**
     * Lets init defer tooltip creation to a lambda that captures the attribute set and default
     * style.
     */
    private interface TooltipDrawableFactory {
        @NonNull
        TooltipDrawable createTooltipDrawable();
    }
}

package com.melmelio.stream.control.speakers;

import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.Speaker;

import java.io.IOException;

public class SetupWizardActivity extends ControlPointActivity {

    private static final String TAG;

    /**
     * Final setup step of the speaker wizard: plays a congratulation video for the
     * configured product and shows the finish button.
     */
    public static class FinalizeFragment extends Fragment implements View.OnClickListener, SurfaceHolder.Callback {

        private TextView mButtonFinish;
        private TextView mDesc;
        private LinearLayout mThanks;

        private SurfaceView mSurfaceView;
        private ImageView mImageView;
        private FrameLayout mSurfaceLayout;
        private LinearLayout mForegroundSurface;

        private AssetFileDescriptor mCongratVideo;

        MediaPlayer mMediaPlayer;
        private FinalizeFragment.PlaybackStatus mPlaybackStatus = PlaybackStatus.IDLE;

        enum PlaybackStatus {
            IDLE,
            ERROR,
            IN_PROGRESS,
            FINISHED
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.setup_wizard_finalize, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mButtonFinish = view.findViewById(R.id.button_finish);
            mDesc = view.findViewById(R.id.desc);
            mThanks = view.findViewById(R.id.thanks);

            mSurfaceView = view.findViewById(R.id.surface_view);
            mImageView = view.findViewById(R.id.image_view);
            mForegroundSurface = view.findViewById(R.id.foreground_surface);
            mSurfaceLayout = view.findViewById(R.id.surface_view_layout);
        }

        private void resetPlayer() {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        private void initPlayer() {
            mMediaPlayer = new MediaPlayer();

            if (mSurfaceView.getHolder() != null) {
                // Playback is driven by the surface callbacks, and nothing plays until
                // surfaceCreated attaches the display.
                mSurfaceView.getHolder().addCallback(this);
            }

            mMediaPlayer.setDisplay(null);
            mMediaPlayer.reset();
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
                    setFitToFillAspectRatio(mediaPlayer, w, h);
                }
            });
        }

        private void setFitToFillAspectRatio(MediaPlayer mp, int videoWidth, int videoHeight) {
            // Zero sizes are skipped, which avoids dividing by zero and sizing against a parent
            // that has not been laid out yet.
            if(mp != null && videoWidth > 0 && videoHeight > 0 && ((View)mSurfaceView.getParent()).getWidth() > 0) {
                // Get the width of the parent
                ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
                int width = ((View)mSurfaceView.getParent()).getWidth();
                layoutParams.width = width;
                // Height keeps the video's aspect ratio at the parent's full width, e.g. parent
                // 1080 px and video 640x360 give 1080 * 360 / 640 = 607 px, with integer division
                // truncating.
                layoutParams.height = width * videoHeight / videoWidth;

                mSurfaceView.setLayoutParams(layoutParams);

                // The placeholder image is hidden only once real video dimensions are known.
                mImageView.setVisibility(View.GONE);
            }
        }

        void playVideoAsset() {
            Log.e(TAG, "playVideoAsset mPlaybackStatus:" + mPlaybackStatus);

            boolean error = false;

            if (mMediaPlayer == null){
                Log.e(TAG, "playVideoAsset error mPlayer:" + mMediaPlayer + "; mPlaybackStatus:" + mPlaybackStatus);
                error = true;
            }

            // The data source is set and prepared only from IDLE, because MediaPlayer accepts
            // setDataSource only right after construction or reset().
            if (!error && mPlaybackStatus == PlaybackStatus.IDLE) {
                try {
                    mMediaPlayer.setDataSource(mCongratVideo.getFileDescriptor(), mCongratVideo.getStartOffset(), mCongratVideo.getLength());
                    mMediaPlayer.prepare();
                    mMediaPlayer.setLooping(true);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    error = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    error = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = true;
                }
            }

            // In any other state start() is called on the already prepared player without
            // reloading the asset.
            if (!error){
                // Listeners are attached only on the pass that loads the source.
                if(mPlaybackStatus == PlaybackStatus.IDLE){
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    });

                    mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // Fades out the foreground overlay on the first rendered frame, so the
                            // overlay stays visible until video is actually shown.
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                                Log.d(TAG, "first frame was bufered");
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                                alphaAnimation.setDuration(1000);
                                // Keeps the overlay transparent after the animation ends instead
                                // of snapping back.
                                alphaAnimation.setFillAfter(true);

                                mForegroundSurface.startAnimation(alphaAnimation);
                            }
                            // Returning false leaves the info event marked as not handled.
                            return false;
                        }
                    });
                }

                mMediaPlayer.start();
                mPlaybackStatus = PlaybackStatus.IN_PROGRESS;
            }else{
                mPlaybackStatus = PlaybackStatus.ERROR;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceCreatedEAR");

            if (mMediaPlayer != null){
                mMediaPlayer.setDisplay(holder);
                holder.addCallback(this);
            }

            // Forcing IDLE makes playVideoAsset reload the source, since surfaceDestroyed reset
            // the player and a new surface needs a fresh prepare.
            mPlaybackStatus = PlaybackStatus.IDLE;
            playVideoAsset();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mMediaPlayer != null){
                // stop() and reset() return the player to its idle state, so the next
                // surfaceCreated can set the data source again.
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                // The status follows the player, so IDLE here means the source must be reloaded.
                mPlaybackStatus = PlaybackStatus.IDLE;
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // Playback is restarted from a fresh source only if the video was playing, and a
            // player in ERROR or idle is left alone.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();

                mPlaybackStatus = PlaybackStatus.IDLE;

                playVideoAsset();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ((SetupWizardActivity)getActivity()).setProgressBarProgress(100);

            mButtonFinish.setOnClickListener(this);

            String fileName;

            final int product = ((SetupWizardActivity)getActivity()).getProduct();

            mDesc.setText(Html.fromHtml(getString(R.string.finalize, getProductNameFromProductID(getContext(), product))));

            Speaker.forceRequestSystemDeviceInfo(((SetupWizardActivity)getActivity()).getSpeaker());

            // Products 14 and 12 share one video, and any other product gets an empty name, which
            // means no video.
            if (product == 9) {
                fileName = "Pearl_360.mp4";
            } else if (product == 11) {
                fileName = "Akoya_360.mp4";
            } else if (product == 18){
                fileName = "Myuki_360.mp4";
            } else if (product == 13) {
                fileName = "Pelegrina_360.mp4";
            } else if (product == 15) {
                fileName = "RIALTO_360.mp4";
            } else if (product == 16) {
                fileName = "ABYSS_360.mp4";
            } else if (product == 14 || product == 12) {
                fileName = "Sub_or_Keshi_360.mp4";
            } else {
                fileName = "";
            }

            Log.d(TAG, "fileName:"+fileName);
            // The player is created only when a video exists for the product, so mMediaPlayer
            // stays null otherwise.
            if(!TextUtils.isEmpty(fileName)){
                //image
                mImageView.setVisibility(View.GONE);
                //video
                initPlayer();
                try {
                    mCongratVideo = getActivity().getAssets().openFd(fileName);
                    Log.d(TAG, "surface visible");
                    mSurfaceLayout.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Marks the failure so the state reflects that the asset could not be opened.
                    mPlaybackStatus = PlaybackStatus.ERROR;
                }

            }else{
                // Without a video the foreground overlay is hidden directly, because no
                // first-frame event will fade it out.
                mForegroundSurface.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == mButtonFinish) {
                getActivity().finish();
            }
        }
    }

}

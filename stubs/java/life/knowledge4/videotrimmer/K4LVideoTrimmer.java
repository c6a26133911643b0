/*
 * Stand-in for the K4L video trimmer library (life.knowledge4:videotrimmer, not served):
 * a view that shows the video and a range the user moves with two seek bars (start and end, in
 * percent of the clip), keeps that range within the maximum duration, and on save cuts it into a
 * new MP4 file in the destination folder (TrimVideoUtils, with isoparser).
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import life.knowledge4.videotrimmer.utils.TrimVideoUtils;

public class K4LVideoTrimmer extends LinearLayout {

    /** Start of the range in percent of the clip (0 to 100). */
    public float leftValue = 0;
    /** End of the range in percent of the clip (0 to 100). */
    public float rightValue = 100;

    private final VideoView mVideoView;
    private final TextView mRangeText;
    private final SeekBar mStartBar;
    private final SeekBar mEndBar;

    private Uri mSrc;
    private String mDestinationPath;
    private long mDurationMs;
    private int mMaxDurationSec;
    private OnTrimVideoListener mOnTrimVideoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mRangeText = new TextView(context);
        mRangeText.setGravity(Gravity.CENTER);
        addView(mRangeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mStartBar = newBar(context, 0);
        mEndBar = newBar(context, 100);
        showRange();
    }

    private SeekBar newBar(Context context, int progress) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(100);
        bar.setProgress(progress);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    /** The start bar moves the range's start (and seeks the video there), the end bar its end. */
    public void setUpListeners() {
        mStartBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setRange(progress, Math.max(progress, rightValue), true);
                mVideoView.seekTo((int) (mDurationMs * leftValue / 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mVideoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mEndBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setRange(Math.min(leftValue, progress), progress, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mVideoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Insets the video by the bars' thumb offset so its edges line up with the bars' tracks. */
    public void setUpMargins() {
        int inset = mStartBar.getThumbOffset() + mStartBar.getPaddingLeft();
        LayoutParams lp = (LayoutParams) mVideoView.getLayoutParams();
        lp.setMargins(inset, 0, inset, 0);
        mVideoView.setLayoutParams(lp);
    }

    public void setVideoURI(final Uri videoURI) {
        mSrc = videoURI;
        String path = videoURI.getPath();
        mDurationMs = path == null ? 0 : TrimVideoUtils.readDurationMs(new File(path));
        mVideoView.setVideoURI(videoURI);
        mVideoView.start();
        setRange(leftValue, rightValue, true);
    }

    public void setDestinationPath(final String finalPath) {
        mDestinationPath = finalPath;
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDurationSec = maxDuration;
        setRange(leftValue, rightValue, true);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    /**
     * Cuts the chosen range on a worker thread. The listener hears onTrimStarted here, then
     * getResult with the new file or onError from the worker.
     */
    public void onSaveClicked() {
        if (mOnTrimVideoListener == null) {
            return;
        }
        final OnTrimVideoListener listener = mOnTrimVideoListener;
        if (mSrc == null || mSrc.getPath() == null || mDestinationPath == null) {
            listener.onError("no video or destination");
            return;
        }
        mVideoView.pause();
        listener.onTrimStarted();
        final File src = new File(mSrc.getPath());
        final String dst = mDestinationPath;
        final float start = leftValue;
        final float end = rightValue;
        new Thread() {
            @Override
            public void run() {
                File out;
                try {
                    out = TrimVideoUtils.startTrim(src, dst, start, end);
                } catch (Exception e) {
                    listener.onError(String.valueOf(e.getMessage()));
                    return;
                }
                listener.getResult(Uri.fromFile(out));
            }
        }.start();
    }

    /**
     * Sets the range, keeping its length within the maximum duration: the end follows the start
     * (keepStart) or the start follows the end.
     */
    private void setRange(float left, float right, boolean keepStart) {
        if (mMaxDurationSec > 0 && mDurationMs > 0) {
            float maxPercent = Math.min(100f, mMaxDurationSec * 1000f * 100 / mDurationMs);
            if (right - left > maxPercent) {
                if (keepStart) {
                    right = left + maxPercent;
                } else {
                    left = right - maxPercent;
                }
            }
        }
        leftValue = left;
        rightValue = right;
        if (mStartBar.getProgress() != Math.round(left)) {
            mStartBar.setProgress(Math.round(left));
        }
        if (mEndBar.getProgress() != Math.round(right)) {
            mEndBar.setProgress(Math.round(right));
        }
        showRange();
    }

    private void showRange() {
        if (mDurationMs > 0) {
            mRangeText.setText(time(mDurationMs * leftValue / 100) + " - " + time(mDurationMs * rightValue / 100));
        } else {
            mRangeText.setText(String.format(Locale.US, "%.0f%% - %.0f%%", leftValue, rightValue));
        }
    }

    private static String time(float ms) {
        int s = Math.round(ms / 1000);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}

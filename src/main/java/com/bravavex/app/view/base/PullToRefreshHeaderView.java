/*
 * Builds a hint row from an inflated layout and attaches that row to a ListView, as a header in
 * mode 1 or a footer in mode 2. The row holds a hint text, an arrow image, a progress spinner and
 * a last-update text. The state methods swap the hint label and flip the arrow with two 150 ms
 * rotations between 0 and -180 degrees. showRefreshing hides the arrow and shows the spinner.
 * Labels live in fields, so a setter takes effect at the next state call rather than immediately.
 */
package com.bravavex.app.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;

public class PullToRefreshHeaderView extends FrameLayout
{
	/**
	 * The two animations mirror each other; fill-after keeps the arrow at its end angle until
	 * clearAnimation runs.
	 */
	private final Animation flipDownAnimation;
	private final Animation flipUpAnimation;
	private final TextView hintText;
	private final ImageView arrowImage;
	private final ProgressBar progressBar;
	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;
	private String pullUpLabel;
	private String releaseUpLabel;
	protected final TextView lastUpdateText;
	
	public PullToRefreshHeaderView(Context context, int mode, String pullLabel, String releaseLabel, String refreshingLabel, ListView list)
	{
		super(context);

		// The inflated container, not this FrameLayout, is what gets added to the list, so every
		// view below is looked up on the container.
		LinearLayout containerLinear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);

		this.hintText = ((TextView) containerLinear.findViewById(R.id.pull_to_refresh_text));
		this.lastUpdateText = ((TextView) containerLinear.findViewById(R.id.pull_to_refresh_updated_at));
		this.arrowImage = ((ImageView) containerLinear.findViewById(R.id.pull_to_refresh_image));
		this.progressBar = ((ProgressBar) containerLinear.findViewById(R.id.pull_to_refresh_progress));

		LinearInterpolator interpolator = new LinearInterpolator();

		// Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5 and 0.5 rotate the arrow about its
		// own centre.
		this.flipUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
		this.flipUpAnimation.setInterpolator(interpolator);
		this.flipUpAnimation.setDuration(150L);
		this.flipUpAnimation.setFillAfter(true);

		this.flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
		this.flipDownAnimation.setInterpolator(interpolator);
		this.flipDownAnimation.setDuration(150L);
		this.flipDownAnimation.setFillAfter(true);

		// The refreshing label is stored for every mode; pull and release labels are stored only
		// for the branch that matches the mode.
		this.refreshingLabel = refreshingLabel;
		switch (mode) 
		{
	        // In mode 1 the pull-up labels stay null, and in mode 2 the pull-down labels stay
	        // null, until the setters below fill them.
	        case 1: // pull down: header
	            this.pullLabel = pullLabel;
	            this.releaseLabel = releaseLabel;

	            this.arrowImage.setImageResource(R.drawable.pull_arrow);
	            list.addHeaderView(containerLinear);
	            break;

	        case 2: // pull up: footer
	            this.pullUpLabel = pullLabel;
	            this.releaseUpLabel = releaseLabel;

	            this.hintText.setText(this.pullUpLabel);
	            list.addFooterView(containerLinear);
	            break;

	        // Any other mode only sets the arrow image and attaches nothing to the list.
	        default:
	            this.arrowImage.setImageResource(R.drawable.pull_arrow);
	            break;
        }
	}

	/**
	 * Does not clear the arrow animation, so the arrow keeps the angle of its last flip.
	 */
	public void resetState()
	{
		this.hintText.setText(this.pullLabel);
		this.arrowImage.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.GONE);
	}

	public void showReleaseDown()
	{
		this.hintText.setText(this.releaseLabel);
		// Clearing first restarts the flip from a known state if a previous flip is still running.
		this.arrowImage.clearAnimation();
		this.arrowImage.startAnimation(this.flipUpAnimation);
	}

	public void showPullDown()
	{
		this.hintText.setText(this.pullLabel);
		this.arrowImage.clearAnimation();
		this.arrowImage.startAnimation(this.flipDownAnimation);
	}

	/**
	 * Like resetState but with the pull-up label; arrow rotation is left as it was.
	 */
	public void showPullUp()
	{
		this.hintText.setText(this.pullUpLabel);
		this.arrowImage.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.GONE);
	}

	public void showReleaseUp()
	{
		this.hintText.setText(this.releaseUpLabel);
		this.arrowImage.clearAnimation();
		this.arrowImage.startAnimation(this.flipUpAnimation);
	}

	public void showPullUpReverse()
	{
		this.hintText.setText(this.pullUpLabel);
		this.arrowImage.clearAnimation();
		this.arrowImage.startAnimation(this.flipDownAnimation);
	}

	public void showRefreshing()
	{
		this.hintText.setText(this.refreshingLabel);
		this.arrowImage.clearAnimation();
		this.arrowImage.setVisibility(View.INVISIBLE);
		this.progressBar.setVisibility(View.VISIBLE);
	}

	public void setPullDownLabel(String pullDownLabel)
	{
		this.pullLabel = pullDownLabel;
	}

	public void setPullUpLabel(String pullUpLabel)
	{
		this.pullUpLabel = pullUpLabel;
	}

	/**
	 * Shows an empty text when the helper reports the time as empty. Otherwise it parses the time
	 * with the pattern "yyyy-MM-dd HH:mm:ss", formats the result as a relative time and adds a
	 * fixed prefix label.
	 */
	public void setRefreshTime(String time)
	{
		try
		{
			if(CollectionUtils.isEmpty(time))
			{
				this.lastUpdateText.setText("");
			}
			else
			{
				// The time variable is reassigned only after both calls return, so the catch below
				// shows the caller's original string.
				time = DateUtil.formatTimeAgo(DateUtil.parseToMillis(time, "yyyy-MM-dd HH:mm:ss"));
				this.lastUpdateText.setText("上次刷新时间:" + time);
			}
		}
		catch(Exception e)
		{
			this.lastUpdateText.setText(time);
		}
	}

	public void setRefreshingLabel(String string)
	{
		this.refreshingLabel = string;
	}

	public void setReleaseDownLabel(String label)
	{
		this.releaseLabel = label;
	}

	public void setReleaseUpLabel(String label)
	{
		this.releaseUpLabel = label;
	}

	/**
	 * Colours only the hint text; the last-update text keeps its own colour.
	 */
	public void setTextColor(int color)
	{
		this.hintText.setTextColor(color);
	}
}

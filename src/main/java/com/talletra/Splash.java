package com.talletra;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dw.Unity.MGActivity;
import com.dw.utils.SystemUtils;

/**
 * Shows a splash layout for mSecWait ms, or until skip is pressed, and then starts MGActivity.
 */
public class Splash extends Activity
{
	private Handler mHandler;
	private Runnable mRunnable;
	private static int mSecWait = 3000;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		hideBottomUIMenu();

		super.onCreate(savedInstanceState);
		// A relaunch that only brings the task forward closes the splash at once, so MGActivity is
		// not started a second time.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0)
		{
			finish();
			return;
		}

		setContentView(SystemUtils.getResId(Splash.this, "activity_splash", "layout") );

		/* New Handler to start the Menu-Activity
		 * and close this Splash-Screen after some seconds.*/
		mHandler = new Handler();
		mRunnable = new Runnable()
		{
			public void run()
			{
				/* Create an Intent that will start the Menu-Activity. */
				Intent mainIntent = new Intent(Splash.this, MGActivity.class);
				Splash.this.startActivity(mainIntent);
				Splash.this.finish();
			}
		};
		mHandler.postDelayed(mRunnable, mSecWait);
		// The skip button is only wired when there is a delay; it cancels the pending runnable so
		// MGActivity starts only once.
		if (0 != mSecWait)
		{
			Button btn = findViewById(SystemUtils.getResId(Splash.this, "splash_btn", "id") );
			if(btn != null)
			{
				btn.setText(SystemUtils.getResId(Splash.this, "skip", "string") );
				btn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mHandler.removeCallbacks(mRunnable);
						/* Create an Intent that will start the Menu-Activity. */
						Intent mainIntent = new Intent(Splash.this, MGActivity.class);
						Splash.this.startActivity(mainIntent);
						Splash.this.finish();
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Leaving or recreating the splash drops its pending start, so MGActivity starts only once.
		if (mHandler != null)
		{
			mHandler.removeCallbacks(mRunnable);
		}
	}

	protected void hideBottomUIMenu()
	{
		// Below API 19, immersive sticky mode is missing, so only the navigation bar is hidden.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{ // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

}

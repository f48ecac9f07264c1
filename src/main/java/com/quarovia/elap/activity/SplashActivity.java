/*
 * Shows the splash layout for Config.SPLASH_TIME milliseconds, then opens MainActivity if the
 * stored login flag is set or SignInActivity otherwise, and finishes so Back doesn't return here.
 */
package com.quarovia.elap.activity;

import android.os.Bundle;
import android.os.Handler;

import com.quarovia.elap.R;
import com.quarovia.elap.network.Config;

public class SplashActivity extends BaseActivity
{
    protected String tag = SplashActivity.class.getSimpleName();
    /**
     * Created on the main thread, so the delayed navigation runs on the main looper; onDestroy
     * removes it.
     */
    protected Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);

            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (GetPrefLogin())
                        startIntent(SplashActivity.this, MainActivity.class);
                    else
                        startIntent(SplashActivity.this, SignInActivity.class);

                    finish();
                }
            }, Config.SPLASH_TIME);
        }
        catch (Exception e)
        {
            showLog(tag, e);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Left within the delay, the next screen is not opened
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Splash screen that sets the app language from the device locale, then reads a guide state from
 * private preferences. That state decides whether it opens the main screen at once, opens it after
 * two seconds, or opens the guide after two seconds. The delayed jumps are posted on a handler
 * owned by this activity.
 */
package cn.miretec.musicflow.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;

/**
 * Loading screen
 */

public class LoadingScreen extends Activity {

    SharedPreferences preferences;
    /**
     * Target screen, set before the jump is posted or started.
     */
    Intent nextIntent;
    private Typeface typeface;
    /**
     * Created while the activity is constructed on the main thread, so posted tasks run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.loading_screen);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/ZHSRXT-Full.ttf");

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setTypeface(typeface);

        TextView tvSlogan = (TextView) findViewById(R.id.tv_desc);
        tvSlogan.setTypeface(typeface);

        TextView tvRaventSoft = (TextView) findViewById(R.id.tv_miretec);
        tvRaventSoft.setTypeface(typeface);


        preferences = this.getSharedPreferences("cn.miretec.musicflow",
                MODE_PRIVATE);

        // Chinese is chosen for the CN, TW and HK country codes; any other country, including an
        // empty code, gets English.
        String country = LoadingScreen.this.getResources().getConfiguration()
                .locale.getCountry();

        if (country.equals("CN") || country.equals("TW")
                || country.equals("HK")) {
            MusicFlowApp.getInstance().setLanguage("zh_cn");
        } else {
            MusicFlowApp.getInstance().setLanguage("en_us");
        }

        // A missing key reads as 0, the first-run case that leads to the guide; a value other than
        // 0, 1 or 2 schedules nothing and the screen stays.
        int guideState = preferences
                .getInt(MusicFlowApp.guidePageId, 0);

        if (guideState == 1) {
            // immediately jump
            nextIntent = new Intent(this, MusicMainActivity.class);
            startActivity(nextIntent);
            finish();
        } else if (guideState == 2) {
            // delay 2 seconds to jump
            nextIntent = new Intent(this, MusicMainActivity.class);
            handler.postDelayed(new LoadingFinishTask(this), 2000);
        } else if (guideState == 0) {
            // delay 2 seconds to jump
            nextIntent = new Intent(this, GuideActivity.class);
            handler.postDelayed(new LoadingJumpTask(this), 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back during the delay destroys the screen; the next screen is then not opened.
        handler.removeCallbacksAndMessages(null);
    }
}

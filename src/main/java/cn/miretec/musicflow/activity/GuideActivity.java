/*
 * Shows the welcome guide screen with the asset font on its button and labels, opens the app's
 * private preferences and gives the start button a GuideStartClickListener.
 */
package cn.miretec.musicflow.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.miretec.musicflow.R;

import com.garnorio.material.widget.LButton;

public class GuideActivity extends Activity {
    private static Typeface typeface;

    /**
     * These are static, so they are shared across instances and replaced on each onCreate; they
     * point at the same preferences file LoadingScreen reads its guide state from.
     */
    static SharedPreferences preferences;
    static SharedPreferences.Editor preferencesEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.new_guide_layout);
        LButton btnWelcome = (LButton) findViewById(R.id.btn_begin_app);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        TextView tvMireTec = (TextView) findViewById(R.id.tv_miretec);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ZHSRXT-Full.ttf");

        btnWelcome.setTypeface(typeface);
        tvVersion.setTypeface(typeface);
        tvMireTec.setTypeface(typeface);

        preferences = this.getSharedPreferences("cn.miretec.musicflow",
                MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        btnWelcome.setOnClickListener(new GuideStartClickListener(this));

    }
}

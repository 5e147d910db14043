/*
 * Shows one page of the first-run guide: a full image plus caption texts in a custom font. The
 * captions and an animated counter are chosen by which drawable the page shows. The last page
 * hides the counters and arrow and shows a start button instead. newInstance sets the page fields
 * and fills static typeface and preference fields shared by every page and by
 * BeginAppClickListener. The two page fields survive recreation through onSaveInstanceState and
 * the restore at the top of onCreateView.
 */
package cn.miretec.musicflow.guide2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.view.RiseNumberTextView;

import com.garnorio.material.widget.LButton;

public class GuideFragment extends Fragment {
    /**
     * Drawable resource id of the page image, compared against the guide_pic ids to choose
     * captions.
     */
    private int content;
    private boolean isLastPic;
    /**
     * Static and shared by all pages; each newInstance call reloads it. It stays null when the
     * system rebuilds the fragment in a new process without calling newInstance.
     */
    private static Typeface tf; 
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    /**
     * The fields are set directly rather than through an arguments Bundle. After the system
     * recreates the fragment, their values come only from the saved instance state.
     */
    public static GuideFragment newInstance(int content, boolean isLastPic, Context context) {
    	GuideFragment fragment = new GuideFragment();
        fragment.content = content;
        fragment.isLastPic = isLastPic;
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/ZHSRXT-Full.ttf");
        
        prefs = context.getSharedPreferences("cn.miretec.musicflow", Context.MODE_PRIVATE);
    	prefsEditor = prefs.edit();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Restores the page only when state was saved; on a first creation the values from
        // newInstance are kept.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("GuideFragment:Content")) {
            content = savedInstanceState.getInt("GuideFragment:Content");
            isLastPic = savedInstanceState.getBoolean("GuideFragment:IsLastPic");
        }

        View view = inflater.inflate(R.layout.new_fragment_layout, container, false);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        iv.setImageResource(content);
        
        ImageView iv_guide_arrow = (ImageView) view.findViewById(R.id.iv_guide_arrow);

        TextView moveTv = (TextView) view.findViewById(R.id.hover_last_button);
        moveTv.setTypeface(tf);
        TextView voiceTv = (TextView) view.findViewById(R.id.wheel_voice_song);
        voiceTv.setTypeface(tf);
        TextView lyricsTv = (TextView) view.findViewById(R.id.speak_lyrics_song);
        lyricsTv.setTypeface(tf);
        
        LButton enterBtn = (LButton) view.findViewById(R.id.btn_begin_app);
        enterBtn.setTypeface(tf);
        
        RiseNumberTextView riseText1 = (RiseNumberTextView) view.findViewById(R.id.risenumber_textview1);
        riseText1.setTypeface(tf);
        RiseNumberTextView riseText2 = (RiseNumberTextView) view.findViewById(R.id.risenumber_textview2);
        riseText2.setTypeface(tf);
        RiseNumberTextView riseText3 = (RiseNumberTextView) view.findViewById(R.id.risenumber_textview3);
        riseText3.setTypeface(tf);
        
        TextView tv_top1 = (TextView) view.findViewById(R.id.tv_top1);
        tv_top1.setTypeface(tf);
        TextView tv_top11 = (TextView) view.findViewById(R.id.tv_top11);
        tv_top11.setTypeface(tf);
        TextView tv_top2 = (TextView) view.findViewById(R.id.tv_top2);
        tv_top2.setTypeface(tf);
        TextView tv_top22 = (TextView) view.findViewById(R.id.tv_top22);
        tv_top22.setTypeface(tf);
        TextView tv_top3 = (TextView) view.findViewById(R.id.tv_top3);
        tv_top3.setTypeface(tf);
        
        
        // The first page shows only text, so all three counters are hidden.
        if(content == R.drawable.guide_pic1)
        {
        	riseText1.setVisibility(View.GONE);
        	riseText2.setVisibility(View.GONE);
        	riseText3.setVisibility(View.GONE);
        	tv_top1.setText("不知不觉中");
        	tv_top2.setText("我两个月大啦");
        } 
        else if(content == R.drawable.guide_pic2)
        {
        	tv_top1.setText("在短短几十天里");
        	tv_top2.setText("已经有 ");
        	tv_top22.setText(" 位");
        	tv_top3.setText("爸爸妈妈领养我回家了");
        	// Counts up to 500000 with duration 3000. FirstCountEndListener then sets the final
        	// text to "500,000".
        	riseText2.setTargetValue(500000);
        	riseText2.setDuration(3000);
        	riseText2.setVisibility(TextView.VISIBLE);
        	riseText2.start();
        	riseText2.setOnEnd(new FirstCountEndListener(this, riseText2));
        } 
        else if(content == R.drawable.guide_pic3)
        {
        	tv_top11.setText("次对话");
        	riseText1.setTargetValue(500000);
        	riseText1.setDuration(3000);
        	riseText1.setVisibility(TextView.VISIBLE);
        	riseText1.start();
        	riseText1.setOnEnd(new SecondCountEndListener(this, riseText1));
        	
        	tv_top2.setText("在你耐心的教导下");
        	tv_top3.setText("我每天都变得更聪明");
        } 
        else if(content == R.drawable.guide_pic4)
        {
        	tv_top1.setText("超过");
        	tv_top11.setText("个小时里");
        	tv_top2.setText("我形影不离地陪伴着你");
        	// Same animation as the earlier pages but with a 100000 target, finished by
        	// ThirdCountEndListener as "100,000".
        	riseText1.setTargetValue(100000);
        	riseText1.setDuration(3000);
        	riseText1.setVisibility(TextView.VISIBLE);
        	riseText1.start();
        	riseText1.setOnEnd(new ThirdCountEndListener(this, riseText1));
        	
        } 
        // Checked after the content branches, so on the last page it overrides their results. For
        // example, a last page showing guide_pic2 still hides its counter and replaces tv_top1 and
        // tv_top2.
        if(isLastPic)  
        {
        	enterBtn.setVisibility(View.VISIBLE);
        	iv_guide_arrow.setVisibility(View.GONE);
        	
        	riseText1.setVisibility(TextView.GONE);
        	riseText2.setVisibility(TextView.GONE);
        	riseText3.setVisibility(TextView.GONE);
        	
        	tv_top1.setText("日子还长");
        	tv_top2.setText("乐流和你一起成长");
        	
        	// Only the last page wires the button; on other pages it is hidden and has no
        	// listener.
        	enterBtn.setOnClickListener(new BeginAppClickListener(this));
        } 
        else 
        {
        	enterBtn.setVisibility(View.GONE);
        	iv_guide_arrow.setVisibility(View.VISIBLE);
        }
        
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("GuideFragment:Content", content);
        outState.putBoolean("GuideFragment:IsLastPic", isLastPic);
    }
}

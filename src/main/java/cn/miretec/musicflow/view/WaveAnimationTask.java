/*
 * Drives a WaveView's pulsing circles while its running flag is set. Each run reads the amplitude
 * and scales the inner circle from its last scale to a new one. When a peak is set or held too
 * long, it also scales the outer circle to the running maximum, then reposts itself after duration
 * milliseconds. All scale state lives in fields on the view between runs.
 */
package cn.miretec.musicflow.view;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

class WaveAnimationTask implements Runnable {
	final WaveView wave;
	
	WaveAnimationTask(WaveView wave){
		this.wave = wave;
	}

	@Override
	public void run() {
		if(wave.running){
			int amplitude = wave.amplitudeSource.getAmplitude();
			// A zero or negative amplitude keeps the previous currentScale, which avoids log10 of
			// zero or less.
			if(amplitude > 0){
				// 200 gives log10(10) = 1, ds 0.2, scale 1.4,
				// and 2000 gives scale 2.0.
				float ds = (float) (Math.log10(amplitude / 20f) * 2.0 / 10);
				float scale = ds * 3 + 0.8f;
				wave.currentScale = scale;
			}
			ScaleAnimation scaleAnimation = new ScaleAnimation(
					wave.lastScale,
					wave.currentScale,
					wave.lastScale,
					wave.currentScale,
					wave.viewWidth/2,
					wave.viewHeight/2
					);
			scaleAnimation.setDuration(wave.duration);
			scaleAnimation.setFillAfter(true);
			Interpolator interpolator;
			interpolator = AnimationUtils.loadInterpolator(wave.getContext(), android.R.anim.accelerate_interpolator);
			scaleAnimation.setInterpolator(interpolator);
			wave.circleView.startAnimation(scaleAnimation);
			wave.lastScale = wave.currentScale;
			boolean transform = false;
			// New peaks move the outer ring at once. Otherwise counter, which a new peak does not
			// reset, must exceed counterLimit before the ring drops to the current scale.
			if(wave.currentScale > wave.maxScale){
				wave.maxScale = wave.currentScale;
				transform = true;
			}else{
				wave.counter++;
				if(wave.counter > wave.counterLimit){
					wave.counter = 0;
					wave.maxScale = wave.currentScale;
					transform = true;
				}
			}
			if(transform){
				ScaleAnimation scaleAnimation2 = new ScaleAnimation(
						wave.lastOuterScale,
						wave.maxScale,
						wave.lastOuterScale,
						wave.maxScale,
						wave.viewWidth/2,
						wave.viewHeight/2
						);
				scaleAnimation2.setDuration(wave.duration);
				scaleAnimation2.setFillAfter(true);
				scaleAnimation2.setInterpolator(
						AnimationUtils.loadInterpolator(
	        				wave.getContext(),
	        				android.R.anim.accelerate_interpolator)
				);
				wave.outerView.startAnimation(scaleAnimation2);
				wave.lastOuterScale = wave.maxScale;
			}
			// The repost sits inside the running check, so clearing running ends the loop after
			// this run.
			wave.postDelayed(this, wave.duration);
		}
	}
	
}

/*
 * A screen that moves a horizontal SeekBar and a VerticalSeekBar together and shows each one's
 * progress, followed by "%", in its own TextView. Each button sets the vertical bar to the value
 * in its name and the horizontal bar to five times that value, e.g. twenty sets 20 and 100.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_test)
public class TestActivity extends Activity{
	@ViewById
	SeekBar seekBar;
	
	@ViewById
	TextView progress1,progree2;
	
	@ViewById
	VerticalSeekBar mySeekBar;
	//SeekBar滑动百分比
	@ViewById
	TextView seekPercent;
	
	@AfterViews
	void afterViews(){
		// The vertical bar runs from 0 to 20 and starts at 16, set before its listener is
		// attached, so progree2 shows nothing until the value changes.
		mySeekBar.setMax(20);
		mySeekBar.setProgress(16);
		mySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The raw progress is shown with "%", so 16 of 20 reads "16%" rather than a share
				// of the range.
				progree2.setText(progress+"%");
			}
		});
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				progress1.setText(progress+"%");
			}
		});
	}
	
	@Click
	void zero(){
		// Because both listeners are already attached, setting the bars here also updates
		// progress1 and progree2.
		seekBar.setProgress(0);
		mySeekBar.setProgress(0);
	}
	
	@Click
	void three(){
		seekBar.setProgress(15);
		mySeekBar.setProgress(3);
	}
	
	@Click
	void five(){
		mySeekBar.setProgress(5);
		seekBar.setProgress(25);
	}
	
	@Click
	void fifteen(){
		mySeekBar.setProgress(15);
		seekBar.setProgress(75);
	}
	
	@Click
	void ten(){
		mySeekBar.setProgress(10);
		seekBar.setProgress(50);
	}
	
	@Click
	void twenty(){
		mySeekBar.setProgress(20);
		seekBar.setProgress(100);
	}
	
	/**
	 * Writes the progress of whichever bar it is attached to into seekPercent and logs when a drag
	 * starts and stops.
	 */
	private class OnSeekBarChangeListenerImp implements
	SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			seekPercent.setText(progress + "%");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Logger.i("seekbar------------------进度条刚开始拖动");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Logger.i("seekbar------------------停止拖动");
		}

	}
}

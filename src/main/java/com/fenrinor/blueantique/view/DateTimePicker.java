/*
 * Wraps a DatePicker and a TimePicker and keeps one DateTime in step with both. setTime seeds the
 * pickers and attaches a listener to each. Each listener rebuilds the stored value from the picker
 * that changed, plus the remaining fields of the previous value, with the two trailing constructor
 * fields set to 0. getTime returns null until setTime has been called.
 */
package com.fenrinor.blueantique.view;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import com.prilevex.DateTime;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;

public class DateTimePicker extends FrameLayout{

	private DateTime time;
	
	private DatePicker datePicker;
	private TimePicker timePicker;
	
	public DateTimePicker(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize(){
		ViewExtensions.loadLayout(this, R.layout.view_datetimepicker);
		
		datePicker = (DatePicker)findViewById(R.id.datePicker);
		timePicker = (TimePicker)findViewById(R.id.timePicker);
	}
	
	public DateTime getTime(){
		return time;
	}
	
	public void setTime(DateTime time){
		this.time = time;
		// DatePicker months are zero-based while the DateTime month is one-based here, so a month
		// of 5 is passed as 4, and the listener adds 1 back.
		datePicker.init(time.getYear(), time.getMonth() - 1, time.getDay(), new DatePicker.OnDateChangedListener(){

			@Override
			public void onDateChanged(DatePicker datePicker, int year,
					int monthOfYear, int dayOfMonth) {
				DateTimePicker.this.time = new DateTime(DateTimePicker.this.datePicker.getYear(), DateTimePicker.this.datePicker.getMonth() + 1, DateTimePicker.this.datePicker.getDayOfMonth(),DateTimePicker.this.time.getHour(), DateTimePicker.this.time.getMinute(),0,0);				
			}
		});
		// The hour and minute are set before the time listener is attached, so these two calls do
		// not rebuild the stored value.
		timePicker.setCurrentHour(time.getHour());
		timePicker.setCurrentMinute(time.getMinute());
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){

			@Override
			public void onTimeChanged(TimePicker timePicker, int hourOfDay,
					int minute) {
				DateTimePicker.this.time = new DateTime(DateTimePicker.this.time.getYear(),DateTimePicker.this.time.getMonth(),DateTimePicker.this.time.getDay(),DateTimePicker.this.timePicker.getCurrentHour(), DateTimePicker.this.timePicker.getCurrentMinute(),0,0);
			}			
		});
	}
	
	public void setMinTime(DateTime time){
		// DatePicker restricts dates only, so no bound is placed on the hour or minute.
		datePicker.setMinDate(time.thatDay().getTime());
	}
	
	public void setMaxTime(DateTime time){
		datePicker.setMaxDate(time.thatDay().getTime());
	}
}

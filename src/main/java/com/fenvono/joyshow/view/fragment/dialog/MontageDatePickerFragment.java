/*
 * Shows a dialog for choosing a start time, an end time and a name, and passes them to the host
 * activity's OnMontageListener. Start and end are held as text in two views. Tapping either view
 * opens a nested date-and-time picker, which edits timeInMillisSt or timeInMillisEt and writes it
 * back as text on confirm. The outer confirm button closes the dialog, converts both texts to
 * numbers and forwards them only when the start is not after the end and the span is at most 30
 * minutes. The host activity must implement the listener, as onAttach casts to it.
 */
package com.fenvono.joyshow.view.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvono.joyshow.R;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.utils.TimeUtil;
import com.fenvono.joyshow.view.listener.OnMontageListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MontageDatePickerFragment extends DialogFragment {

	private OnMontageListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that lacks the listener fails here at attach time, rather than at the confirm
		// tap.
		try {
			mListener = (OnMontageListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentListener");
		}
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View v = View.inflate(getActivity(), R.layout.dialog_montage_video,
				null);
		Button btn_cancle = (Button) v.findViewById(R.id.btn_cancle);
		Button btn_positive = (Button) v.findViewById(R.id.btn_positive);

		final TextView tv_st = (TextView) v.findViewById(R.id.tv_st);
		final TextView tv_et = (TextView) v.findViewById(R.id.tv_et);
		final EditText et_name = (EditText) v.findViewById(R.id.et_name);

		// Puts the cursor after any preset text in the name field; for example, a 6-character
		// default leaves the cursor at index 6.
		et_name.setSelection(et_name.getText().toString().length());

		// A single reading of the clock feeds both defaults, so the two are taken 1,800,000 ms
		// apart from the same instant.
		long now = System.currentTimeMillis();
		tv_st.setText(TimeUtil.convertTime((now - 30 * 60 * 1000)));
		tv_et.setText(TimeUtil.convertTime(now));

		// The start text is re-read through TimeUtil.getTimestamp each time the picker opens, so
		// the working value always starts from what is displayed and edits dropped with cancel do
		// not carry over.
		tv_st.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Calendar c = Calendar.getInstance();
				long initStamp = TimeUtil.getTimestamp(tv_st.getText().toString());
				c.setTimeInMillis(initStamp);
				final int mYear = c.get(Calendar.YEAR); // 获取当前年份
				final int mMonthOfYear = c.get(Calendar.MONTH);// 获取当前月份
				final int mDayOfMonth = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
				final int mHouuOfDay = c.get(Calendar.HOUR_OF_DAY);// 获取24小时
																	// 当前时间
				final int mMinute = c.get(Calendar.MINUTE);// 获取当前分钟
				final int mSecond = c.get(Calendar.SECOND);// 获取当前秒

				// Rebuilding from the fields keeps the time to the second and drops milliseconds.
				// This seeds timeInMillisSt so that confirming without touching the pickers writes
				// back the same time.
				timeInMillisSt = new GregorianCalendar(mYear, mMonthOfYear,mDayOfMonth, mHouuOfDay, mMinute, mSecond).getTimeInMillis();

				final AlertDialog mDatetimeDialog = new AlertDialog.Builder(getActivity()).create();
				View dateView = View.inflate(getActivity(),R.layout.dialog_choose_time, null);

				Button btn_cancle = (Button) dateView.findViewById(R.id.btn_cancle);
				Button btn_positive = (Button) dateView.findViewById(R.id.btn_positive);

				TextView tv_title = (TextView) dateView.findViewById(R.id.tv_title);
				tv_title.setText(R.string.startTimeTitle);

				btn_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDatetimeDialog.dismiss();
					}
				});

				// Only confirm copies the working value into tv_st; cancel leaves the text as it
				// was.
				btn_positive.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDatetimeDialog.dismiss();
						tv_st.setText(TimeUtil.convertTime(timeInMillisSt));
					}
				});

				final DatePicker dp = (DatePicker) dateView.findViewById(R.id.dialog_date_datePicker);
				// A date change keeps the hour and minute already chosen (at first, those
				// captured when this picker opened).
				dp.init(mYear, mMonthOfYear, mDayOfMonth,new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(timeInMillisSt);
								calendar.set(year, monthOfYear, dayOfMonth);
								timeInMillisSt = calendar.getTimeInMillis();
							}
						});

				TimePicker tp = (TimePicker) dateView.findViewById(R.id.dialog_date_timePicker);
				tp.setIs24HourView(true);
				tp.setCurrentHour(mHouuOfDay);
				tp.setCurrentMinute(mMinute);

				// Year, month and day come from the date picker, and hour and minute come from the
				// event. Calendar.getInstance() starts at now, so seconds and milliseconds are
				// those of the moment of the change. For example, setting 09:05 on a picker
				// showing 3 March while the clock reads 14:22:41 yields 3 March 09:05:41.
				tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
							@Override
							public void onTimeChanged(TimePicker view,int hourOfDay, int minute) {
								Calendar calendar = Calendar.getInstance();
								calendar.set(dp.getYear(), dp.getMonth(),dp.getDayOfMonth(), hourOfDay, minute);
								timeInMillisSt = calendar.getTimeInMillis();
							}
						});

				mDatetimeDialog.setView(dateView);
				mDatetimeDialog.show();
			}
		});

		// Mirror of the start picker for the end time, using tv_et and timeInMillisEt.
		tv_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Calendar c = Calendar.getInstance();
				long initStamp = TimeUtil.getTimestamp(tv_et.getText().toString());
				c.setTimeInMillis(initStamp);
				final int mYear = c.get(Calendar.YEAR); // 获取当前年份
				final int mMonthOfYear = c.get(Calendar.MONTH);// 获取当前月份
				final int mDayOfMonth = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
				final int mHouuOfDay = c.get(Calendar.HOUR_OF_DAY);// 获取24小时
																	// 当前时间
				final int mMinute = c.get(Calendar.MINUTE);// 获取当前分钟
				final int mSecond = c.get(Calendar.SECOND);// 获取当前秒

				timeInMillisEt = new GregorianCalendar(mYear, mMonthOfYear,mDayOfMonth, mHouuOfDay, mMinute, mSecond).getTimeInMillis();

				final AlertDialog mDatetimeDialog = new AlertDialog.Builder(getActivity()).create();
				View dateView = View.inflate(getActivity(),R.layout.dialog_choose_time, null);

				Button btn_cancle = (Button) dateView.findViewById(R.id.btn_cancle);
				Button btn_positive = (Button) dateView.findViewById(R.id.btn_positive);

				TextView tv_title = (TextView) dateView.findViewById(R.id.tv_title);
				tv_title.setText(R.string.endTimeTitle);

				btn_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDatetimeDialog.dismiss();
					}
				});

				btn_positive.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDatetimeDialog.dismiss();
						tv_et.setText(TimeUtil.convertTime(timeInMillisEt));
					}
				});

				final DatePicker dp = (DatePicker) dateView.findViewById(R.id.dialog_date_datePicker);
				// A date change keeps the hour and minute already held in timeInMillisEt.
				dp.init(mYear, mMonthOfYear, mDayOfMonth,new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(timeInMillisEt);
								calendar.set(year, monthOfYear, dayOfMonth);
								timeInMillisEt = calendar.getTimeInMillis();
							}
						});

				TimePicker tp = (TimePicker) dateView.findViewById(R.id.dialog_date_timePicker);
				tp.setIs24HourView(true);
				tp.setCurrentHour(mHouuOfDay);
				tp.setCurrentMinute(mMinute);

				tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
							@Override
							public void onTimeChanged(TimePicker view,int hourOfDay, int minute) {
								Calendar calendar = Calendar.getInstance();
								calendar.set(dp.getYear(), dp.getMonth(),dp.getDayOfMonth(), hourOfDay, minute);
								timeInMillisEt = calendar.getTimeInMillis();
							}
						});

				mDatetimeDialog.setView(dateView);
				mDatetimeDialog.show();
			}
		});

		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btn_positive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before validation, so it closes even when T.showShort
				// then reports a rejected range; the user must reopen it to change the times.
				dismiss();
				long st = TimeUtil.reverseTime(tv_st.getText().toString());
				long et = TimeUtil.reverseTime(tv_et.getText().toString());

				// Checks run in order: a start after the end is rejected first, then a span over
				// 30*60*1000 ms. For example, 14:00 to 14:30 is exactly 1,800,000 ms and passes,
				// 14:00 to 14:31 is rejected, and equal times pass.
				if (st > et)
					T.showShort(getActivity(), "开始时间不能大于结束时间");
				else if(et - st > 30*60*1000)
					T.showShort(getActivity(), "连续剪辑时长不能大于30分钟");
				else 
					mListener.onMontageVideo(st, et, et_name.getText().toString());
						
			}
		});

		return new AlertDialog.Builder(getActivity()).setView(v).create();
	}

	/**
	 * These are working values for whichever picker is open. Each is reset from the matching text
	 * view on every open and is shown only after that picker's confirm.
	 */
	private long timeInMillisSt;
	private long timeInMillisEt;

	/**
	 * This fragment reports under the same page name as DeleteVideoDatePickerFragment, so the
	 * analytics pages of the two are not told apart.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DatePickerFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DatePickerFragment");
	}
}

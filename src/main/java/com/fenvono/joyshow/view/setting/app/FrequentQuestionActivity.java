/*
 * Shows frequently asked questions as an expandable list in which each question opens to a single
 * answer. onCreate loads the questions and answers from two string-array resources into groupArray
 * and childArray. The inner adapter reads both by group position, so answer i belongs to question
 * i. An expand listener collapses every other group, keeping at most one answer open. The group
 * indicator is moved near the right edge by converting dip offsets to pixels.
 */
package com.fenvono.joyshow.view.setting.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenvono.joyshow.R;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

public class FrequentQuestionActivity extends MyBaseActivity {
	@InjectView(R.id.iv_back) ImageView iv_back;
	@InjectView(R.id.tv_actionbar_desc) TextView tv_actionbar_desc;
	@InjectView(R.id.elv_frequent_question)	ExpandableListView elv_frequent_question;
	/**
	 * These 15-slot arrays are replaced in onCreate by the resource arrays, whose length then sets
	 * the group count.
	 */
	private String[] groupArray = new String[15];
	private String[] childArray = new String[15];
	
	@OnClick(R.id.iv_back)
	public void onCliclBack(){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frequent_question);
		ButterKnife.inject(this);
		// Same user-name line as the about screen: hidden when no name is stored, then filled with
		// mDes.authcode's ENCODE output.
		String uname = (String) mSP.get("uname","");
		if(TextUtils.isEmpty(uname)){
			tv_actionbar_desc.setVisibility(View.GONE);
		}
		tv_actionbar_desc.setText(mDes.authcode(uname, "ENCODE", "YOUR_DES_KEY_16B"));
		
		groupArray = getResources().getStringArray(R.array.frequent_question_group);
		// childArray is indexed by group position, so it needs at least as many entries as
		// groupArray; otherwise getChildView throws ArrayIndexOutOfBoundsException.
		childArray = getResources().getStringArray(R.array.frequent_question_child);
		
		elv_frequent_question.setAdapter(new ExpandableListViewaAdapter(this));
		elv_frequent_question.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Runs after the group has opened and calls collapseGroup on every other index,
			// including indexes already closed.
			public void onGroupExpand(int groupPosition) {
				// keep only one group expanded at a time
				int len = groupArray.length;
				for (int i = 0; i < len; i++) {
					if (i != groupPosition) {
						elv_frequent_question.collapseGroup(i);
					}
				}
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// The indicator spans from 50dp to 10dp left of the screen's right edge. On a
		// 1080-pixel-wide screen at density 3, that is pixels 930 to 1050.
		elv_frequent_question.setIndicatorBounds(width-GetPixelFromDips(50), width-GetPixelFromDips(10));
	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncation. For example, 7 dips at density
	 * 1.5 gives 10.5 + 0.5 = 11.0, which becomes 11.
	 */
	public int GetPixelFromDips(float dips) {  
		// Get the screen's density scale 
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale 
		return (int) (dips * scale + 0.5f);
	} 
	/**
	 * Serves one child per group, the answer string at the group's index. Views are built fresh on
	 * every call because convertView is never reused.
	 */
	class ExpandableListViewaAdapter extends BaseExpandableListAdapter {
		Activity activity;

		public ExpandableListViewaAdapter(Activity act) {
			activity = act;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return childArray[groupPosition];
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			// Every question has exactly one answer row.
			return 1;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			String string = childArray[groupPosition];
			return getGenericView(string,1);
		}

		public Object getGroup(int groupPosition) {
			return groupArray[groupPosition];
		}

		public int getGroupCount() {
			return groupArray.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			String string = groupArray[groupPosition];
			TextView textView = getGenericView(string,0);
			// The left arrow drawable flips with isExpanded, alongside the list's own group
			// indicator placed in onCreate.
			textView.setCompoundDrawablesWithIntrinsicBounds(isExpanded ? R.drawable.arrow_up_float:R.drawable.arrow_down_float, 0, 0, 0);
			return textView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * whereFrom 0 styles a question row, with 16sp text and even padding. Any other value
		 * styles a gray answer row with a deeper left and bottom inset. The padding values are raw
		 * pixels, not dips.
		 */
		private TextView getGenericView(String string,int whereFrom) {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView textView = new TextView(activity);
			textView.setLayoutParams(lp);
			
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			
			textView.setText(string);
			
			if(whereFrom == 0){
				textView.setPadding(10, 20, 10, 20);
				textView.setTextSize(16);
			}else{
				textView.setPadding(30, 10, 10, 40);
				textView.setTextColor(Color.GRAY);
			}
			return textView;
		}
	}

}

/*
 * Shows a list dialog of the collectItem string array for one collected item and reports the
 * chosen row to the target fragment. newInstance stores the item's position, desc, shareid and uk
 * as arguments. A row click passes them back, together with the row index, through the target's
 * onActivityResult with the target request code and RESULT_OK, and then dismisses the dialog.
 * onResume and onPause mark the page start and end for Umeng analytics.
 */
package com.fenvono.joyshow.view.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvono.joyshow.R;
import com.umeng.analytics.MobclickAgent;

public class CollectDialogFragment extends DialogFragment {
	
	private ListView lv_collect;
	/**
	 * Holds the instance most recently created by newInstance. Item clicks dismiss the dialog that
	 * was clicked, not this instance.
	 */
	private static CollectDialogFragment frag;
	
	public static CollectDialogFragment newInstance(int collectPosition, String desc, String shareid, long uk) {
		Bundle bundle = new Bundle();
		bundle.putInt("collectPosition", collectPosition);
		bundle.putString("desc", desc);
		bundle.putString("shareid", shareid);
		bundle.putLong("uk", uk);
		  frag = new CollectDialogFragment();
		  frag.setArguments(bundle);
		    return frag;
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The ListView is built in code each time the dialog is created, with one plain text row
		// per array entry.
		lv_collect = new ListView(getActivity());
		String[] collects = getResources().getStringArray(R.array.collectItem);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1,
				collects);
		lv_collect.setAdapter(adapter);
		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				sendReslut(Activity.RESULT_OK, position);
				dismiss();
			}
			
		});
		return new AlertDialog.Builder(getActivity())
				.setView(lv_collect)
				.create();
	}

	/**
	 * Does nothing without a target fragment, so setTargetFragment must be called before the
	 * dialog is shown. For example, clicking row 2 sends whichClick=2 plus the four stored
	 * arguments.
	 */
	protected void sendReslut(int resultCode, int whichClick){
		if (getTargetFragment() == null) {
			return;
		}
		int collectPosition = getArguments().getInt("collectPosition");
		String desc = getArguments().getString("desc");
		String shareid = getArguments().getString("shareid");
		long uk = getArguments().getLong("uk");
		Intent i = new Intent();		
		i.putExtra("whichClick", whichClick);
		i.putExtra("collectPosition", collectPosition);
		i.putExtra("desc", desc);
		i.putExtra("shareid", shareid);
		i.putExtra("uk", uk);
		
		getTargetFragment().onActivityResult(
				getTargetRequestCode(), resultCode, i);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("CollectDialog");
	}

	@Override
	public void onResume() {
		super.onResume();
		 //友盟统计
		 MobclickAgent.onPageStart("CollectDialog"); //统计页面
	}
	
}

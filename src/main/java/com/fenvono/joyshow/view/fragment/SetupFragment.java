/*
 * Shows one page of the setup walkthrough. Each instance draws its drawable resource as a
 * full-screen background, except the setup3 page, which inflates a layout whose button ends the
 * walkthrough. newInstance sets mContent, and onSaveInstanceState and onCreate carry it across
 * recreation, falling back to setup1.
 */
package com.fenvono.joyshow.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.view.MainActivity;
import com.fenvono.joyshow.view.WelcomeActivity;
import com.fenvono.joyshow.view.manager.MyBaseFragment;

public class SetupFragment extends MyBaseFragment  {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment recreated by the system is built without newInstance. Restoring mContent here
		// keeps it from showing setup1 instead of its own page.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent=savedInstanceState.getInt(KEY_CONTENT);
		}
	}
	private static final String KEY_CONTENT = "SetupFragment:Content"; 
    private int mContent = R.drawable.setup1;  
    public static SetupFragment newInstance(int content) {  
    	SetupFragment fragment = new SetupFragment();  
        fragment.mContent = content;
        return fragment;  
    }
    @SuppressLint("InflateParams")
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	// The setup3 drawable is the only value that gets the layout with the button; every other
    	// value becomes a plain background.
    	if(mContent==R.drawable.setup3){
    		View view=inflater.inflate(R.layout.fragment_setup3, null, false);
    		Button goToLogin=(Button) view.findViewById(R.id.goToLogin);
    		goToLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before leaving, firstOpen is stored as false and firstOpen2 as true. An
					// empty GlobalParams.gAccessToken sends the user to WelcomeActivity and
					// otherwise to MainActivity, and the host activity is finished.
					SPUtils.getInstance(getActivity()).put("firstOpen", false);
					SPUtils.getInstance(getActivity()).put("firstOpen2", true);
					Intent i=new Intent();
					if(TextUtils.isEmpty(GlobalParams.gAccessToken)){
						i.setClass(getActivity(),WelcomeActivity.class);
					}else{
						i.setClass(getActivity(),MainActivity.class);
					}
					getActivity().startActivity(i);
					getActivity().finish();
				}
			});
    		return view;
    	}
        // For the other pages, a bare LinearLayout filling its parent is returned, with mContent
        // as its background.
        LinearLayout root = new LinearLayout(getActivity());  
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
        root.setLayoutParams(params);  
        root.setBackgroundResource(mContent);
        return root;
    }  
    @Override  
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        outState.putInt(KEY_CONTENT, mContent); 
    }  
}

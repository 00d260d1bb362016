/*
 * Lets the user view and change a camera channel's audio and video settings, then sends them to
 * the device as JSON. `onCreate` fills the widgets from the shared `GlobalParams.gbChanneData`,
 * choosing spinner lists and limits by the device type derived from `deviceId`. The user picks
 * either a preset definition level (1080, 720, SD or smooth) or an advanced mode with a manual
 * bitrate, resolution and frame rate. Saving validates the input, pushes preset values into the
 * widgets through `setAdvanceSetting`, then builds a `ChanneData` in `saveAudioSetting` and hands
 * it to `channelConnect`. The device reply arrives in `processingMonitorResults`, which copies the
 * widget state back into the shared channel data on success.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.setting.ChanneData;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.CommonUtil;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.T;

/**摄像机的音视频设置界面
 */
public class SettingCameraAudio extends SettingBaseActivity implements View.OnClickListener{
	/**
	 * These fields are filled by `ButterKnife.inject` in `onCreate` and are only usable after it.
	 */
	@InjectView(R.id.rb_vs_ntsc) RadioButton rb_vs_ntsc;	//NTSC
	@InjectView(R.id.rb_vs_pal) RadioButton rb_vs_pal;		//PAL
	@InjectView(R.id.et_codeStream) EditText et_codeStream;	
	@InjectView(R.id.rb_sd) RadioButton rb_sd;				//标清
	@InjectView(R.id.spinner_frameRate) Spinner spinner_frameRate;	//帧率
	@InjectView(R.id.spinner_imageResolution) Spinner spinner_imageResolution;	//视频分辨率
	@InjectView(R.id.radio_normal) RadioButton radio_normal;	//视频呈现方式：正常
	@InjectView(R.id.radio_convert) RadioButton radio_convert;	//颠倒
	@InjectView(R.id.checkbox_meat) CheckBox checkbox_meat;		//是否开启声音
	@InjectView(R.id.et_volume) EditText et_volume;
	@InjectView(R.id.rl_setting_volume) LinearLayout rl_setting_volume;	//音量
	@InjectView(R.id.rg_denfinition) RadioGroup rg_denfinition;		//清晰度
	@InjectView(R.id.rb_1080) RadioButton rb_1080;
	@InjectView(R.id.rb_720) RadioButton rb_720;
	@InjectView(R.id.rl_videoFormat) RelativeLayout rl_videoFormat;
	@InjectView(R.id.rl_screenOrientation) RelativeLayout rl_screenOrientation;
	@InjectView(R.id.ll_customSettings) LinearLayout ll_customSettings;
	@InjectView(R.id.view_line_videoFormat) View view_line_videoFormat;		//视频制式分隔线
	@InjectView(R.id.view_line_screenOrientation) View view_line_screenOrientation;	//呈现方向分隔线
	@InjectView(R.id.tv_videoFormat_desc1) TextView tv_videoFormat_desc1;
	@InjectView(R.id.tv_videoFormat_desc2) TextView tv_videoFormat_desc2;
	@InjectView(R.id.tv_actionbar_desc) TextView tv_actionbar_desc;
	@InjectView(R.id.rb_smooth) RadioButton rb_smooth;		//流畅
	@InjectView(R.id.ib_setting_add) ImageButton ib_setting_add;  //音量加
	@InjectView(R.id.ib_setting_sub) ImageButton ib_setting_sub;  //音量减
	@InjectView(R.id.tv_default_value) TextView tv_default_value; //默认值
	@InjectView(R.id.tv_codeStream_desc) TextView tv_codeStream_desc; //码流描述
	@InjectView(R.id.tv_denfinition_sd_desc) TextView tv_denfinition_sd_desc; //标清描述
	@InjectView(R.id.tv_denfinition_desc) TextView tv_denfinition_desc; //清晰度描述
	@InjectView(R.id.cb_advanceSetting) CheckBox cb_advanceSetting;		//高级设置
	@InjectView(R.id.ll_advanceSetting) LinearLayout ll_advanceSetting; //高级设置布局
	@InjectView(R.id.iv_back) ImageView iv_back;
	
	/**
	 * These are positions in the resolution spinner, not protocol values. Type 0 devices use list
	 * `iamgeResolution`, stored as position+1; other types use `iamgeResolution2`, stored as
	 * position+2. So the same index picks different entries: index 0 is the 720 preset's choice on
	 * non-zero types.
	 */
	private static final int IMAGERESOLUTION_1080P_INDEX = 0;//1080p码流的下标
	private static final int IMAGERESOLUTION_720P_INDEX = 1;//720p码流的下标
	private static final int IMAGERESOLUTION_4CIF_INDEX = 2;//4CIF码流的下标
	private static final int IMAGERESOLUTION_CIF_INDEX = 3;//CIF码流的下标
	/**
	 * Built in `onCreate` from a string-array resource chosen by device type.
	 */
	private ArrayAdapter<CharSequence> adapterImageResolution;
	private ArrayAdapter<CharSequence> adapterFrameRate;
	
	
	//mainStreamUserOption
	private String iMainStreamUserOption = "4";
	/**
	 * 音视频的设备类型
	 **/
	private int deviceType;
	
	@OnClick(R.id.iv_back) public void onCliclBack(){
		this.finish();
	}
	
	/**
	 * Applies a low-bandwidth preset: bitrate 128 and frame-rate index 1 (8 fps). The resolution
	 * index is 2 on type 0 and 1 otherwise, which gives the same stored value 3 once each type's
	 * offset is added. The bitrate `setText` also passes through the text watcher's clamp, and 128
	 * is within both limits.
	 */
	@OnClick(R.id.btn_low_stream_4cif) public void onClickLowSteam4CIF(){
		if (deviceType == 0) {
			spinner_imageResolution.setSelection(2);
		} else {
			spinner_imageResolution.setSelection(1);
		}
		et_codeStream.setText(String.valueOf(128));
		// `setText` leaves the cursor at the start, so it is moved to the end of the new text.
		et_codeStream.setSelection(et_codeStream.getText().toString().trim().length());
		spinner_frameRate.setSelection(1);
	}
	
	/**
	 * Same as the 4CIF preset, but with bitrate 256 and resolution index 1 (type 0) or 0 (others).
	 * With the offsets added, both give stored value 2.
	 */
	@OnClick(R.id.btn_low_stream_720) public void onClickLowSteam720(){
		if (deviceType == 0) {
			spinner_imageResolution.setSelection(1);
		} else {
			spinner_imageResolution.setSelection(0);
		}
		et_codeStream.setText(String.valueOf(256));
		et_codeStream.setSelection(et_codeStream.getText().toString().trim().length());
		spinner_frameRate.setSelection(1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_camera_audio);
		ButterKnife.inject(this);
		
		// The `deviceId` check below runs after this call, which is why the intent must be read
		// first.
		initParams(getIntent());
		
		if (TextUtils.isEmpty(deviceId)) {
			T.showShort(ctx, "没有获取到设备ID");
			// `finish` does not return here; everything that touches widgets sits in the else
			// branch so nothing runs on a missing id.
			finish();
		} else {
			tv_actionbar_desc.setText("音视频设置");
			btn_save = (Button) findViewById(R.id.btn_save);
			// Every later branch keys on this value: 0 uses a 2000 bitrate cap and the +1
			// resolution offset, while any other value uses 1024 and +2. Types 2 and 3
			// additionally hide the 1080 option.
			deviceType = CommonUtil.getDeviceType(deviceId);
			
			//对界面控件进行相应的初始化
			initUIEnable(deviceType);
			
			if(deviceType == 0){
				//视频分辨率
				adapterImageResolution = ArrayAdapter.createFromResource(this, R.array.iamgeResolution, android.R.layout.simple_spinner_item);
			}
			else {
				tv_codeStream_desc.setText("请根据您的带宽选择合适的码流(128~1024)");
				//视频分辨率
				adapterImageResolution = ArrayAdapter.createFromResource(this, R.array.iamgeResolution2, android.R.layout.simple_spinner_item);
			}
			
			adapterImageResolution.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_imageResolution.setAdapter(adapterImageResolution);
			// Index 1 is only a starting value; the stored resolution applied later in `onCreate`
			// overrides it when channel data exists.
			spinner_imageResolution.setSelection(1);
			spinner_imageResolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			//帧率
			adapterFrameRate = ArrayAdapter.createFromResource(this, R.array.frameRate, android.R.layout.simple_spinner_item);
			adapterFrameRate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_frameRate.setAdapter(adapterFrameRate);
			// Index 3 is 16 fps in the index-to-fps mapping used throughout this class. It also
			// stays selected when the stored fps matches no case below.
			spinner_frameRate.setSelection(3);
			spinner_frameRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
			btn_save.setOnClickListener(this);
			tv_default_value.setOnClickListener(this);
	
			// `onTextChanged` runs on every edit, including `setText` calls made by this class.
			// Clamping with `setText` re-enters the watcher once with the cap itself, which is not
			// above the cap, so the recursion stops after one pass. For example, typing 2500 on
			// type 0 becomes 2000. Only the upper bound is enforced while typing; the lower bound
			// of 128 is checked on save.
			et_codeStream.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (TextUtils.isEmpty(s)) {
						T.showShort(SettingCameraAudio.this, "码流值不能为空");
					} else {
						int cs = Integer.parseInt(s.toString());
						if (deviceType == 0) {
							if (cs > 2000) {
								T.showShort(SettingCameraAudio.this, "视频码流最大值是 2000");
								et_codeStream.setText("2000");
							}
						} else {
							if (cs > 1024) {
								T.showShort(SettingCameraAudio.this, "视频码流最大值是 1024");
								et_codeStream.setText("1024");
							}
						}
					}
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
				@Override
				public void afterTextChanged(Editable s) {}
			});
			
			//是否开启声音的监听
			checkbox_meat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					rl_setting_volume.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				}
			});
			
			// Volume steps by 1 and never goes above 100; at 100 the tap changes nothing. An empty
			// field is left as is.
			ib_setting_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String str = et_volume.getText().toString();
					if (!TextUtils.isEmpty(str) && Integer.parseInt(str) < 100) {
						et_volume.setText(String.valueOf(Integer.parseInt(str) + 1));
					}
					et_volume.setSelection(et_volume.getText().toString().trim().length());
				}
			});
			
			// Mirror of the add button with a floor of 0.
			ib_setting_sub.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String str = et_volume.getText().toString();
					if (!TextUtils.isEmpty(str) && Integer.parseInt(str) > 0) {
						et_volume.setText(String.valueOf(Integer.parseInt(str) - 1));
					}
					et_volume.setSelection(et_volume.getText().toString().trim().length());
				}
			});
			
			// The advanced checkbox and the level radio group are kept mutually exclusive.
			// Checking advanced clears the level, and a level click
			// (`onDefinitionRadioButtonClicked`) unchecks advanced. When advanced is unchecked
			// while a level is already checked, the branch below does nothing.
			cb_advanceSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					ll_advanceSetting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					if (isChecked) {	//如果选中了高级选项 将其他单选项都取消掉
						rg_denfinition.clearCheck();
					} else if (rg_denfinition.getCheckedRadioButtonId() == -1) {
						// Leaving advanced mode without picking a level brings back the stored level.
						// "0", missing data or an unknown code falls back to SD.
						if(GlobalParams.gbChanneData!=null&&!TextUtils.isEmpty(GlobalParams.gbChanneData.getiMainStreamUserOption())&&!"0".equals(GlobalParams.gbChanneData.getiMainStreamUserOption())){
							switch(Integer.parseInt(GlobalParams.gbChanneData.getiMainStreamUserOption())){
								case 1:
									rb_1080.setChecked(true);
									break;
								case 2:
									rb_720.setChecked(true);
									break;
								case 3:
									rb_sd.setChecked(true);
									break;
								case 4:
									rb_smooth.setChecked(true);
									break;
								default :
									rb_sd.setChecked(true);
									break;
							}
						}
						else{
							rb_sd.setChecked(true);
						}
					}
				}
			});
			
			//初始化设置的值
			if (GlobalParams.gbChanneData != null) {
				//流畅度
				if(!TextUtils.isEmpty(GlobalParams.gbChanneData.getiMainStreamUserOption())&&Integer.parseInt(GlobalParams.gbChanneData.getiMainStreamUserOption())!=0){
					switch (Integer.parseInt(GlobalParams.gbChanneData.getiMainStreamUserOption())) {
					case 1:
						rb_1080.setChecked(true);
						break;
					case 2:
						rb_720.setChecked(true);
						break;
					case 3:
						rb_sd.setChecked(true);
						break;
					case 4:
						rb_smooth.setChecked(true);
						break;
					default:
						break;
					}
				}
				else{
					rg_denfinition.clearCheck();
					cb_advanceSetting.setChecked(true);
				}
				
				//分辨率
				if(GlobalParams.gbChanneData.getiImageResolution()!=null){
					// Stored resolution is mapped back to a spinner position by subtracting the
					// device's offset. Value "5" (set for smooth) maps to 3 on type 0 and 2
					// otherwise. Any other value above 4 falls back to position 1. Example: type 0
					// with stored "3" gives position 2; another type with stored "3" gives
					// position 1.
					if (deviceType == 0) {
						if(GlobalParams.gbChanneData.getiImageResolution().equals("5")){
							spinner_imageResolution.setSelection(3);
						}
						else{
							spinner_imageResolution.setSelection(Integer.parseInt(GlobalParams.gbChanneData.getiImageResolution()) > 4 ? 1 : Integer.parseInt(GlobalParams.gbChanneData.getiImageResolution()) - 1);
						}
					} else {
						if(GlobalParams.gbChanneData.getiImageResolution().equals("5")){
							spinner_imageResolution.setSelection(2);
						}
						else{
							spinner_imageResolution.setSelection(Integer.parseInt(GlobalParams.gbChanneData.getiImageResolution()) > 4 ? 1 : Integer.parseInt(GlobalParams.gbChanneData.getiImageResolution()) - 2);
						}
					}
				}
				else{
					spinner_imageResolution.setSelection(1);
				}
				
				//音量
				checkbox_meat.setChecked("1".equals(GlobalParams.gbChanneData.getiEnableAudioIn()));
				if ("0".equals(GlobalParams.gbChanneData.getiFlipImage())) {
					radio_normal.setChecked(true);
				} else {
					radio_convert.setChecked(true);
				}
				// Only "1" selects NTSC; anything else selects PAL, matching the "1"/"2" values
				// written on save.
				if ("1".equals(GlobalParams.gbChanneData.getiNTSCPAL())) {
					rb_vs_ntsc.setChecked(true);
				} else {
					rb_vs_pal.setChecked(true);
				}
				// This `setText` passes through the text watcher, so a stored bitrate above the
				// device cap is clamped on load.
				et_codeStream.setText(GlobalParams.gbChanneData.getiStreamBitrate() != null ? GlobalParams.gbChanneData.getiStreamBitrate() : "512");
				
				if(TextUtils.isEmpty(GlobalParams.gbChanneData.getiStreamFps()))
					spinner_frameRate.setSelection(3);
				else{
					// Uses the same fps-to-index table as `setAdvanceSetting`, in reverse to the
					// save mapping. An fps not in the table keeps the default index 3.
					switch(Integer.parseInt(GlobalParams.gbChanneData.getiStreamFps())){
					case 4:
						spinner_frameRate.setSelection(0);
						break;
					case 8:
						spinner_frameRate.setSelection(1);
						break;
					case 12:
						spinner_frameRate.setSelection(2);
						break;
					case 16:
						spinner_frameRate.setSelection(3);
						break;
					case 20:
						spinner_frameRate.setSelection(4);
						break;
					case 24:
						spinner_frameRate.setSelection(5);
						break;
					case 28:
						spinner_frameRate.setSelection(6);
						break;
					default :
						break;
					}
				}
				et_volume.setText(GlobalParams.gbChanneData.getiAudioVol() != null ? GlobalParams.gbChanneData.getiAudioVol() : "95");
			}
		}
	}

	/**
	 * 根据不同的设备显示不同的UI界面
	 * @param deviceType		设备类型
	 */
	private void initUIEnable(int deviceType) {
		// Types 2 and 3 hide the 1080 option and its description, and every other type shows them.
		// The remaining sections are shown for every type.
		switch(deviceType){
		case 2:	//隐藏1080p选项和清晰度描述
			rb_1080.setVisibility(View.GONE);
			tv_denfinition_desc.setVisibility(View.GONE);
			break;
		case 3:	//隐藏1080p选项和清晰度描述
			rb_1080.setVisibility(View.GONE);
			tv_denfinition_desc.setVisibility(View.GONE);
			break;
		default:	//显示1080p选项和清晰度描述
			rb_1080.setVisibility(View.VISIBLE);
			tv_denfinition_desc.setVisibility(View.VISIBLE);
			break;
		}
		
		ll_customSettings.setVisibility(View.VISIBLE);
		view_line_screenOrientation.setVisibility(View.VISIBLE);
		rl_screenOrientation.setVisibility(View.VISIBLE);
		rl_videoFormat.setVisibility(View.VISIBLE);
		view_line_videoFormat.setVisibility(View.VISIBLE);
		tv_videoFormat_desc1.setVisibility(View.VISIBLE);
		tv_videoFormat_desc2.setVisibility(View.VISIBLE);
		rl_setting_volume.setVisibility(View.VISIBLE);
	}

	/**清晰度单选按钮监听*/
	public void onDefinitionRadioButtonClicked(View view) {
		// Picking a level leaves advanced mode. The radio group already holds a checked button at
		// this point, so the checkbox listener hides the advanced layout without restoring the
		// stored level.
		cb_advanceSetting.setChecked(false);
	}
	/**视频呈现单选按钮监听*/
	public void onOrientationRadioButtonClicked(View view) {}
	/**音视频制式选择单选按钮监听*/
	public void onVideoStandardButtonClicked(View view) {}
	/**开启声音复选按钮监听*/
	public void onAudioCheckboxClicked(View view) {}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// A missing network stops the save before any validation runs.
			if (!NetUtil.checkNetWork(ctx)) {
				T.showShort(ctx, R.string.prompt_network_open_please);
			} else {
				// Volume is validated only when audio is on; a disabled audio setting is sent with
				// whatever the volume field holds.
				if (checkbox_meat.isChecked()) {
					if (TextUtils.isEmpty(et_volume.getText().toString().trim())) {
						T.showShort(ctx, "音量不能为空");
						return;
					} else {
						if (Integer.parseInt(et_volume.getText().toString().trim()) > 100
								|| Integer.parseInt(et_volume.getText().toString().trim()) < 0) {
							T.showShort(ctx, "音量范围是0 - 100");
							return;
						}
					}
				}
				
				// In advanced mode the bitrate bounds are 128 to 2000 for type 0 and 128 to 1024
				// otherwise. A valid value is saved with option "0", and the spinners are sent
				// exactly as the user left them.
				if (cb_advanceSetting.isChecked()) {
					String codeStream = et_codeStream.getText().toString();
					if (TextUtils.isEmpty(codeStream)) {
						T.showShort(SettingCameraAudio.this, "码流值不能为空");
					} else {
						
						if (deviceType == 0) {
							if (Integer.parseInt(codeStream) < 128 || Integer.parseInt(codeStream) > 2000) {
								T.showShort(SettingCameraAudio.this, "视频码流值的范围是128-2000");
								return;
							} else {
								if (!NetUtil.checkNetWork(ctx)) {
									PromptManager.showNoNetWork(ctx);
									return;
								} else {  //使用高级设置
									iMainStreamUserOption = "0";
									saveAudioSetting("0");
									return;
								}
							}
						} else {
							if (Integer.parseInt(codeStream) < 128 || Integer.parseInt(codeStream) > 1024) {
								T.showShort(SettingCameraAudio.this, "视频码流值的范围是128-1024");
								return;
							} else {
								if (!NetUtil.checkNetWork(ctx))
									PromptManager.showNoNetWork(ctx);
								else {
									iMainStreamUserOption = "0";
									saveAudioSetting("0");
									return;
								}
							}
						}
						
					}
				} else {
					// A level choice first overwrites the resolution, bitrate and fps widgets via
					// `setAdvanceSetting`, then saves them. `getCheckedRadioButtonId` returns -1
					// when nothing is checked; case 0 is grouped with it, so both show the same
					// prompt.
					switch (rg_denfinition.getCheckedRadioButtonId()) {
					case -1:	//没有选中任何清晰度
					case 0:
						T.showShort(SettingCameraAudio.this, "请选择一个清晰度级别");
						return;
					case R.id.rb_1080:
						setAdvanceSetting(IMAGERESOLUTION_1080P_INDEX, "1024", "8");
						iMainStreamUserOption = "1";
						saveAudioSetting("1");
						break;
					case R.id.rb_720:
						// For the 720 level, non-zero types take index 0 of their own list, which
						// the +2 offset turns into stored value 2. That matches type 0's index 1
						// plus 1.
						if (deviceType == 0) {
							setAdvanceSetting(IMAGERESOLUTION_720P_INDEX, "768", "12");
						} else {
							setAdvanceSetting(IMAGERESOLUTION_1080P_INDEX, "768", "12");
						}
						iMainStreamUserOption = "2";
						saveAudioSetting("2");
						break;
					case R.id.rb_sd:
						// For SD, types 2 and 3 use index 1 (stored 3 with +2), and other types
						// use index 2. On a non-zero type other than 2 or 3, index 2 with the +2
						// offset stores 4.
						switch (deviceType) {
						case 2:
						case 3:
							setAdvanceSetting(IMAGERESOLUTION_720P_INDEX, "512", "16");
							break;
						default:
							setAdvanceSetting(IMAGERESOLUTION_4CIF_INDEX, "512", "16");
							break;
						}
						iMainStreamUserOption = "3";
						saveAudioSetting("3");
						break;
					case R.id.rb_smooth:
						// For smooth, `saveAudioSetting` replaces the resolution with "5"
						// regardless of the index set here. The index still decides what the
						// spinner shows.
						if (deviceType == 0) {
							setAdvanceSetting(IMAGERESOLUTION_CIF_INDEX, "256", "24");
						} else {
							setAdvanceSetting(IMAGERESOLUTION_4CIF_INDEX, "256", "24");
						}
						iMainStreamUserOption = "4";
						saveAudioSetting("4");
						break;
					}
				}
			}
			break;
		case R.id.tv_default_value:
			//恢复码流默认值
			et_codeStream.setText(String.valueOf(512));
			et_codeStream.setSelection(et_codeStream.getText().toString().length());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置高级设置的数据
	 * @param pos			分辨率
	 * @param codeStrem		码流值
	 * @param frameRate		帧率
	 */
	private void setAdvanceSetting(int pos, String codeStrem, String frameRate) {
		// `setSelection` takes the index as given, with no bounds check against the adapter. The
		// bitrate is set through `setText` and so goes through the text watcher's clamp. The fps
		// string maps 4/8/12/16/20/24/28 to indices 0 to 6; any other value, or an empty string,
		// keeps the current frame-rate selection.
		spinner_imageResolution.setSelection(pos);
		if (!TextUtils.isEmpty(codeStrem)) et_codeStream.setText(codeStrem);
		if (!TextUtils.isEmpty(frameRate)) {
			switch (Integer.parseInt(frameRate)) {
			case 4:
				spinner_frameRate.setSelection(0);
				break;
			case 8:
				spinner_frameRate.setSelection(1);
				break;
			case 12:
				spinner_frameRate.setSelection(2);
				break;
			case 16:
				spinner_frameRate.setSelection(3);
				break;
			case 20:
				spinner_frameRate.setSelection(4);
				break;
			case 24:
				spinner_frameRate.setSelection(5);
				break;
			case 28:
				spinner_frameRate.setSelection(6);
				break;
			}
		}
	}

	@Override
	protected void processingMonitorResults(String recvData) {
		
		
		//关闭对话框
		handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
		if (!TextUtils.isEmpty(recvData)) {
			
			// Success is judged by a plain substring match on the raw reply, not by parsing the
			// JSON. Any spacing other than `"iGot":"1"` counts as failure.
			if (recvData.contains("\"iGot\":\"1\"")) {
				// The shared channel data is created here when absent, so a later screen that
				// reads it sees this save.
				if (GlobalParams.gbChanneData == null) GlobalParams.gbChanneData = new ChanneData();
				//更新通道数据
				GlobalParams.gbChanneData.setiEnableAudioIn(checkbox_meat.isChecked() ? "1" : "0");
				GlobalParams.gbChanneData.setiFlipImage(radio_normal.isChecked() ? "0" : "1");
				//视频分辨率
				if (deviceType == 0) {
					// Here the resolution is written as position plus offset only. Unlike
					// `saveAudioSetting`, no "5" substitution for smooth or advanced is applied.
					GlobalParams.gbChanneData.setiImageResolution(String.valueOf(spinner_imageResolution.getSelectedItemPosition()+1));
				} else {
					GlobalParams.gbChanneData.setiImageResolution(String.valueOf(spinner_imageResolution.getSelectedItemPosition()+2));
				}
				//码流值
				GlobalParams.gbChanneData.setiStreamBitrate(et_codeStream.getText().toString());
				//帧率
				switch(spinner_frameRate.getSelectedItemPosition()){
					case 0:
						GlobalParams.gbChanneData.setiStreamFps("4");
						break;
					case 1:
						GlobalParams.gbChanneData.setiStreamFps("8");
						break;
					case 2:
						GlobalParams.gbChanneData.setiStreamFps("12");
						break;
					case 3:
						GlobalParams.gbChanneData.setiStreamFps("16");
						break;
					case 4:
						GlobalParams.gbChanneData.setiStreamFps("20");
						break;
					case 5:
						GlobalParams.gbChanneData.setiStreamFps("24");
						break;
					case 6:
						GlobalParams.gbChanneData.setiStreamFps("28");
						break;
				}
				//音视频制式
				GlobalParams.gbChanneData.setiNTSCPAL(rb_vs_ntsc.isChecked() ? "1" : "2");
				//清晰度
				GlobalParams.gbChanneData.setiMainStreamUserOption(iMainStreamUserOption);
				//音量
				GlobalParams.gbChanneData.setiAudioVol(et_volume.getText().toString().trim());
				showPromptInfo(getString(R.string.prompt_modify_successful));
				finish();
			}else{
				showPromptInfo(getString(R.string.prompt_modify_fail));
			}
		}
	}

	/**
	 * 保存音视频设置的数据
	 * @param iMainStreamUserOption		流畅清晰度
	 */
	private void saveAudioSetting(String iMainStreamUserOption) {
		// The save button stays disabled until `processingMonitorResults` or the packing-error
		// branch below re-enables it.
		handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE_FALSE);
		// The object is built from the widgets' current state, which the level presets have
		// already overwritten.
		ChanneData cd = new ChanneData();
		cd.setiEnableAudioIn(checkbox_meat.isChecked() ? "1" : "0");		//是否开启声音
		cd.setiFlipImage(radio_normal.isChecked() ? "0" : "1");				//视频呈现方式
		cd.setiNTSCPAL(rb_vs_ntsc.isChecked() ? "1" : "2");				//音视频制式
		
		//视频分辨率
		if (deviceType == 0) {
			//如果选择流畅，分辨率设为 5
			if(rb_smooth.isChecked()){
				cd.setiImageResolution(String.valueOf(5));
			}
			else{
				cd.setiImageResolution(String.valueOf(spinner_imageResolution.getSelectedItemPosition()+1));
			}
			
		} else {
			//如果选择流畅，分辨率设为 5
			if(rb_smooth.isChecked()){
				cd.setiImageResolution(String.valueOf(5));
			}
			else{
				cd.setiImageResolution(String.valueOf(spinner_imageResolution.getSelectedItemPosition()+2));
				// On non-zero types in advanced mode, spinner position 2 is sent as "5" rather
				// than 4. This matches the load mapping, which turns "5" back into position 2 for
				// these types.
				if (iMainStreamUserOption.equals("0") && spinner_imageResolution.getSelectedItemPosition() == 2) {
					cd.setiImageResolution("5");
				}
			}
		}
		
		//码流
		cd.setiStreamBitrate(et_codeStream.getText().toString());
		//帧率
		switch(spinner_frameRate.getSelectedItemPosition()){
			case 0:
				cd.setiStreamFps("4");
				break;
			case 1:
				cd.setiStreamFps("8");
				break;
			case 2:
				cd.setiStreamFps("12");
				break;
			case 3:
				cd.setiStreamFps("16");
				break;
			case 4:
				cd.setiStreamFps("20");
				break;
			case 5:
				cd.setiStreamFps("24");
				break;
			case 6:
				cd.setiStreamFps("28");
				break;
		}
		cd.setiNTSCPAL(rb_vs_ntsc.isChecked() ? "1" : "2");				//PAL or NTSC
		// This is the parameter, which shadows the field; every caller passes the same value it
		// has just assigned to the field.
		cd.setiMainStreamUserOption(iMainStreamUserOption);								//清晰度
		cd.setiAudioVol(et_volume.getText().toString().trim());	//音量
		
		//转换为JSON 发送数据
		Gson gson = new Gson();
		// Gson serializes the bean's fields into the JSON that `channelConnect` sends.
		String audioVideoSetting = gson.toJson(cd);
		L.e("拼装的通道数据 ---> " + audioVideoSetting);
		
		if (audioVideoSetting != null) {
			channelConnect(audioVideoSetting);
		} else {
			handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
			T.showShort(this, "打包数据出错");
		}
	}
}

// Stand-in for the ZBar QR scanner screen (com.zbar.lib): no camera can scan here, so the scanned
// text (the camera's MAC, 12 or 14 hex digits) is typed in, or the MAC is to be entered by hand.
// Either way it starts CfgCameraActivity1 with "deviceMAC" and "isInputMac", then finishes.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvono.joyshow.view.cfg.CfgCameraActivity1;

public class CaptureActivity extends Activity {

    private EditText et_mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView tv_prompt = new TextView(this);
        tv_prompt.setText("扫描二维码或输入摄像头MAC");
        layout.addView(tv_prompt);

        et_mac = new EditText(this);
        et_mac.setTag("mac");
        et_mac.setContentDescription("mac");
        et_mac.setSingleLine(true);
        layout.addView(et_mac);

        Button btn_scanned = new Button(this);
        btn_scanned.setText("扫描完成");
        btn_scanned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_mac.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(CaptureActivity.this, "未扫描到内容", Toast.LENGTH_SHORT).show();
                } else {
                    openCfgCamera(text, false);
                }
            }
        });
        layout.addView(btn_scanned);

        Button btn_input = new Button(this);
        btn_input.setText("手动输入");
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCfgCamera(et_mac.getText().toString().trim(), true);
            }
        });
        layout.addView(btn_input);

        setContentView(layout);
    }

    /**
     * Scanned: CfgCameraActivity1 shows the MAC and registers it. Hand-entered: it shows its own
     * input field for the MAC.
     */
    private void openCfgCamera(String mac, boolean isInputMac) {
        Intent i = new Intent(this, CfgCameraActivity1.class);
        i.putExtra("deviceMAC", mac);
        i.putExtra("isInputMac", isInputMac);
        startActivity(i);
        finish();
    }
}

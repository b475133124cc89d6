/*
 * Runs the phone-cooling scan screen. 200 ms after start the scan view is started through
 * ScanStartRunnable, and 5 seconds after start openCoolerResult opens the cooler result screen and
 * closes this one. Tapping the title row closes it early. onDestroy stops the scan, recycles its
 * bitmaps and drops the pending result task.
 */
package com.calnevio.battery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.calnevio.battery.view.PhoneScanView;
import com.doctor.power.saver.battery.R;

/**
 * 手机降温页面
 */
public class PhoneCoolerActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llTitle;
    PhoneScanView scanView;
    private Handler handler;
    private Runnable finishTask;

    private void initViews() {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        llTitle.setOnClickListener(this);
        scanView = (PhoneScanView) findViewById(R.id.scan_view);
        // Posted on the scan view's own queue, 200 ms out.
        scanView.postDelayed(new ScanStartRunnable(this, this), 200);
        handler =new Handler();
        finishTask=new Runnable(){
            @Override
            public void run() {
                openCoolerResult();
            }
        };
        // 5000 ms is the fixed scan length; onDestroy removes this same task.
        handler.postDelayed(finishTask,5000);
    }

    final void openCoolerResult() {
        startActivity(new Intent(this,CoolerResultActivity.class));
        // Finishing removes the scan from the back stack, so pressing back on the result does not
        // return to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_cooler);
        initViews();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop the scan and release its bitmaps
        scanView.isScanning = false;
        if (scanView.scanAnimator != null) {
            scanView.scanAnimator.cancel();
        }
        scanView.scanAnimator = null;
        if (scanView.scanBitmap != null) {
            scanView.scanBitmap.recycle();
        }
        if (scanView.phoneBitmap != null) {
            scanView.phoneBitmap.recycle();
        }
        // Without this, leaving within 5 seconds would still open the result screen.
        handler.removeCallbacks(finishTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("PhoneCoolerActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("PhoneCoolerActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}

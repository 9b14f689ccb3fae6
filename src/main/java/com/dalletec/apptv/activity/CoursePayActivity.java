/*
 * Payment screen for one course. After a blocking update check, it shows the course name and a QR
 * code carrying the encrypted username and course id. It then polls the purchase status once a
 * second on a Timer thread. A "buy" answer is passed as message 102 to the handler from
 * initHandler, which returns RESULT_OK to the caller and closes the screen; onDestroy stops the
 * polling.
 */
package com.dalletec.apptv.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalletec.apptv.CheckUpdateManager;
import com.dalletec.apptv.R;
import com.dalletec.apptv.network.CourseNetwork;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.widget.QRCodeMaker;
import com.dalletec.apptv.widget.loadingActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CoursePayActivity extends BaseActivity{
    private ImageView iv_qrcode;
    private TextView tv_paycoursename;
    String courseId;
    String name;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursepay);
        // Blocks onCreate for up to about 2 seconds and may put the update dialog over this
        // screen.
        CheckUpdateManager.getUpdateManager(this).checkUpdate();
        courseId = getIntent().getStringExtra("courseId");
        name = getIntent().getStringExtra("name");
        findViewId();
        tv_paycoursename.setText("" + name + "");
        showQRCODE();
    }

    private void findViewId(){
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_paycoursename = (TextView) findViewById(R.id.tv_paycoursename);
    }

    private void showQRCODE(){
        loadingActivity.showDialog(this);
            String qrCodeStr = "http://www.tvcourse.example/app/?tvpay|" + FrameUtilClass.jiaMi("" + FrameUtilClass.publicMemberInfo.getUsername() + ""+courseId);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_211);
        Bitmap qrbitmap = QRCodeMaker.makeBitmapContain(qrCodeStr, 400, 0x045f20, 0xffffff, bitmap);
        iv_qrcode.setImageBitmap(qrbitmap);
        loadingActivity.cancelDialog();
        // Polling begins only once the QR code is on screen.
        startGetTvBuyStatus();

    }

    private void startGetTvBuyStatus(){
        timer = new Timer();
        // First check after 1000 ms and then every 1000 ms; the network call runs on the Timer
        // thread, so only the result crosses to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                String str = CourseNetwork.getTvBuyStatus(getSchoolToken(), courseId, FrameUtilClass.publicMemberInfo.getSchool_userinfo().getUserid(), sb);
                // Any other answer, including null, just waits for the next tick.
                if("buy".equals(str)){
                    sendMessage(102,sb);
                }
            }
        },1000,1000);
    }

    @Override
    protected void initHandler() {
        hand = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 102:
                        setResult(RESULT_OK);
                        CoursePayActivity.this.finish();
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before the timer was created.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }
}

/*
 * Menu screen with a back arrow and two rows; the activity itself is the click listener for all
 * three views.
 */
package com.raltadex.kouyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MyDubbingRecordActivity extends Activity implements View.OnClickListener{
    private ImageView ivBack;
    private RelativeLayout myRecord;
    private RelativeLayout coRecord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dubbing_record);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        myRecord = (RelativeLayout) findViewById(R.id.my_dubbing_record);
        coRecord = (RelativeLayout) findViewById(R.id.co_dubbing_record);

        ivBack.setOnClickListener(this);
        myRecord.setOnClickListener(this);
        coRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent myrecord;
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.my_dubbing_record:
                myrecord = new Intent(this,CoRecordActivity.class);
                myrecord.putExtra("dubbingRecordType","MyDubbingRecord");
                startActivity(myrecord);
                break;
            case R.id.co_dubbing_record:
                Intent coRecord = new Intent(this,CoRecordActivity.class);
                coRecord.putExtra("dubbingRecordType","cooperationDubbingRecord");
                startActivity(coRecord);
                break;
        }
    }
}

/*
 * Shows two fragments in one container and switches between them with a radio group, hiding one
 * and showing the other in a single transaction. After recreation, fragments already attached
 * under the tags invited_0 and invited_1 are reused instead of the freshly constructed ones, so a
 * second pair is not added. currentF records the visible tab, and unless there is no network the
 * refresh button posts a string event on the default EventBus naming that tab.
 */
package com.raltadex.kouyu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.raltadex.accentz2.dubbing.cooperation.AtMatesFragment;
import com.raltadex.accentz2.dubbing.cooperation.AtMeFragment;
import com.raltadex.accentz2.util.Commutil;

import de.greenrobot.event.EventBus;

public class InvitedActivity extends FragmentActivity{

    private ImageView ivBack;
    private ImageView ivRefresh;
    /**
     * Index 0 is the AtMe tab and index 1 the AtMates tab; currentF holds the index of the one
     * shown.
     */
    Fragment[] fgs = new Fragment[]{new AtMeFragment(),new AtMatesFragment()};
    int currentF = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invited);
        initFgs();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivRefresh = (ImageView) findViewById(R.id.refresh_invitee);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    private void refreshData() {
        // 0 表示没有网络
        if(Commutil.getNetWorkState(this) == 0){
           Toast.makeText(this,"请检查网络",Toast.LENGTH_SHORT).show();
            return;
        }else {
            // The event string carries the tab index, Invited_0 or Invited_1, for whichever
            // fragment is on screen.
            if(currentF == 0){
                EventBus.getDefault().post("Invited_0");
            }else {
                EventBus.getDefault().post("Invited_1");
            }
        }
    }

    public void onEvent(String order){

    }

    private void initFgs(){
        Fragment restored0 = getSupportFragmentManager().findFragmentByTag("invited_0");
        Fragment restored1 = getSupportFragmentManager().findFragmentByTag("invited_1");
        // Both tags must be found for reuse; otherwise both new fragments are added with the
        // second hidden.
        if (restored0 != null && restored1 != null) {
            fgs[0] = restored0;
            fgs[1] = restored1;
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_invited,fgs[0],"invited_0")
                    .add(R.id.fl_invited,fgs[1],"invited_1").hide(fgs[1]).commit();
        }
        RadioGroup rg = (RadioGroup) findViewById(R.id.rl_center);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                switch (checkedId){
                    case R.id.at_me:
                        fragmentTransaction.hide(fgs[1]).show(fgs[0]);
                        currentF = 0;
                        break;
                    case R.id.at_mates:
                        fragmentTransaction.hide(fgs[0]).show(fgs[1]);
                        currentF = 1;
                        break;
                }
                fragmentTransaction.commit();
            }
        });
        // Checking at_me fires the listener, so the first tab is shown and currentF is 0 from the
        // start.
        rg.check(R.id.at_me);
    }
}

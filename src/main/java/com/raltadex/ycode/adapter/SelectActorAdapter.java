/*
 * Lists the actors of a dubbing as selectable rows and keeps each VideoActiorBean's select value
 * in step with taps. setHasDubbing marks roles already taken by other users, and getView draws
 * those rows disabled with the user's name. A tap on a free row goes through refreshCheckedView,
 * which flips the value between 0 and 1. It then casts the constructor's Context to
 * SelectActorsActivity to refresh its next button, so that Context must be such an activity.
 */
package com.raltadex.ycode.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.MyBaseAdapter;
import com.raltadex.accentz2.model.HasDubbing;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.bean.VideoActiorBean;
import com.raltadex.ycode.ui.SelectActorsActivity;

public class SelectActorAdapter extends MyBaseAdapter<VideoActiorBean>{
    private Context ctx;
    /**
     * Shared by all rows. Once getView binds any row whose value is 2, this turns false and never
     * returns to true, so from then on every tap shows the cannot-select toast instead of changing
     * a selection.
     */
    private boolean isSelectRole = true;
    public SelectActorAdapter(Context cont) {
        super(cont);
        this.ctx = cont;
    }
    public void setHasDubbing(HasDubbing hasDubbing){

        // Each returned entry is compared with every role by exact string equality of
        // getActorEName, and the user name is copied on a match. A role with a null getActorEName
        // throws here; the later notifyDataSetChanged redraws visible rows as taken.
        for (HasDubbing.DataBean dataBean : hasDubbing.getData()) {
            for(final VideoActiorBean role : getListData()){
                if(role.getActorEName().equals(dataBean.getActorName())){
                    role.setUserName(dataBean.getUser_name());
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActorView mVoiceView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_actor, null);
            mVoiceView = new ActorView();
            mVoiceView.tvActorName = (TextView) convertView.findViewById(R.id.tv_actor_name);
            mVoiceView.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(mVoiceView);
        } else {
            mVoiceView = (ActorView) convertView.getTag();
        }
        final VideoActiorBean role = getItem(position);
        // A non-empty user name wins over any select value, so the row is disabled and shows the
        // completed icon.
        if(!TextUtils.isEmpty(role.getUserName())) {
            convertView.setEnabled(false);
            mVoiceView.tvActorName.setText(role.getActorEName() + " —— " + role.getUserName() + " 【配】");
            mVoiceView.imgSelect.setBackgroundResource(R.drawable.dubbing_role_completed);
        } else {
            convertView.setEnabled(true);
        mVoiceView.tvActorName.setText(role.getActorEName());
        // Values 0, 1 and 2 match the ACTIOR_ constants in VideoActiorBean. Any other value leaves
        // whatever icon the recycled row last had.
        if (role.getSelect() == 0) {
            mVoiceView.imgSelect.setBackgroundResource(R.drawable.unselected);
        } else if (role.getSelect() == 1) {
            mVoiceView.imgSelect.setBackgroundResource(R.drawable.aselected);

        } else if (role.getSelect() == 2) {
            mVoiceView.imgSelect.setBackgroundResource(R.drawable.select_cannotchange);
            //老师选中的，将不能再点中
            convertView.setEnabled(false);
            isSelectRole = false;
        }}
        final ActorView view = mVoiceView;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isSelectRole){
                    refreshCheckedView(role, view.imgSelect);
                    ((SelectActorsActivity)ctx).refreshNextButton();
                }else{
                    ToastUtils.show(ctx,ctx.getString(R.string.cannot_selectActor));
                }

            }
        });
        return convertView;
    }

    class ActorView {
        ImageView imgSelect;
        TextView tvActorName;
    }

    @Override
    public VideoActiorBean getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Counts rows with value 1 or 2, so teacher-chosen roles also count toward the limit checked
     * in refreshCheckedView.
     */
    private int getSelectedActorCount(){
        int selectRolesNum = 0;
        for(VideoActiorBean actor : getListData()) {
            if(actor.getSelect() == 1 || actor.getSelect() == 2) {
                selectRolesNum++;
            }
        }
        return selectRolesNum;
    }

    private void refreshCheckedView(VideoActiorBean role, ImageView imageView) {
        if (role.getSelect() == 0) {
            DubbingSharedPreferencesUtil dubbingShared = new DubbingSharedPreferencesUtil(context);
            int dubbingType = dubbingShared.getDubbingType();
            // With dubbing type 3, a tap that would leave no actor unselected is refused with a
            // toast. For example, with 4 actors and 3 already at value 1 or 2, selecting the
            // fourth returns here and changes nothing.
            if(3 == dubbingType) {
                int selectedActors = getSelectedActorCount();
                if(selectedActors == getCount() - 1) {
                    String str = context.getString(R.string.selectActor_toast1);
                    ToastUtils.show(context, str);
                    return;
                }
            }
            role.setSelect(1);
            imageView.setBackgroundResource(R.drawable.aselected);

        } else if (role.getSelect() == 1) {
            role.setSelect(0);
            imageView.setBackgroundResource(R.drawable.unselected);

        }
    }
}

/*
 * Binds team members into selectable rows showing avatar, team display name and a check icon. A
 * row is drawn as checked when its account appears in the selection list of account strings. That
 * list is supplied at construction and can be swapped with setSelectAxCode; convert reads it each
 * time a row is bound.
 */
package com.netease.nim.liaoyaquick.main.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人黑名单
 */

public class RedPacketBlackAdapter extends BaseQuickAdapter<TeamMember, BaseViewHolder> {

    /**
     * Account IDs treated as selected; the initial empty list is replaced by the constructor
     * argument.
     */
    private List<String> selectAxCode = new ArrayList<>();

    public RedPacketBlackAdapter(@Nullable List<TeamMember> data, List<String> select) {
        super(R.layout.nim_contacts_select_item, data);
        this.selectAxCode = select;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMember item) {
        HeadImageView head = helper.getView(R.id.img_head);
        head.loadBuddyAvatar(item.getAccount());
        // Shows the member's name as resolved for this team rather than a global nickname.
        String teamCard = TeamHelper.getTeamMemberDisplayName(item.getTid(), item.getAccount());
        helper.setText(R.id.tv_nickname,teamCard);
        ImageView imageView = helper.getView(R.id.imgSelect);
        String account = item.getAccount();
        // Linear search of the list; each bound row shows one of the two icons, so recycled rows
        // never keep a stale state.
        if(selectAxCode.contains(account)){
            imageView.setImageResource(R.drawable.check);
        }else{
            imageView.setImageResource(R.drawable.un_check);
        }
    }

    /**
     * Stores the given list by reference; rows already on screen keep their icons until they are
     * bound again.
     */
    public void setSelectAxCode(List<String> codeList){
        this.selectAxCode = codeList;
    }
}

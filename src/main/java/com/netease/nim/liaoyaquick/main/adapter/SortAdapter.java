/*
 * Binds each member row from the team's display name. The index-letter heading is shown only when
 * the row is first in the list or its letter differs from the previous member's. The data must
 * therefore already be grouped by letter, for instance sorted with SortComparator, for each letter
 * to get one heading.
 */
package com.netease.nim.liaoyaquick.main.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.utils.PinYinStringHelper;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * Team members with their avatar and team display name, the index letter shown above the first
 * member of each letter.
 */
public class SortAdapter extends BaseQuickAdapter<TeamMember, BaseViewHolder> {
    private final String teamId;

    public SortAdapter(@Nullable List<TeamMember> data, Context context, String teamId) {
        super(R.layout.sort_member_item, data);
        this.teamId = teamId;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMember item) {
        String name = TeamHelper.getTeamMemberDisplayName(teamId, item.getAccount());
        String alpha = PinYinStringHelper.getAlpha(name);
        // indexOf finds the row's position by equals; a position of 0 or -1 counts as first.
        int position = getData().indexOf(item);
        boolean first = position <= 0 || !alpha.equals(PinYinStringHelper.getAlpha(
                TeamHelper.getTeamMemberDisplayName(teamId, getData().get(position - 1).getAccount())));
        // setGone shows the heading when first is true and hides it otherwise.
        helper.setGone(R.id.catalog, first);
        helper.setText(R.id.catalog, alpha);
        helper.setText(R.id.name, name);
        ((HeadImageView) helper.getView(R.id.head_image)).loadBuddyAvatar(item.getAccount());
    }
}

/*
 * Each comparison looks up and converts both display names again rather than caching them.
 */
package com.netease.nim.liaoyaquick.main.activity;

import com.netease.nim.liaoyaquick.utils.PinYinStringHelper;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Comparator;

/**
 * Orders team members by the index letter of their display name, "#" after Z, then by pinyin.
 */
public class SortComparator implements Comparator<TeamMember> {
    @Override
    public int compare(TeamMember a, TeamMember b) {
        String nameA = TeamHelper.getTeamMemberDisplayName(a.getTid(), a.getAccount());
        String nameB = TeamHelper.getTeamMemberDisplayName(b.getTid(), b.getAccount());
        String alphaA = PinYinStringHelper.getAlpha(nameA);
        String alphaB = PinYinStringHelper.getAlpha(nameB);
        if (!alphaA.equals(alphaB)) {
            // Worked cases: "#" against "A" gives 1, so "#" goes last; "A" against "#" gives -1;
            // "B" against "C" falls to the letter compareTo.
            return alphaA.equals("#") ? 1 : alphaB.equals("#") ? -1 : alphaA.compareTo(alphaB);
        }
        // Equal letters, two "#" included, fall through to comparing the full pinyin strings.
        return PinYinStringHelper.getPingYin(nameA).compareTo(PinYinStringHelper.getPingYin(nameB));
    }
}

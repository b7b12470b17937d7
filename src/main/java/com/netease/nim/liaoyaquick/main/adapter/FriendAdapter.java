/*
 * Binds a list of friends into contact rows with avatar, display name and an optional letter
 * header, and opens the user profile when a row's content area is tapped. getView recycles rows
 * through a ViewHolder stored in the view tag, then decides per row whether to show a header by
 * calling isfirstshow. Nicknames containing "☆" mark starred friends: they get a fixed starred
 * header and the star is stripped from the shown title. updateListView swaps the whole backing
 * list and triggers a redraw, and every method reads the current list.
 */
package com.netease.nim.liaoyaquick.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.FriendBean;
import com.netease.nim.liaoyaquick.contact.activity.UserProfileActivity;
import com.netease.nim.liaoyaquick.utils.PinYinUtil;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.List;

public class FriendAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;

    /**
     * Backing list, held by reference and replaced wholesale by updateListView; getCount, getView
     * and the click handler all read it.
     */
    private List<FriendBean> friendBeans;

    /**
     * Created on the first row inflation in getView rather than in the constructor.
     */
    private LayoutInflater inflater;

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {

        HeadImageView ivHead;
        TextView tvTitle;
        /**
         * 首字母
         */
        TextView tvLetter;
        /**
         * 填充控件
         */
        LinearLayout tvContent;

    }


    public FriendAdapter(Context mContext, List<FriendBean> friendBeans) {
        this.mContext = mContext;
        this.friendBeans = friendBeans;
    }

    /**
     * 更新列表
     */
    public void updateListView(List<FriendBean> list) {
        friendBeans = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return friendBeans.size();
    }

    public Object getItem(int position) {
        return friendBeans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        // A null view means the list has no recycled row to reuse, so a new one is inflated and
        // its holder attached as the tag.
        if (null == view) {
            inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.invitation_friends_item_layout, null);
            holder = new ViewHolder();

            holder.ivHead = view.findViewById(R.id.head);
            holder.tvTitle = (TextView) view.findViewById(R.id.title);
            holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            holder.tvContent = (LinearLayout) view.findViewById(R.id.content);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final FriendBean friendBean = friendBeans.get(position);
        if (null != friendBean) {


            // Only the first row of each initial-letter group shows the header; later rows with
            // the same letter hide it with GONE so they take no space.
            if(isfirstshow(position)){
                holder.tvLetter.setVisibility(View.VISIBLE);
                String nickniame = friendBeans.get(position).getNickName();
                if(nickniame.contains("☆")){
                    holder.tvLetter.setText("☆ 星标好友");
                }else {
                    holder.tvLetter.setText(PinYinUtil.getPinYin(nickniame).substring(0,1).toUpperCase());
                }
            }else {
                holder.tvLetter.setVisibility(View.GONE);
            }

            // The star is removed only from the displayed title; the stored nickname keeps it, so
            // isfirstshow and the header check still see it.
            String namestr = friendBean.getNickName();
            if(namestr.contains("☆")){
                namestr = namestr.replaceAll("☆","");
            }
            holder.tvTitle.setText(namestr);
            holder.ivHead.loadBuddyAvatar(friendBean.getAccount());

            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the account when clicked, not when bound, so it uses whatever list
                    // is current at that moment.
                    UserProfileActivity.start(mContext, friendBeans.get(position).getAccount());
                }
            });
        }

        return view;
    }
    /**
     * No sections are reported and every position maps to section 0, so a SectionIndexer-aware
     * list gets no index.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Takes the first character of the pinyin for the nickname at the given position, upper-cased
     * unless a star is present, and returns false as soon as any earlier row yields the same
     * character. Example: if rows 0 and 1 both give A and row 2 gives B, rows 0 and 2 return true
     * and row 1 returns false. Each call rescans all earlier rows.
     */
    public boolean isfirstshow(int potion){
        String name = PinYinUtil.getPinYin(friendBeans.get(potion).getNickName());
        String lastName = name.contains("☆") ? name.substring(0,1) : name.substring(0,1).toUpperCase();
        boolean isfirst = true;
         for(int i = 0;i < potion;i++){
             String oldName =  friendBeans.get(i).getNickName().contains("☆") ?PinYinUtil.getPinYin(friendBeans.get(i).getNickName()).substring(0,1) :
                     PinYinUtil.getPinYin(friendBeans.get(i).getNickName()).substring(0,1).toUpperCase();
             if(lastName.equals(oldName)){
                 isfirst = false;
                 break;
             }
         }

         return isfirst;
    }

    public List<FriendBean> getList(){
        return friendBeans;
    }

}

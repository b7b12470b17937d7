/*
 * Shows the contact list tab: it reads the friend list from the NIM FriendService, turns friends
 * into FriendBean entries with a display name, and hands the sorted result to FriendAdapter in a
 * ListView. The list has a fixed header of shortcut rows and a footer with the contact count.
 * initData builds everything once, including header, footer and adapter; refreshData rebuilds only
 * the data and reuses the footer view and adapter, so initData must have run first. Both methods
 * share friendBeans and startFriends, clearing and refilling them on each build. A SideBar letter
 * index scrolls the list, and a ReminderManager callback keeps the new-friend badge in step with
 * unread system messages until onDestroy.
 */
package com.netease.nim.liaoyaquick.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.FriendBean;
import com.netease.nim.liaoyaquick.contact.activity.AddFriendActivity;
import com.netease.nim.liaoyaquick.contact.activity.BlackListActivity;
import com.netease.nim.liaoyaquick.main.activity.GlobalSearchActivity;
import com.netease.nim.liaoyaquick.main.activity.KeFuActivity;
import com.netease.nim.liaoyaquick.main.activity.SystemMessageActivity;
import com.netease.nim.liaoyaquick.main.activity.TeamListActivity;
import com.netease.nim.liaoyaquick.main.adapter.FriendAdapter;
import com.netease.nim.liaoyaquick.main.helper.SystemMessageUnreadManager;
import com.netease.nim.liaoyaquick.main.reminder.ReminderItem;
import com.netease.nim.liaoyaquick.main.reminder.ReminderManager;
import com.netease.nim.liaoyaquick.utils.PinYinUtil;
import com.netease.nim.liaoyaquick.weight.MessagePopupWindow;
import com.netease.nim.liaoyaquick.weight.SideBar;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendFragment extends MainTabFragment implements View.OnClickListener,ReminderManager.UnreadNumChangedCallback {
    private FriendAdapter friendAdapter;
    private TextView friendCount;
    /**
     * Holds the non-starred friends while a list is built; after sorting they are appended to
     * startFriends, so they appear below every starred friend.
     */
    private List<FriendBean> friendBeans = new ArrayList<FriendBean>();
    // starred friends first, followed by all other friends
    private List<FriendBean> startFriends = new ArrayList<FriendBean>();
    /**
     * Cleared by the first onResume, so only later resumes rebuild the list from the friend
     * service.
     */
    private boolean firstIn = true;
    private ListView list;
    private SideBar sidebar;
    private TextView newMessage;
    /**
     * A new popup is created on each tap of the add button; the popup item cases in onClick
     * dismiss whichever instance was last shown.
     */
    private MessagePopupWindow mMessagePopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit() {
        // findViews also builds the list by ending with initData.
        findViews();
    }

    /**
     * Every lookup goes through getView(), so this must run after onCreateView has returned the
     * inflated layout.
     */
    private void findViews() {
        list = (ListView) getView().findViewById(R.id.list);
        sidebar = (SideBar) getView().findViewById(R.id.sidebar);
        TextView dialog = (TextView) getView().findViewById(R.id.school_friend_dialog);
        sidebar.setTextView(dialog);
        // jump to the first friend whose pinyin initial matches the touched letter
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Walks startFriends in display order, so the first match is the topmost friend
                // with that initial and the loop stops there.
                for (int i = 0; i < startFriends.size(); i++) {
                    String py3 = startFriends.get(i).getNickName();
                    if (py3.contains("\u2606")){
                        PinYinUtil.getPinYin(startFriends.get(i).getNickName()).substring(0,1);
                    }else {
                        PinYinUtil.getPinYin(startFriends.get(i).getNickName()).substring(0,1).toUpperCase();
                    }
                    // The initial is the first character of PinYinUtil.getPinYin for the nickname;
                    // for example a spelling of "wang" gives "W". If the nickname contains "#",
                    // that first character is kept without upper-casing.
                    String ch = py3.contains("#") ? PinYinUtil.getPinYin(startFriends.get(i).getNickName()).substring(0,1) : PinYinUtil.getPinYin(startFriends.get(i).getNickName()).substring(0,1).toUpperCase();
                    if (ch.equals(s)) {
                        // Header rows take the first list positions, so friend i sits at i plus
                        // the header count; with one header, friend 0 is position 1.
                        list.setSelection(i + list.getHeaderViewsCount());
                        break;
                    } else if (s.equals("\u2191")) {
                        list.smoothScrollToPosition(0);
                    }
                }
            }
        });
        ImageView iv_add_more_friend = (ImageView) getView().findViewById(R.id.add_more);
        getView().findViewById(R.id.search_mian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalSearchActivity.start(getActivity());
            }
        });
        // Taps on the add button reach this fragment's onClick, which opens the popup menu.
        iv_add_more_friend.setOnClickListener(this);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the list built from onInit is kept as it is; later resumes pick up
        // friend changes made elsewhere.
        if (firstIn) {
            firstIn = false;
        } else {
            // friendCount is only assigned inside initData, so null means the list was never built
            // and must be created rather than refreshed.
            if (friendCount == null) {
                // findViews builds the list too (initData).
                findViews();
            } else {
                refreshData();
            }
        }
    }

    /**
     * Reads the friends, builds and sorts the beans, then creates the header, footer and adapter
     * and attaches them to the list. Friends whose user info is not cached are added later through
     * the async callback, which rebuilds everything with refreshData.
     */
    private void initData() {
        List<Friend> friendList = NIMClient.getService(FriendService.class).getFriends();
        friendBeans.clear();
        startFriends.clear();
        // Naming rule per friend: an empty alias uses the user's name, or the account if the name
        // is empty; an alias of only the star gives the star plus that name or account; any other
        // alias is used as is. Example: alias empty, name empty, account "abc" gives "abc".
        for (int i = 0; i < friendList.size(); i++) {
            String account = friendList.get(i).getAccount();
            final String alias = friendList.get(i).getAlias();
            // Cached lookup only; a null result means the info has to be fetched.
            NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
            // With no cached user info, the list is built again once the fetch returns. If the
            // fetch fails, that friend gets no bean and a toast shows the error code.
            if (userInfo == null) {
                NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback<NimUserInfo>() {
                    @Override
                    public void onResult(boolean success, NimUserInfo user, int code) {
                        if (success) {
                            if (TextUtils.isEmpty(alias)) {
                                String name = user.getName();
                                if (TextUtils.isEmpty(name)) {
                                    friendBeans.add(new FriendBean(account, account));
                                } else {
                                    friendBeans.add(new FriendBean(account, name));
                                }
                            } else {
                                // an alias of only the star marks a starred friend
                                if (alias.equals("\u2606")) {
                                    String name = user.getName();
                                    if (TextUtils.isEmpty(name)) {
                                        friendBeans.add(new FriendBean(account, "\u2606" + account));
                                    } else {
                                        friendBeans.add(new FriendBean(account, "\u2606" + name));
                                    }
                                }else {
                                    friendBeans.add(new FriendBean(account, alias));
                                }

                            }
                            // The list was built without this friend; build it again.
                            refreshData();
                        } else {
                            ToastHelper.showToast(getActivity(), "getUserInfoFromRemote failed:" + code);
                        }
                    }
                });
            } else {
                // Cached path, using the same naming rule as the async callback above.
                if (TextUtils.isEmpty(alias)) {
                    String name = userInfo.getName();
                    if (TextUtils.isEmpty(name)) {
                        friendBeans.add(new FriendBean(account, account));
                    } else {
                        friendBeans.add(new FriendBean(account, name));
                    }
                } else {
                    // an alias of only the star marks a starred friend
                    if (alias.equals("\u2606")) {
                        String name = userInfo.getName();
                        if (TextUtils.isEmpty(name)) {
                            friendBeans.add(new FriendBean(account, "\u2606" + account));
                        } else {
                            friendBeans.add(new FriendBean(account, "\u2606" + name));
                        }
                    }else {
                        friendBeans.add(new FriendBean(account, alias));
                    }

                }
            }
        }

        // move starred friends into their own list
        for (int i = 0; i < friendBeans.size(); i++) {
            // After remove, the next bean shifts into index i, so i-- makes the loop check it.
            // Example: [☆A, ☆B, C] moves ☆A, then ☆B at index 0, and leaves [C].
            if (friendBeans.get(i).getNickName().contains("\u2606")) {
                startFriends.add(friendBeans.get(i));
                friendBeans.remove(i);
                i--;
            }
        }

        // Logged after the starred beans were moved out, so only non-starred friends appear in the
        // JSON.
        Log.d("\u7528\u6237\u6635\u79f0", new Gson().toJson(friendBeans));
        // Starred friends are ordered by the spelling of the whole nickname, including its leading
        // star.
        Collections.sort(startFriends, new Comparator<FriendBean>() {
            @Override
            public int compare(FriendBean o1, FriendBean o2) {
                String str1 = o1.getNickName();
                String str2 = o2.getNickName();
                return PinYinUtil.getPinYin(str1).compareTo(PinYinUtil.getPinYin(str2));
            }
        });
        Collections.sort(friendBeans, new Comparator<FriendBean>() {
                    @Override
                    public int compare(FriendBean o1, FriendBean o2) {
                        String str1 = o1.getNickName();
                        String str2 = o2.getNickName();
                        String spell1 = PinYinUtil.getPinYin(str1);
                        String spell2 = PinYinUtil.getPinYin(str2);
                        // Spellings are compared only when neither contains "#". Otherwise the
                        // spelling with "#" goes after the other.
                        if (!spell1.contains("#") && !spell2.contains("#")) {
                            return spell1.compareTo(spell2);
                        }
                        // Example: spell1 "#x" and spell2 "li" returns 1, so "#x" goes after "li";
                        // two spellings both containing "#" fall back to plain string order.
                        return spell1.contains("#") ? (spell2.contains("#") ? spell1.compareTo(spell2) : 1) : -1;

                    }
                }
        );
        // startFriends now holds starred friends, then the others, and is the very list given to
        // the adapter, so its order is the display order.
        startFriends.addAll(friendBeans);

        // Inflating with the list as parent but without attaching gives the views the list's
        // layout params; addHeaderView and addFooterView attach them later.
        final View headView = LayoutInflater.from(getActivity()).inflate(R.layout.friend_fragment_header, list,false);
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.friend_fragment_footer, list,false);
        friendCount = (TextView) footView.findViewById(R.id.count);
        // The count covers starred and other friends, but not friends whose user info is still
        // being fetched.
        friendCount.setText(startFriends.size() + "\u4f4d\u8054\u7cfb\u4eba");
        RelativeLayout new_friend = (RelativeLayout) headView.findViewById(R.id.new_friend);
        RelativeLayout my_group = (RelativeLayout) headView.findViewById(R.id.my_group);
        RelativeLayout black_list = (RelativeLayout) headView.findViewById(R.id.black_list);
        RelativeLayout invite_friend= (RelativeLayout) headView.findViewById(R.id.invite_friend);
        new_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemMessageActivity.start(getActivity());
            }
        });
        my_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamListActivity.start(getActivity(), 131074);
            }
        });
        black_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackListActivity.start(getActivity());
            }
        });
        invite_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system share chooser with a plain-text invitation message.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "\u55e8\uff0c\u6211\u6b63\u5728\u4f7f\u7528\u804a\u5416\u6781\u901f\u7248\u3002\u5feb\u6765\u548c\u6211\u4e00\u8d77\u8bd5\u8bd5\u5427\uff0c\u4e0b\u8f7d\u5730\u5740\uff1ahttp://www.download.example");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "\u5206\u4eab\u5230"));
            }
        });

        // The badge view must be assigned before updateUnreadNum and before the callback is
        // registered, since both write to it.
        newMessage = (TextView) new_friend.findViewById(R.id.tab_new_msg_label);
        // The starting count comes from SystemMessageUnreadManager; later changes arrive through
        // onUnreadNumChanged.
        updateUnreadNum(SystemMessageUnreadManager.getInstance().getSysMsgUnreadCount());

        // Balanced by the unregister call in onDestroy.
        ReminderManager.getInstance().registerUnreadNumChangedCallback(this);

        ((TextView) new_friend.findViewById(R.id.tv_func_name)).setText("\u65b0\u7684\u670b\u53cb");
        ((TextView) my_group.findViewById(R.id.tv_func_name)).setText("\u6211\u7684\u7fa4\u7ec4");
        ((TextView) black_list.findViewById(R.id.tv_func_name)).setText("\u9ed1\u540d\u5355");
        ((TextView) invite_friend.findViewById(R.id.tv_func_name)).setText("\u9080\u8bf7\u597d\u53cb");
        // Hides the separator line of the invite row.
        invite_friend.findViewById(R.id.bottomLine).setVisibility(View.GONE);

        ImageView newFriendIcon = (ImageView) new_friend.findViewById(R.id.img_head);
        ImageView myGroupIcon = (ImageView) my_group.findViewById(R.id.img_head);
        ImageView blackListIcon = (ImageView) black_list.findViewById(R.id.img_head);
        ImageView inviteFriendIcon = (ImageView) invite_friend.findViewById(R.id.img_head);
        newFriendIcon.setImageResource(R.mipmap.my_new_friend);
        myGroupIcon.setImageResource(R.mipmap.my_group);
        blackListIcon.setImageResource(R.mipmap.black_friend);
        inviteFriendIcon.setImageResource(R.mipmap.invite_friend);
        // The adapter receives startFriends itself, so later changes to that list change the
        // adapter's data too.
        friendAdapter = new FriendAdapter(getActivity(), startFriends);

        // Header and footer are added before setAdapter, so the ListView wraps the adapter with
        // them.
        list.addHeaderView(headView);
        list.addFooterView(footView);
        list.setAdapter(friendAdapter);
    }

    /**
     * Example: 3 shows the badge with the text "3"; 0 or a negative count hides it.
     */
    private void updateUnreadNum(int unreadNum) {
        if (unreadNum > 0) {
            newMessage.setVisibility(View.VISIBLE);
            newMessage.setText(unreadNum + "");
        } else {
            newMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the bean lists the same way as initData, then updates only the footer text and the
     * adapter. It adds no header or footer, and it uses friendCount and friendAdapter, so it needs
     * a completed initData.
     */
    private void refreshData() {
        List<Friend> friendList = NIMClient.getService(FriendService.class).getFriends();

        friendBeans.clear();
        startFriends.clear();
        for (int i = 0; i < friendList.size(); i++) {
            String account = friendList.get(i).getAccount();
            final String alias = friendList.get(i).getAlias();
            NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
            if (userInfo == null) {
                NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback<NimUserInfo>() {
                    @Override
                    public void onResult(boolean success, NimUserInfo user, int code) {
                        if (success) {
                            if (TextUtils.isEmpty(alias)) {
                                String name = user.getName();
                                if (TextUtils.isEmpty(name)) {
                                    friendBeans.add(new FriendBean(account, account));
                                } else {
                                    friendBeans.add(new FriendBean(account, name));
                                }
                            } else {
                                if (alias.equals("\u2606")) {
                                    String name = user.getName();
                                    if (TextUtils.isEmpty(name)) {
                                        friendBeans.add(new FriendBean(account, "\u2606" + account));
                                    } else {
                                        friendBeans.add(new FriendBean(account, "\u2606" + name));
                                    }
                                }else {
                                    friendBeans.add(new FriendBean(account, alias));
                                }

                            }
                            // The list was built without this friend; build it again.
                            refreshData();
                        } else {
                            ToastHelper.showToast(getActivity(), "getUserInfoFromRemote failed:" + code);
                        }
                    }
                });
            } else {
                if (TextUtils.isEmpty(alias)) {
                    String name = userInfo.getName();
                    if (TextUtils.isEmpty(name)) {
                        friendBeans.add(new FriendBean(account, account));
                    } else {
                        friendBeans.add(new FriendBean(account, name));
                    }
                } else {
                    if (alias.equals("\u2606")) {
                        String name = userInfo.getName();
                        if (TextUtils.isEmpty(name)) {
                            friendBeans.add(new FriendBean(account, "\u2606" + account));
                        } else {
                            friendBeans.add(new FriendBean(account, "\u2606" + name));
                        }
                    }else {
                        friendBeans.add(new FriendBean(account, alias));
                    }

                }
            }
        }

        // move starred friends into their own list
        for (int i = 0; i < friendBeans.size(); i++) {
            if (friendBeans.get(i).getNickName().contains("\u2606")) {
                startFriends.add(friendBeans.get(i));
                friendBeans.remove(i);
                i--;
            }
        }

        Log.d("\u7528\u6237\u6635\u79f0", new Gson().toJson(friendBeans));
        Collections.sort(startFriends, new Comparator<FriendBean>() {
            @Override
            public int compare(FriendBean o1, FriendBean o2) {
                String str1 = o1.getNickName();
                String str2 = o2.getNickName();
                return PinYinUtil.getPinYin(str1).compareTo(PinYinUtil.getPinYin(str2));
            }
        });
        Collections.sort(friendBeans, new Comparator<FriendBean>() {
                    @Override
                    public int compare(FriendBean o1, FriendBean o2) {
                        String str1 = o1.getNickName();
                        String str2 = o2.getNickName();
                        String spell1 = PinYinUtil.getPinYin(str1);
                        String spell2 = PinYinUtil.getPinYin(str2);
                        if (!spell1.contains("#") && !spell2.contains("#")) {
                            return spell1.compareTo(spell2);
                        }
                        return spell1.contains("#") ? (spell2.contains("#") ? spell1.compareTo(spell2) : 1) : -1;

                    }
                }
        );


        startFriends.addAll(friendBeans);

        // Reuses the footer text view that initData created.
        friendCount.setText(startFriends.size() + "\u4f4d\u8054\u7cfb\u4eba");
        // The same startFriends list is handed back to the adapter after being refilled in place.
        friendAdapter.updateListView(startFriends);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_friend_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
    }

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        // Only the contact reminder item drives the new-friend badge. Every other id is ignored.
        if (item.getId() != ReminderManager.ID_CONTACT) {
            return;
        }

        // Example: a contact item with unread 2 sets the new-friend badge to "2".
        updateUnreadNum(item.getUnread());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_more:
                // This case is the only one that assigns mMessagePopupWindow; the other cases
                // dismiss it, so they rely on the popup having been opened first.
                mMessagePopupWindow = new MessagePopupWindow(getActivity(), this);
                // measure first so the popup width is known before positioning it
                mMessagePopupWindow.getContentView().measure(0, 0);
                // A negative x offset moves the popup left of the button. Example: popup width 300
                // and button width 60 give -(300 - 30 - 40) = -230.
                mMessagePopupWindow.showAsDropDown(view, -(mMessagePopupWindow.getContentView().getMeasuredWidth() - view.getWidth() / 2 - 40), 0);
                break;
            case R.id.add_friends:
                mMessagePopupWindow.dismiss();
                AddFriendActivity.start(getContext());
                break;
            case R.id.receipt_payment:
                mMessagePopupWindow.dismiss();
                startActivity(new Intent(getContext(),KeFuActivity.class));
                break;
            case R.id.scanning:
                mMessagePopupWindow.dismiss();
                // This item only closes the popup and starts nothing.
                break;
            case R.id.create_group:
                mMessagePopupWindow.dismiss();
                // Builds the contact selector option for creating a team and opens the selector
                // with it.
                ContactSelectActivity.Option option = TeamHelper.getCreateContactSelectOption(null,50);
                NimUIKit.startContactSelector(getContext(), option, 0x02);
                break;
        }

    }
}

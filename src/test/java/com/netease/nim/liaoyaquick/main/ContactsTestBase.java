/*
 * Helpers shared by the contacts-tab tests. home creates and logs in the ME account with the zs
 * and ls accounts alongside, and open builds a fresh main screen. The remaining methods read the
 * friend list back from its views. The ListView's adapter is a header/footer wrapper around the
 * friend adapter, so friend rows are read by index from the wrapped adapter, while the outer
 * adapter's first and last positions give the header and the footer count. Every reader calls
 * getView with a null convertView, so it inflates new views instead of reading those on screen.
 */
package com.netease.nim.liaoyaquick.main;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.main.adapter.FriendAdapter;
import com.netease.nimlib.ImCloud;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** A user with two more IM accounts around (张三 zs, 李四 ls), and a look at the contacts tab. */
public abstract class ContactsTestBase extends AppTest {
    protected static final String ME = "u13900000041";

    /**
     * home has to run before open, because it creates the account and logs in; it waits for the
     * list view so callers can read it straight away.
     */
    protected MainActivity home() throws Exception {
        account("13900000041", "pass41");
        ImCloud.get().createAccount("zs", "t", "张三");
        ImCloud.get().createAccount("ls", "t", "李四");
        MainActivity main = login("13900000041", "pass41");
        waitUntil(() -> main.findViewById(R.id.list) != null);
        return main;
    }

    /** A main screen opened afresh, as after adding friends elsewhere. */
    protected static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.list) != null);
        return main;
    }

    protected static ListView list(Activity main) {
        return main.findViewById(R.id.list);
    }

    protected static FriendAdapter adapter(Activity main) {
        // Unwrapping the HeaderViewListAdapter means positions here count friends only, without
        // the header at 0.
        return (FriendAdapter) ((HeaderViewListAdapter) list(main).getAdapter()).getWrappedAdapter();
    }

    /** Each friend row as "section name" (the section only where one is shown). */
    protected static List<String> rows(Activity main) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter(main).getCount(); i++) {
            View row = row(main, i);
            TextView catalog = row.findViewById(R.id.catalog);
            // A row whose catalog label is visible reads as the section and the title, e.g. "B
            // Bob"; a later row in the same section reads as its title alone.
            rows.add((catalog.getVisibility() == View.VISIBLE ? catalog.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.title)).getText());
        }
        return rows;
    }

    protected static View row(Activity main, int position) {
        return adapter(main).getView(position, null, list(main));
    }

    protected static String footer(Activity main) {
        ListView list = list(main);
        // The footer is the last position of the wrapping adapter, after every friend row, and its
        // count view holds the total text.
        return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.count)).getText().toString();
    }

    protected static View header(Activity main, int id) {
        // Position 0 of the wrapping adapter is the header view, and id picks a child inside it.
        return list(main).getAdapter().getView(0, null, list(main)).findViewById(id);
    }

    protected static TextView badge(Activity main) {
        return header(main, R.id.new_friend).findViewById(R.id.tab_new_msg_label);
    }
}

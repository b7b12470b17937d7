/*
 * Shared helpers for the shop tests, built on AppTest. Glide's web loader is swapped before each
 * test and Glide is torn down after it, so every test starts from a new Glide that gets the swap
 * again. The other helpers build shop items and details intents, reach RecyclerView rows, read
 * texts, tap views by their text and type the pay password. They also read the cart stored under
 * "buyList" and pass one activity's result to another through Robolectric's shadows.
 */
package com.netease.nim.liaoyaquick.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.ShopListInfo;
import com.netease.nim.liaoyaquick.weight.InputPayPasswordDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The shop's screens, with Glide kept off the network: every web image fails at once. */
public abstract class ShopTestSupport extends AppTest {
    /**
     * The Robolectric application, used as the context for Glide, intents and the stored cart.
     */
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void offlineImages() {
        // replace drops the registered GlideUrl-to-InputStream loaders and puts this factory in
        // their place.
        Glide.get(app).getRegistry().replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                        return new LoadData<>(new ObjectKey(url), new DataFetcher<InputStream>() {
                            @Override
                            public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
                                // The failure is reported to Glide inside loadData; nothing is
                                // opened, so cleanup and cancel have nothing to undo.
                                callback.onLoadFailed(new IOException("offline: " + url));
                            }

                            @Override
                            public void cleanup() {
                            }

                            @Override
                            public void cancel() {
                            }

                            @Override
                            public Class<InputStream> getDataClass() {
                                return InputStream.class;
                            }

                            @Override
                            public DataSource getDataSource() {
                                return DataSource.REMOTE;
                            }
                        });
                    }

                    @Override
                    public boolean handles(GlideUrl url) {
                        // Claims every URL, so no other loader gets one.
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    @After
    public void dropGlide() {
        // Glide is a process-wide singleton; tearing it down makes the next Glide.get start from a
        // fresh registry.
        Glide.tearDown();
    }

    protected static ShopListInfo item(String title, String money, int count) {
        // Items differ only by title, price and count; the image path is built from the title.
        ShopListInfo item = new ShopListInfo(title, money, "100", "img/" + title, title);
        item.setCount(count);
        return item;
    }

    protected static Intent details(Context context, ShopListInfo item) {
        Bundle bundle = new Bundle();
        // The product travels as a Serializable under the "shopInfo" key.
        bundle.putSerializable("shopInfo", item);
        return new Intent(context, ShopDetailsActivity.class).putExtras(bundle);
    }

    protected static int rows(Activity activity, int listId) {
        // Counts the adapter's items, not the laid-out views, so rows off screen are included.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView binds only rows near the visible area, so the list is scrolled first and
        // the helper waits until that row's holder exists.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the first view on the screen that shows the text (a row of the mine page). */
    protected static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        waitUntil(() -> {
            // Each try adds matches to found; the wait ends once one exists, and the first match
            // is tapped.
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        found.get(0).performClick();
    }

    protected static void payPassword(String password) {
        ((EditText) InputPayPasswordDialog.passwordInputView.getChildAt(0)).setText(password);
    }

    protected static List<ShopListInfo> cart(Context context) {
        return SharePreferenceUtils.getList(context, "buyList");
    }

    protected static void assertShown(String expected, Activity activity, int id) {
        // Reads the first view with this id anywhere in the window.
        assertEquals(expected, text(activity.getWindow().getDecorView(), id));
    }

    protected static void returnResult(Activity from, Activity to) {
        // Only a finishing activity has a result to give; its code and data are delivered to the
        // opener as the reply to the finished activity's own intent.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}

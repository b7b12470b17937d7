package com.netease.nim.liaoyaquick.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

/**
 * A red packet about to be opened: the sender's avatar and name, the greeting, and "开". When the
 * viewer may see who took what (cana), a link at the foot leads there instead.
 */
public class OpenRedPacketDialog extends Dialog {

    public interface OnClickRedListener {
        void clickRed();

        void clickTail();
    }

    public OpenRedPacketDialog(Context context, String rpContent, String rpId, String fromAccount, boolean cana,
                               OnClickRedListener listener) {
        super(context);
        setContentView(R.layout.dialog_open_red_packet);
        ((HeadImageView) findViewById(R.id.head_image)).loadBuddyAvatar(fromAccount);
        ((TextView) findViewById(R.id.from_name)).setText(UserInfoHelper.getUserDisplayName(fromAccount) + "的红包");
        ((TextView) findViewById(R.id.content)).setText(rpContent);
        findViewById(R.id.open).setOnClickListener(v -> listener.clickRed());
        findViewById(R.id.tail).setVisibility(cana ? View.VISIBLE : View.GONE);
        findViewById(R.id.tail).setOnClickListener(v -> listener.clickTail());
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
    }
}

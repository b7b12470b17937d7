/*
 * Shows the signed-in user's QR code card. The account comes from DemoCache, and the profile comes
 * from the NIM UIKit user-info provider, either from its cache or by an async fetch. Once the
 * profile is known, updateUI fills in the avatar and name. It then builds a QR code for a URL that
 * carries the account, with the user's avatar as the centre logo, or a default avatar chosen by
 * gender when there is none. The finished QR bitmap is kept in a field for sharing, while saving
 * renders the qrcode view itself through WatermarkBuilder.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nim.liaoyaquick.DemoCache;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.utils.FileUtil;
import com.netease.nim.liaoyaquick.utils.QRCode;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;
import com.netease.nimlib.sdk.nos.util.NosThumbImageUtil;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.watermark.androidwm.WatermarkBuilder;

public class QRCodeActivity extends UI {

    private TextView name;
    private ImageView iv_remarks;
    private ImageView qrcode;
    private String account;
    private NimUserInfo userInfo;
    private TextView shareImg;
    private TextView saveImg;
    /**
     * Last QR bitmap built by updateUI. It stays null until the QR is ready, and the share button
     * reads it.
     */
    private Bitmap bitmap;
    private HeadImageView avatar_img;
    /**
     * 生命周期
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_qr_code);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The account must be read before initView, because getUserInfo uses it to look up the
        // profile.
        account = DemoCache.getAccount();
        initView();
    }

    private void initView() {
        name = findViewById(R.id.tv_name);
        iv_remarks = findViewById(R.id.iv_remarks);
        qrcode = findViewById(R.id.qrcode);
        shareImg = findViewById(R.id.share_img);
        saveImg = findViewById(R.id.save_img);
        avatar_img = findViewById(R.id.avatar_img);


        // Called only after every view is bound, because updateUI can run synchronously here when
        // the profile is already cached.
        getUserInfo();


        saveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving builds its image from the qrcode view through WatermarkBuilder, not from the bitmap
                // field.
                Bitmap bitmap = WatermarkBuilder.create(QRCodeActivity.this,qrcode).getWatermark().getOutputImage();
                FileUtil.saveImageToGallery2(QRCodeActivity.this,bitmap,true);
            }
        });


        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // insertImage writes the bitmap into the shared media store, so each share adds a
                // gallery entry. It returns null when there is no QR yet or the write fails.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(),bitmap,null,null);
                if (path == null) {
                    ToastHelper.showToast(QRCodeActivity.this, "分享失败");
                    return;
                }
                Uri uri = Uri.parse(path);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, "分享到"));
            }
        });
    }

    private void getUserInfo() {
        // A null result means the provider has no local copy, so the profile is fetched
        // asynchronously instead.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo == null) {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo param, int code) {
                    // On failure only a toast is shown, so the name, avatar and QR stay empty and
                    // bitmap stays null.
                    if (success) {
                        userInfo = param;
                        updateUI();
                    } else {
                        ToastHelper.showToast(QRCodeActivity.this, "getUserInfoFromRemote failed:" + code);
                    }
                }
            });
        } else {
            updateUI();
        }
    }

    private void updateUI() {
        avatar_img.loadAvatar(userInfo.getAvatar());
        name.setText(userInfo.getName());
        GenderEnum genderEnum = userInfo.getGenderEnum();
        // The QR payload is a fixed URL with the account appended as a query value, so every QR
        // built below encodes the same text for this user.
        String url = "http://www.app.example/?action=user&account=" + account;
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            // With an avatar URL, Glide loads the image asynchronously, and the QR appears only
            // once onResourceReady delivers the bitmap. In this branch the gender icon in
            // iv_remarks is left unchanged.
            Glide.with(this).asBitmap().load(userInfo.getAvatar())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The QR side is 282dp converted to pixels for this screen's density,
                            // and the downloaded avatar becomes the centre logo.
                            bitmap = QRCode.createQRCodeWithLogo(url, com.wynsbin.vciv.DensityUtils.dp2px(QRCodeActivity.this, 282), resource);
                            qrcode.setImageBitmap(bitmap);



                        }
                    });
        } else {
            // UNKNOWN is grouped with MALE, so only the remaining gender values get the woman icon
            // and the female default avatar.
            if (genderEnum == GenderEnum.MALE || genderEnum == GenderEnum.UNKNOWN) {
                iv_remarks.setImageResource(R.drawable.man_img);
                Bitmap fromResource = BitmapFactory.decodeResource(this.getResources(), R.drawable.nim_avatar_default);
                bitmap = QRCode.createQRCodeWithLogo(url, com.wynsbin.vciv.DensityUtils.dp2px(this, 282), fromResource);
                qrcode.setImageBitmap(bitmap);
            } else {
                iv_remarks.setImageResource(R.drawable.woman_img);
                bitmap = QRCode.createQRCodeWithLogo(url, com.wynsbin.vciv.DensityUtils.dp2px(this, 282), BitmapFactory.decodeResource(this.getResources(), R.drawable.nim_avatar_default_woman));
                qrcode.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Returns an empty or null url unchanged. For edge > 0 it builds a cropped thumbnail URL of
     * edge by edge pixels, so edge 100 asks for 100x100. An edge of 0 or less returns the original
     * url.
     */
    private static String makeAvatarThumbNosUrl(final String url, final int edge) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            return edge > 0 ? NosThumbImageUtil.makeImageThumbUrl(url, NosThumbParam.ThumbType.Crop, edge, edge) : url;
        }
    }

}

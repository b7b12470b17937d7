/*
 * Checks the QR code screen opened from the mine page. The code image is decoded to confirm it
 * carries the account, and saving and sharing are checked through the content resolver and the
 * started intent. The centre pixel of the code shows which logo was drawn: the default image's
 * colour for each gender, or the avatar once one is set. An avatar that cannot be loaded makes
 * sharing fail with a toast.
 */
package com.netease.nim.liaoyaquick.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nimlib.ImCloud;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics are needed so bitmaps hold real pixels, which both decoding and the
 * centre-colour checks read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest extends AppTest {
    /**
     * Logs in with "pass01", so every account used here must be created with that password.
     */
    private QRCodeActivity open(String mobile) throws Exception {
        MainActivity main = login(mobile, "pass01");
        MinePage.tap(main, "我的二维码");
        return next(main, QRCodeActivity.class);
    }

    /**
     * The code image is drawn after the screen opens, so this polls until the image view has a
     * drawable, which must be a BitmapDrawable.
     */
    private static Bitmap code(QRCodeActivity screen) {
        ImageView qrcode = screen.findViewById(R.id.qrcode);
        waitUntil(() -> qrcode.getDrawable() != null);
        return ((BitmapDrawable) qrcode.getDrawable()).getBitmap();
    }

    /**
     * Reads the middle pixel, where the logo sits; for a 400×400 bitmap that is pixel (200, 200).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void theCodeCarriesTheAccountAndIsSavedToTheGalleryAndShared() throws Exception {
        account("13900000101", "pass01");
        QRCodeActivity screen = open("13900000101");
        assertEquals("用户0101", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        Bitmap bitmap = code(screen);
        // The pixels are copied into an ARGB array for ZXing's RGBLuminanceSource, binarized, and
        // decoded as a QR code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("http://www.app.example/?action=user&account=u13900000101",
                new QRCodeReader().decode(image).getText());

        click(screen, R.id.save_img);
        waitForToast("图片已保存到相册");
        ShadowContentResolver gallery = shadowOf(screen.getContentResolver());
        // Saving must insert exactly one PNG row into the external images table.
        assertEquals(1, gallery.getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getInsertStatements().get(0).getUri());
        assertEquals("image/png", gallery.getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.MIME_TYPE));

        click(screen, R.id.share_img);
        // Sharing starts a chooser, and the send intent itself is read from the chooser's
        // EXTRA_INTENT extra.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
    }

    @Test
    public void shareWhenTheAvatarCouldNotBeLoadedSharesNothingAndSaysSo() throws Exception {
        account("13900000103", "pass01");
        // The file is never written, so loading the avatar from this URI fails.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        ImCloud.get().updateProfile("u13900000103", null, "file://" + gone.getPath(), null);
        QRCodeActivity screen = open("13900000103");
        click(screen, R.id.share_img);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theLogoIsTheAvatarOrTheGendersDefaultImage() throws Exception {
        account("13900000102", "pass01");
        QRCodeActivity man = open("13900000102");
        assertEquals(R.drawable.man_img, shadowOf(((ImageView) man.findViewById(R.id.iv_remarks)).getDrawable()).getCreatedFromResId());
        // With no avatar, the male default image is shown and its colour fills the code's centre.
        assertEquals(0xFF90A4AE, centre(code(man)));

        ImCloud.get().updateProfile("u13900000102", null, null, GenderEnum.FEMALE);
        QRCodeActivity woman = open("13900000102");
        assertEquals(R.drawable.woman_img, shadowOf(((ImageView) woman.findViewById(R.id.iv_remarks)).getDrawable()).getCreatedFromResId());
        assertEquals(0xFFF48FB1, centre(code(woman)));

        // A 64×64 solid green PNG becomes the avatar. The centre then turns green and the
        // default-image view is left empty.
        File avatar = new File(woman.getCacheDir(), "avatar.png");
        Bitmap green = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImCloud.get().updateProfile("u13900000102", null, "file://" + avatar.getPath(), null);
        QRCodeActivity withAvatar = open("13900000102");
        assertEquals(Color.GREEN, centre(code(withAvatar)));
        assertNull(((ImageView) withAvatar.findViewById(R.id.iv_remarks)).getDrawable());
    }
}

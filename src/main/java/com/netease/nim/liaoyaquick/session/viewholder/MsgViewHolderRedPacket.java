/*
 * Renders a red packet chat message on the outgoing or incoming side and dims it to 0.6 alpha once
 * the attachment is marked open. A tap looks up the packet's detail over HTTP with the stored
 * access token, and the response's status fields decide the next step: an open dialog, the detail
 * screen, a toast or a re-login prompt. The HTTP callbacks send numbered messages to a Handler
 * field, which shows the dialogs and starts activities. Opening from the dialog calls a second
 * endpoint. A successful open marks the attachment open and writes the message back through
 * MsgService. The two dialog fields are shared between the showing and dismissing paths.
 */
package com.netease.nim.liaoyaquick.session.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.RedPacketDetailBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.redpacket.RedPacketDetailActivity;
import com.netease.nim.liaoyaquick.session.extension.RedPacketAttachment;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.liaoyaquick.weight.OpenRedPacketDialog;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

/**
 * Both bubble layouts are held because every bind shows one and hides the other, and a holder is
 * reused for many messages.
 */
public class MsgViewHolderRedPacket extends MsgViewHolderBase{
    private TextView sendContentText;
    private TextView revContentText;
    private RelativeLayout sendView;
    private RelativeLayout revView;
    /**
     * Newest dialog built by showRedDialog; handler case 2 dismisses it before opening the detail
     * screen, and it is null until the first dialog is shown.
     */
    private OpenRedPacketDialog openRedPacketDialog;
    /**
     * Kept as a field so the button callbacks built in handler case 4 can dismiss the same dialog.
     */
    private DefaultTitleDialog defaultTitleDialog;
    @Override
    public void inflateContentView() {
        // These ids belong to the layout from getContentResId; both sides are looked up once here
        // because each bind picks one of them.
        sendContentText = (TextView) findViewById(R.id.tv_bri_mess_send);
        sendView = (RelativeLayout) findViewById(R.id.bri_send);
        revContentText = (TextView) findViewById(R.id.tv_bri_mess_rev);
        revView = (RelativeLayout) findViewById(R.id.bri_rev);
    }

    public MsgViewHolderRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindContentView() {

        // The cast assumes only red packet messages reach this holder; any other attachment type
        // throws ClassCastException.
        RedPacketAttachment redPacketAttachment = (RedPacketAttachment) message.getAttachment();
        Log.d("红包列表",redPacketAttachment.toJson(true));
        // Outgoing messages use the send layout and incoming ones the receive layout; the other
        // one is set to GONE so a reused holder never shows both.
        if (!isReceivedMessage()) {
            sendView.setVisibility(View.VISIBLE);
            revView.setVisibility(View.GONE);
            sendContentText.setText(redPacketAttachment.getRpContent());
            // Alpha is set in both branches because holders are reused: without the reset to 1.0,
            // an unopened packet bound after an opened one would stay dimmed.
            if (redPacketAttachment.isOpen()){
                sendView.setAlpha(0.6f);
            }else {
                sendView.setAlpha(1.0f);
            }

        } else {
            sendView.setVisibility(View.GONE);
            revView.setVisibility(View.VISIBLE);
            revContentText.setText(redPacketAttachment.getRpContent());
            if (redPacketAttachment.isOpen()){
                revView.setAlpha(0.6f);
            }else {
                revView.setAlpha(1.0f);
            }

        }


    }

    @Override
    public void onItemClick() {
        // The tap only starts the network lookup; what the user sees next is chosen in
        // getRedPcketDetail's callback.
        RedPacketAttachment redPacketAttachment = (RedPacketAttachment) message.getAttachment();
        Log.d("红包ID",redPacketAttachment.getRpId());
        getRedPcketDetail(redPacketAttachment);

    }
    //查红包详情
    private void getRedPcketDetail(final RedPacketAttachment attachment){
        // The message tapped: by the time the answer arrives, this holder may show another one.
        final IMMessage clicked = message;
        // The packet id goes out as the bizNo parameter, and the token saved under access_token is
        // passed as the header value.
        HashMap<String,String> map = new HashMap<>();
        map.put("bizNo",attachment.getRpId());
        HttpClient.getInstance(context).getWithHeader(APIModel.GET_RED_PACKET, map,SharedPreferencesUtil.getInstance(context).getSP("access_token"), new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // The UI is reached from here only through handler messages or view posts, never
                // directly.
                String data = response.body().string();
                Gson gson = new Gson();
                Log.d("红包状态",data);
                // If the body is not valid JSON, Gson throws and none of the branches below runs.
                RedPacketDetailBean redPacketDetailBean = gson.fromJson(data,RedPacketDetailBean.class);
                // Outcome, traced: errorCode 0, redStatus 0 and optStatus 0 send what 0 when
                // redpackInfoResp is present, else what 3. With any other optStatus or redStatus,
                // the bubble is dimmed, then what 3 is sent when redpackInfoResp is null, or what
                // 2 plus an open mark when it is present.
                if (redPacketDetailBean.getErrorCode()==0){
                    if (redPacketDetailBean.getResults().getRedStatus()==0){
                        if (redPacketDetailBean.getResults().getOptStatus()==0){
                            if (redPacketDetailBean.getResults().getRedpackInfoResp()==null){
                                // This local Message shadows the holder's message field, which is
                                // why the tapped message travels as clicked.
                                Message message = new Message();
                                message.what = 3;
                                message.obj = clicked;
                                handler.sendMessage(message);

                            }else {
                                Message message = new Message();
                                message.what = 0;
                                message.obj = clicked;
                                handler.sendMessage(message);
                            }
                        }else {
                            // Views are touched on the main thread only, not on this callback's thread.
                            sendView.post(() -> {
                                if (!isReceivedMessage()){
                                    sendView.setAlpha(0.6f);
                                }else {
                                    revView.setAlpha(0.6f);
                                }
                            });
                            // A null redpackInfoResp still shows the dialog, but as what 3, so it
                            // gets the false flag.
                            if (redPacketDetailBean.getResults().getRedpackInfoResp()==null){
                                Message message = new Message();
                                message.what = 3;
                                message.obj = clicked;
                                handler.sendMessage(message);
                            }else {
                                Message message = new Message();
                                message.what = 2;
                                message.obj = attachment.getRpId();
                                handler.sendMessage(message);
                                // Setting isOpen and writing the message back through MsgService
                                // makes later binds of this message take the 0.6 alpha branch.
                                attachment.setOpen(true);
                                clicked.setAttachment(attachment);
                                NIMClient.getService(MsgService.class).updateIMMessage(clicked);
                                NIMClient.getService(MsgService.class).updateIMMessageStatus(clicked);
                            }
                        }
                    }else {
                        // Views are touched on the main thread only, not on this callback's thread.
                        sendView.post(() -> {
                            if (!isReceivedMessage()){
                                sendView.setAlpha(0.6f);
                            }else {
                                revView.setAlpha(0.6f);
                            }
                        });
                        // Same handling as the non-zero optStatus branch above, reached whenever
                        // redStatus is not 0, whatever optStatus is.
                        if (redPacketDetailBean.getResults().getRedpackInfoResp()==null){
                            Message message = new Message();
                            message.what = 3;
                            message.obj = clicked;
                            handler.sendMessage(message);
                        }else {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = attachment.getRpId();
                            handler.sendMessage(message);
                            attachment.setOpen(true);
                            clicked.setAttachment(attachment);
                            NIMClient.getService(MsgService.class).updateIMMessage(clicked);
                            NIMClient.getService(MsgService.class).updateIMMessageStatus(clicked);
                        }

                    }
                }else if (redPacketDetailBean.getErrorCode()==1100902){
                    //Token过期
                    handler.sendEmptyMessage(4);
                }else {
                    // Any other error code shows the server's errorStr as a toast through case 1.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = redPacketDetailBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                // A network failure only shows a toast and changes no state, so a later tap runs
                // the lookup again.
                sendView.post(() -> ToastHelper.showToast(context, R.string.network_error));
            }
        });
    }
    //显示红包弹窗
    private void showRedDialog(final RedPacketAttachment attachment,final boolean cana,final IMMessage clicked){
        // A new dialog is built on every call and replaces the field, so only the newest one can
        // be dismissed by case 2. The sender account comes from the message captured at tap time.
        openRedPacketDialog = new OpenRedPacketDialog(context, attachment.getRpContent(), attachment.getRpId(), clicked.getFromAccount(), cana, new OpenRedPacketDialog.OnClickRedListener() {
            @Override
            public void clickRed() {
                // Opening uses the captured message, so the update targets the tapped message even
                // if the holder has been rebound since.
                openRedPacket(attachment, clicked);
            }

            @Override
            public void clickTail() {
                // The cast requires the holder's context to be an Activity; any other context
                // throws ClassCastException.
                Intent intent = new Intent((Activity) context,RedPacketDetailActivity.class);
                intent.putExtra("redPacketId",attachment.getRpId());
                context.startActivity(intent);
            }
        });
        openRedPacketDialog.show();
    }

    //0、3:显示红包弹窗 1:提示 2:打开红包详情 4:登录失效
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Cases 0 and 3 differ only in the flag handed to the dialog: true for 0, false
                // for 3.
                case 0:
                IMMessage tapped = (IMMessage) msg.obj;
                showRedDialog((RedPacketAttachment) tapped.getAttachment(),true,tapped);
                break;
                case 1:
                    ToastHelper.showToast(context, (String) msg.obj);
                    break;
                case 2:
                    // The null check covers case 2 sent straight from the detail lookup, before
                    // any dialog was shown.
                    if (openRedPacketDialog!=null){
                        openRedPacketDialog.dismiss();
                    }
                    String data = (String) msg.obj;
                    Intent intent = new Intent((Activity) context,RedPacketDetailActivity.class);
                    intent.putExtra("redPacketId",data);
                    context.startActivity(intent);
                    break;
                case 3:
                    IMMessage tapped1 = (IMMessage) msg.obj;
                    showRedDialog((RedPacketAttachment) tapped1.getAttachment(),false,tapped1);
                    break;
                case 4:
                    // Both buttons log out through MainActivity and the NIM SDK, clear every
                    // shared preference and finish all activities; only the confirm button then
                    // opens the login screen.
                    defaultTitleDialog = new DefaultTitleDialog(context, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                        @Override
                        public void confirmClick() {
                            MainActivity.logout(context,false);

                            NIMClient.getService(AuthService.class).logout();
                            // 清空TOKEN信息
                            SharedPreferencesUtil.getInstance(context).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                            NewLoginActivity.start(context);
                        }
                    }, new DefaultTitleDialog.CancelClick() {
                        @Override
                        public void onCancelClick() {
                            MainActivity.logout(context,false);

                            NIMClient.getService(AuthService.class).logout();
                            // 清空TOKEN信息
                            SharedPreferencesUtil.getInstance(context).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                        }
                    });
                    defaultTitleDialog.show();
                    // The window is resized after show(): full width, wrapped height, centered.
                    Window window = defaultTitleDialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;//可设置dialog的详细参数
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    window.setAttributes(lp);
                    break;
            }
        }
    };
    //打开红包
    private void openRedPacket(final RedPacketAttachment attachment, final IMMessage clicked){
        // The packet id is sent as the request payload, with the stored access token as the header
        // value.
        HttpClient.getInstance(context).postWithHeader2(APIModel.OPEN_RED_PACKET, attachment.getRpId(), SharedPreferencesUtil.getInstance(context).getSP("access_token"), new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String data = response.body().string();
                Gson gson = new Gson();
                Log.d("打开红包",data);
                RedPacketDetailBean redPacketDetailBean = gson.fromJson(data,RedPacketDetailBean.class);
                if (redPacketDetailBean.getErrorCode()==0){
                    // redStatus 2 or 0 counts as opened: the bubble dims, case 2 dismisses the
                    // dialog and opens the detail screen, and the attachment is saved as open.
                    // redStatus 3 only dims the bubble and toasts that the current user cannot
                    // claim the packet; any other redStatus sends nothing.
                    if (redPacketDetailBean.getResults().getRedStatus()==2||redPacketDetailBean.getResults().getRedStatus()==0){
                        // Views are touched on the main thread only, not on this callback's thread.
                        sendView.post(() -> {
                            if (!isReceivedMessage()){
                                sendView.setAlpha(0.6f);
                            }else {
                                revView.setAlpha(0.6f);
                            }
                        });
                        Message message = new Message();
                        message.what = 2;
                        message.obj = attachment.getRpId();
                        handler.sendMessage(message);
                        attachment.setOpen(true);
                        clicked.setAttachment(attachment);
                        NIMClient.getService(MsgService.class).updateIMMessage(clicked);
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(clicked);
                    }else if (redPacketDetailBean.getResults().getRedStatus()==3){
                        // Views are touched on the main thread only, not on this callback's thread.
                        sendView.post(() -> {
                            if (!isReceivedMessage()){
                                sendView.setAlpha(0.6f);
                            }else {
                                revView.setAlpha(0.6f);
                            }
                        });
                        Message message = new Message();
                        message.what = 1;
                        message.obj = "当前用户不可领取改红包";
                        handler.sendMessage(message);
                    }

                }else if (redPacketDetailBean.getErrorCode()==1100902){
                    //Token过期
                    handler.sendEmptyMessage(4);
                }else {
                    // Same error fallback as the detail lookup: the server's errorStr is shown
                    // through case 1.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = redPacketDetailBean.getErrorStr();
                    handler.sendMessage(message);
                }

            }

            @Override
            public void failed(IOException e) {
                // As with the lookup, a failed open only toasts, so pressing the dialog again
                // retries.
                sendView.post(() -> ToastHelper.showToast(context, R.string.network_error));
            }
        });

    }
    @Override
    public int getContentResId() {
        // Layout that holds both the send and receive bubbles found in inflateContentView.
        return R.layout.red_packet_item;
    }



    @Override
    protected int leftBackground() {
        // Both sides return transparent, so the base holder adds no colored bubble behind the red
        // packet layout.
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }
}

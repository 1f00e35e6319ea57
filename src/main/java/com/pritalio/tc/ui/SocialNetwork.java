/*
 * Shows the invite-and-share reward screen. It reads the user, role, server and app identifiers
 * from the launching Intent and fetches the invite data asynchronously. When a successful response
 * arrives, the handler fills in the reward texts, invite count and code. Button clicks then start
 * a Facebook share, a Facebook or LINE invite, or a clipboard copy, each through the
 * SocialNetworkUtil singleton with the stored identifiers and an activity code from the response.
 * The callback, refreshView and onClick share the fields info and content, and a non-null content
 * marks the data as loaded.
 */
package com.pritalio.tc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.socialnetwork.SocialNetworkUtil;
import com.pritalio.socialnetwork.bean.SNWGetFbLineInviteResParams;
import com.pritalio.socialnetwork.execute.PritalioGetFbLineInviteCmd;
import com.pritalio.tc.ui.view.SocialNetworkView;

import java.util.List;

public class SocialNetwork extends Activity implements View.OnClickListener {
    private SocialNetworkView view;
    private String appName;
    private String serverCode;
    private String roleId;
    private String userId;

    /**
     * Parsed response, assigned in the command callback even when the response reports failure, so
     * content, not info, tells whether loading succeeded.
     */
    private SNWGetFbLineInviteResParams info;

    private String recommCode;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PritalioLogUtil.logD("SocialNetwork");
        view = new SocialNetworkView(this) ;
        setContentView(view);
        Intent intent = this.getIntent();
        userId = intent.getStringExtra("userId");
        roleId = intent.getStringExtra("roleId");
        serverCode = intent.getStringExtra("serverCode");
        appName = intent.getStringExtra("appName");

        // The request runs asynchronously, so the views stay at their defaults until the response
        // arrives. The listeners below are attached without waiting for it; onClick ignores all but
        // close until then.
        getInfo();

        view.getCloseIV().setOnClickListener(this);
        view.getFbShareIV().setOnClickListener(this);
        view.getFbInviteIV().setOnClickListener(this);
        view.getCopyInviteCode().setOnClickListener(this);
        view.getLineInviteIV().setOnClickListener(this);
        getWindow().getDecorView().setSystemUiVisibility(6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the SocialNetworkUtil singleton so the share and invite flows
        // it starts from this activity can receive their results; this activity checks no request
        // codes itself.
        SocialNetworkUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void getInfo(){
        PritalioGetFbLineInviteCmd cmd = new PritalioGetFbLineInviteCmd(this, userId, serverCode, roleId);
        cmd.setCallback(new EfunCommandCallBack() {
            @Override
            public void cmdCallBack(EfunCommand efunCommand) {
                // A parse exception or an unsuccessful response sends no message, so the screen
                // keeps its defaults and only the close button responds.
                try {
                    String response = efunCommand.getResponse();
                    info = new SNWGetFbLineInviteResParams(response);
                    if (info.isSuccess()) {
                        // Hands off to the handler instead of touching views here, so refreshView
                        // runs on the thread whose looper the handler was bound to.
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    PritalioLogUtil.logE(e);
                }
            }
        });
        EfunCommandExecute.getInstance().asynExecute(this, cmd);
    }


    /**
     * Created during activity construction with no looper argument, so it uses that thread's
     * looper; any message, whatever its what value, triggers refreshView.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshView();
        }
    };

    /**
     * Builds each reward line by joining the prizes as packageName + "x" + qty, separated by a
     * full-width comma and ended by a full-width period; prizes A with qty 1 and B with qty 2 give
     * "Ax1，Bx2。", and an empty prize list gives an empty string.
     */
    private void refreshView(){
        List<SNWGetFbLineInviteResParams.Prize> prizeList = info.getFbShare().prizeList;
        String reward = "";
        for(int i = 0; i < prizeList.size(); i ++){
            SNWGetFbLineInviteResParams.Prize prize = prizeList.get(i);
            reward += prize.packageName + "x" + prize.qty;
            if (i + 1 < prizeList.size()){
                reward += "，";
            }else{
                reward += "。";
            }
        }

        view.setShareReward(reward);


        // Same joining for the invite prizes; info is set at this point because the handler only
        // gets a message after info was parsed and reported success.
        prizeList = info.getInvite().prizeList;
        reward = "";
        for(int i = 0; i < prizeList.size(); i ++){
            SNWGetFbLineInviteResParams.Prize prize = prizeList.get(i);
            reward += prize.packageName + "x" + prize.qty;
            if (i + 1 < prizeList.size()) {
                reward += "，";
            } else {
                reward += "。";
            }
        }

        view.setInviteReward(reward);
        view.setInviteCount(info.getInviteSuccess());
        view.setInviteCodeTV(info.getRecommCode());

        // This is also the text put on the clipboard by both the Facebook invite and the copy
        // buttons.
        content = info.getContent();
    }

    @Override
    public void onClick(View v) {
        Log.v("pritalio" , "socialnetwork view click");
        // Until the rewards have loaded (content is set last), only the close button acts.
        if (content == null && v != view.getCloseIV()) {
            return;
        }
        if (v == view.getFbShareIV()){
            SocialNetworkUtil.getInstance().share(this, userId, roleId, serverCode, appName, info.getFbShare().activityCode);
        }else if (v == view.getFbInviteIV()){
            // The Facebook invite copies the text first, then waits for the dialog's OK button
            // before launching the invite.
            copyInvitedCodeIntoCopyPaste();
            showFBInvitedDialog();
        }else if (v == view.getCopyInviteCode()) {
            copyInvitedCodeIntoCopyPaste();
            showCopyDownDialog();
        }else if (v == view.getLineInviteIV()){
            Log.v("pritalio" , "line check getLineInviteIV click");
            doLineInvite();
        }else if (v == view.getCloseIV()){
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Puts the response's content text on the clipboard, replacing whatever was there.
     */
    private void copyInvitedCodeIntoCopyPaste(){
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
    }

    /**
     * Only confirms the copy; its OK button just closes the dialog.
     */
    private void showCopyDownDialog(){
        new AlertDialog.Builder(this)
                .setMessage(EfunResourceUtil.findStringByName(this, "recommend_code_copy_done"))
                .setPositiveButton(EfunResourceUtil.findStringByName(this, "oka"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).show();
    }

    /**
     * The invite starts only from the OK button, after the user has seen the instructions;
     * cancelling the dialog skips the invite, though the text stays copied.
     */
    private void showFBInvitedDialog(){
        new AlertDialog.Builder(this)
                .setMessage(EfunResourceUtil.findStringByName(this, "remind_how_to_do_use_recommend"))
                .setPositiveButton(EfunResourceUtil.findStringByName(this, "oka"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SocialNetworkUtil.getInstance().fbInvite(SocialNetwork.this, userId, roleId, serverCode, appName, info.getInvite().activityCode);
                        arg0.dismiss();
                    }
                }).show();

    }

    /**
     * Unlike the Facebook invite, LINE starts at once with the invite activity code and copies
     * nothing.
     */
    private void doLineInvite(){
        SocialNetworkUtil.getInstance().lineInvite(this, userId, roleId, serverCode, appName, info.getInvite().activityCode);
        Log.v("pritalio" , "line check doLineInvite click");

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the system UI flags each time the window regains focus, since returning from a
        // dialog or another app can bring the system bars back.
        if(hasFocus){
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
}

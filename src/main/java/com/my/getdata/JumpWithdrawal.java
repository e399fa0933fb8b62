/*
 * Decides where a withdrawal request leads. It asks the server for the user's account state and
 * checks four flags in a fixed order: hadbindwx, hadbindmobile, txpassword, then smrz. The user is
 * sent to the first unmet step, or, when all four are "1", into WithdrawalActivity for a result.
 * The uid comes from the uid preferences that GetLoginData writes at login; the device id and
 * domain come from Constant.
 */
package com.my.getdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.example.dratanor.Constant;
import com.example.dratanor.Dialog_Withdrawal_Insufficient;
import com.example.dratanor.DialoghintSetingPassword;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.VolleyUtil;
import com.dratanor.activity.CertificationActivity;
import com.dratanor.activity.MobileApproveActivity;
import com.dratanor.activity.SetingWithdrawTWOActivity;
import com.dratanor.activity.WithdrawalActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpWithdrawal {
    /**
     * 获取提现要求数据
     */
    public static void NewLimitWithdraw(final Context mContext) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Log.e("提现条件判断数据 ===", "" + arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject != null) {
                        // All five body fields are read with getString, so if any is missing the
                        // resulting JSONException means nothing is shown to the user.
                        JSONObject json2 = dataObject.getJSONObject("body");
                        String hadbindmobile = json2.getString("hadbindmobile");
                        String hadbindwx = json2.getString("hadbindwx");
                        String txpassword = json2.getString("txpassword");
                        String smrz = json2.getString("smrz");
                        String info = json2.getString("info");
                        // A flag counts as met only when it equals "1"; "0", an empty string or
                        // anything else is unmet. Because of the nesting, a user with no flags set
                        // sees only the hadbindwx dialog, not a list of every missing step.
                        if ("1".equals(hadbindwx)) {
                            if ("1".equals(hadbindmobile)) {
                                if ("1".equals(txpassword)) {
                                    if ("1".equals(smrz)) {
                                        //直接去提现
                                        Intent intent = new Intent(mContext, WithdrawalActivity.class);
                                        // The activity is started for a result with request code
                                        // 2, so the calling activity's onActivityResult receives
                                        // it; mContext must be an Activity here.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        ((Activity) mContext).startActivityForResult(intent, 2);
                                    } else {
                                        //去实名认证
                                        mContext.startActivity(new Intent(mContext, CertificationActivity.class));
                                    }
                                } else {
                                    //去设置安全密码
                                    DialoghintSetingPassword dialog = new DialoghintSetingPassword(mContext, new DialoghintSetingPassword.setonclick() {
                                        @Override
                                        public void setonclick(View v) {
                                            Intent intent = new Intent(mContext, SetingWithdrawTWOActivity.class);
                                            intent.putExtra("type", "设置");
                                            mContext.startActivity(intent);
                                        }
                                    });
                                    dialog.show();
                                }
                            } else {
                                //绑定手机
                                Dialog_Withdrawal_Insufficient dialog = new Dialog_Withdrawal_Insufficient(mContext, "绑定手机", info, new Dialog_Withdrawal_Insufficient.OnClickListener() {
                                    @Override
                                    public void doOpen() {
                                        Intent intent = new Intent(mContext, MobileApproveActivity.class);
                                        intent.putExtra("type", "2");
                                        mContext.startActivity(intent);
                                    }
                                });
                                dialog.show();
                            }
                        } else {
                            //绑定微信
                            Dialog_Withdrawal_Insufficient dialog = new Dialog_Withdrawal_Insufficient(mContext, "绑定微信", info, new Dialog_Withdrawal_Insufficient.OnClickListener() {
                                @Override
                                public void doOpen() {

                                    // Clicking starts the GetWeiXinInfo flow and saves the flag
                                    // MyActivity as true.
                                    GetWeiXinInfo getWeiXinInfo = new GetWeiXinInfo(mContext);
                                    getWeiXinInfo.initWeiXin();
                                    SP_Utils.saveBoolean(mContext, true, "MyActivity");
                                }
                            });
                            dialog.show();
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };

        SharedPreferences sp = mContext.getSharedPreferences("uid", mContext.MODE_PRIVATE);
        // check_uid is empty when no login has stored a uid; openid is read through
        // SP_Utils.readURL.
        String Uid = sp.getString("uid", "");
        Map<String, String> map = new HashMap<>();
        map.put("device_id", Constant.SMI);
        map.put("check_uid", Uid);
        map.put("openid", SP_Utils.readURL(mContext, "openid"));
        VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + Constant.NEW_LIMIT_WITHDRAW, listener, map);
    }

}

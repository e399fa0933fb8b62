/*
 * Restores server settings saved by earlier sessions into Constant. The domain comes from the
 * Domain preferences, keeping the built-in default when none was saved. SMI comes from DEVICID and
 * is empty when absent.
 */
package com.my.getdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.dratanor.Constant;

public class InitSP {
    /**
     * 初始化sp
     */
    public  static void initSP(Context mContext){
//初始化域名
        SharedPreferences spDomain = mContext.getSharedPreferences("Domain", mContext.MODE_PRIVATE);
        Constant.DOMAIN_NAME = spDomain.getString("domain", Constant.DOMAIN_NAME);

        SharedPreferences spsmi = mContext.getSharedPreferences(Constant.ZHUYUMING,Context.MODE_PRIVATE);
        String SMI = spsmi.getString(Constant.DEVICID, "");
        Constant.SMI=SMI;
    }
}

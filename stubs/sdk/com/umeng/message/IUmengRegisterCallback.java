// Stand-in for the old Umeng push SDK: told the device token once the device registers.
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}

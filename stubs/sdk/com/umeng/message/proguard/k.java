// Stand-in for the old Umeng push SDK: holder of its (obfuscated) push error k.e; the stand-in never raises it.
package com.umeng.message.proguard;

public class k {

	public static class e extends RuntimeException {
	}
}

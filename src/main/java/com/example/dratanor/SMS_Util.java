/*
 * Finds a phone number for the contact row a cursor points at, by querying the phone data table
 * for that contact id.
 */
package com.example.dratanor;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * 从选中的联系人取手机号
 */
public class SMS_Util {

	/** cursor 指向联系人那一行；没有号码时为 null */
	public static String getContactPhone(Activity activity, Cursor cursor) {
		int hasPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
		// The cursor passed in must contain the HAS_PHONE_NUMBER and _ID columns.
		if (hasPhone <= 0) {
			return null;
		}
		String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		Cursor phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { contactId }, null);
		if (phones == null) {
			return null;
		}
		String number = null;
		try {
			// If the contact has several numbers, only the first one found is returned. The query
			// cursor is closed on every path.
			if (phones.moveToFirst()) {
				number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
		} finally {
			phones.close();
		}
		return number;
	}
}

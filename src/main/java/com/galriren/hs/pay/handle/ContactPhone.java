package com.galriren.hs.pay.handle;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * 从通讯录选中的联系人读取电话号码
 */
public class ContactPhone {

    /**
     * @param cursor  已移动到所选联系人那一行的联系人 cursor
     * @param context 上下文
     * @return 该联系人的电话号码（有多个时取最后一个）；没有号码时返回 ""
     */
    public static String getContactPhone(Cursor cursor, Context context) {
        String result = "";
        int hasPhoneIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = hasPhoneIndex >= 0 ? cursor.getInt(hasPhoneIndex) : 0;
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                    null, null);
            if (phone != null) {
                int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                while (phone.moveToNext()) {
                    result = phone.getString(index);
                }
                phone.close();
            }
        }
        return result;
    }
}

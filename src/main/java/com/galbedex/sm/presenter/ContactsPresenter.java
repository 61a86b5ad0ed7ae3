package com.galbedex.sm.presenter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.comment.contacts.ContactsCollotion;
import com.galbedex.comment.contacts.ContactsInfo;
import com.galbedex.sm.db.entity.SmContactJson;
import com.galbedex.sm.ui.contract.ContactsView;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录：读手机联系人，按拼音首字母分组，并向服务器取与每个号码的合婚（星座）结果
 */
public class ContactsPresenter extends BasePresenter<ContactsView> {
    private List<ContactsInfo> contacts;
    private List<ContactsCollotion> contactsCollections;

    public void loadContacts(Context context, int userId, long phone) {
        contacts = readContacts(context);
        contactsCollections = group(contacts);
        if (contacts.isEmpty()) {
            if (getView() != null) getView().onContactsDataResult(contactsCollections);
            return;
        }
        StringBuilder mobiles = new StringBuilder();
        for (ContactsInfo info : contacts) {
            if (mobiles.length() > 0) mobiles.append(',');
            mobiles.append(info.getNumber());
        }
        HttpManager.getPostModelImpl().getHoroscopeWithPhone(userId, phone, mobiles.toString(), 1, new ResultUICallback<List<SmContactJson>>(getView()) {
            @Override
            public void onNext(List<SmContactJson> list) {
                super.onNext(list);
                for (SmContactJson json : list) {
                    for (ContactsInfo info : contacts) {
                        if (TextUtils.equals(info.getNumber(), json.getPhone())) info.setContent(json.getContent());
                    }
                }
                if (getView() != null) getView().onContactsDataResult(contactsCollections);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (getView() != null) getView().onContactsDataResult(contactsCollections);
            }
        }.unShowDefaultMessage());
    }

    public List<ContactsInfo> getContacts() {
        return contacts;
    }

    public List<ContactsCollotion> getContactsCollections() {
        return contactsCollections;
    }

    private static List<ContactsInfo> readContacts(Context context) {
        List<ContactsInfo> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) return list;
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) continue;
                number = number.replaceAll("[^0-9]", "");
                if (TextUtils.isEmpty(name)) name = number;
                list.add(new ContactsInfo(name, number, toPinyin(name)));
            }
        } finally {
            cursor.close();
        }
        Collections.sort(list, new Comparator<ContactsInfo>() {
            @Override
            public int compare(ContactsInfo a, ContactsInfo b) {
                return sortKey(a).compareTo(sortKey(b)) != 0 ? sortKey(a).compareTo(sortKey(b)) : a.getNamePinyin().compareTo(b.getNamePinyin());
            }
        });
        return list;
    }

    /**
     * 每个首字母一个只有字母的标题组，后面跟该字母的联系人组
     */
    private static List<ContactsCollotion> group(List<ContactsInfo> list) {
        List<ContactsCollotion> result = new ArrayList<>();
        ContactsCollotion current = null;
        for (ContactsInfo info : list) {
            String key = sortKey(info);
            if (current == null || !key.equals(current.getSortKey())) {
                ContactsCollotion tip = new ContactsCollotion(key);
                tip.setData(null);
                result.add(tip);
                current = new ContactsCollotion(key);
                result.add(current);
            }
            current.getData().add(info);
        }
        return result;
    }

    private static String sortKey(ContactsInfo info) {
        String pinyin = info.getNamePinyin();
        char c = TextUtils.isEmpty(pinyin) ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static String toPinyin(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            } catch (Exception ignored) {
            }
            sb.append(pinyins != null && pinyins.length > 0 ? pinyins[0].replaceAll("[0-9]", "") : String.valueOf(c).toLowerCase());
        }
        return sb.toString();
    }
}

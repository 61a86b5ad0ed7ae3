package com.galbedex.comment.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts filed under one sort key (an initial letter) in the contacts list.
 */
public class ContactsCollotion {

    private final String sortKey;
    private List<ContactsInfo> data = new ArrayList<>();

    public ContactsCollotion(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortKey() {
        return sortKey;
    }

    public List<ContactsInfo> getData() {
        return data;
    }

    public void setData(List<ContactsInfo> data) {
        this.data = data;
    }
}

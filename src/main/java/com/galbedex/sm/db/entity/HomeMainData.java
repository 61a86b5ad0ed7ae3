/*
 * Groups five lists, each with a different element type, under the positional names first, second,
 * thrid, four and five.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class HomeMainData implements Serializable {
    /**
     * These fields have no access modifier, so other classes in this package can read or replace
     * them without going through the accessors. Serializing an instance also serializes each
     * list's elements, so every element type must be Serializable.
     */
    List<Smmaintip> first;
    List<SmMasterType> second;
    List<TotalRank> thrid;
    List<UserAppraiseJson> four;
    List<SmPayTest> five;

    public List<Smmaintip> getFirst() {
        return first;
    }

    public void setFirst(List<Smmaintip> first) {
        this.first = first;
    }

    public List<SmMasterType> getSecond() {
        return second;
    }

    public void setSecond(List<SmMasterType> second) {
        this.second = second;
    }

    public List<TotalRank> getThrid() {
        return thrid;
    }

    public void setThrid(List<TotalRank> thrid) {
        this.thrid = thrid;
    }

    public List<UserAppraiseJson> getFour() {
        return four;
    }

    public void setFour(List<UserAppraiseJson> four) {
        this.four = four;
    }

    public List<SmPayTest> getFive() {
        return five;
    }

    public void setFive(List<SmPayTest> five) {
        this.five = five;
    }
}

package com.galbedex.sm.gps;

import com.google.gson.annotations.SerializedName;

/**
 * The map service's reverse-geocoding answer: a status ("OK") and the address found.
 */
public class BaiDuMap {

    private String status;
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("formatted_address")
        private String addressDes;

        public String getAddressDes() {
            return addressDes;
        }
    }
}

/*
 * Preloads a picker builder with provinces and their city rows from resources, passing no third
 * level so only two wheels show.
 */
package com.jalvatra.datapicker.view;

import android.content.Context;

import com.jalvatra.datapicker.util.CityPickUtil;

public class CityPickerDialogBuilder extends DataPickerDialog.Builder {

    public CityPickerDialogBuilder(Context context) {
        super(context);
        String[] countryProvinces = CityPickUtil.getCountryProvinces(context);
        String[][] citiesByProvinces = CityPickUtil.getCitiesByProvinces(context, countryProvinces);
        setData(countryProvinces, citiesByProvinces, null);
    }
}

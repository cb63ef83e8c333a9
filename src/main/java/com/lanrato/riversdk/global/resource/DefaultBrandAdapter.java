package com.lanrato.riversdk.global.resource;

import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.DeviceUtils;
import com.lanrato.riversdk.core.model.e;

public class DefaultBrandAdapter extends BrandAdapter {
    @Override
    public String getBrandName() {
        return "37games";
    }

    /**
     * Falls back to DeviceUtils.getBrand() only when the first source gives null or an empty string.
     */
    protected String resolveBrandName() {
        String brand = e.n().o();
        if (TextUtils.isEmpty(brand)) {
            brand = DeviceUtils.getBrand();
        }
        return brand;
    }
}

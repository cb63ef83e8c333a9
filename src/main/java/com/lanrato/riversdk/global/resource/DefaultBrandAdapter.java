package com.lanrato.riversdk.global.resource;

import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.DeviceUtils;
import com.lanrato.riversdk.core.model.SDKInformation;

public class DefaultBrandAdapter extends BrandAdapter {
    @Override
    public String getBrandName() {
        return "37games";
    }

    /**
     * Falls back to DeviceUtils.getBrand() only when the first source gives null or an empty string.
     */
    protected String resolveBrandName() {
        String brand = SDKInformation.getInstance().getBrand();
        if (TextUtils.isEmpty(brand)) {
            brand = DeviceUtils.getBrand();
        }
        return brand;
    }
}

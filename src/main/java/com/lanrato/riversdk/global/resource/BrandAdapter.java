package com.lanrato.riversdk.global.resource;

/**
 * 品牌
 */
public abstract class BrandAdapter extends ResourceStrategy {

    /**
     * 获取品牌名称
     */
    public abstract String getBrandName();
}

/*
 * Base for the resource strategies: gives IServices a no-op init and the shared name
 * ResourceStrategy, which the subclasses shown here keep.
 */
package com.lanrato.riversdk.global.resource;

import android.content.Context;

import com.lanrato.riversdk.router.template.IServices;

/**
 * 各项资源适配策略的父类
 */
public abstract class ResourceStrategy implements IServices {

    @Override
    public void init(Context context) {

    }

    @Override
    public String getName() {
        return "ResourceStrategy";
    }
}

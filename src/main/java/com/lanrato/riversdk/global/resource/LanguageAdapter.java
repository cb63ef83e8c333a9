/*
 * Language strategy: subclasses turn a pureLanguage int into the language value to use.
 */
package com.lanrato.riversdk.global.resource;

/**
 * 语言
 */
public abstract class LanguageAdapter extends ResourceStrategy {

    public abstract int resolveLanguage(int pureLanguage);
}

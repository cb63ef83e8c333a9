package com.lanrato.riversdk.global.model;

/**
 * One platform's entry in {@link BindInfo#bind_info}; nothing in the SDK reads its fields.
 */
public class PlatBindInfo {
}

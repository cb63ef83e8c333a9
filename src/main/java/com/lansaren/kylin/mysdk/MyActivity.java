/*
 * Declares an empty subclass of UnityPlayerActivity that adds no behavior.
 */
package com.lansaren.kylin.mysdk;

public class MyActivity extends UnityPlayerActivity {}

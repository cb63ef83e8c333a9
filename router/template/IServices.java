package com.lanrato.riversdk.router.template;
public interface IServices { void init(android.content.Context c); String getName(); }

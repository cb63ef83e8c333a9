package com.lanrato.riversdk.router.template;

/** A service of the component router: set up with a context, known by its name. */
public interface IServices { void init(android.content.Context c); String getName(); }

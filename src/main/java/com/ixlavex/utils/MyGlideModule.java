/*
 * An empty subclass of Glide's AppGlideModule that adds no options of its own.
 */
package com.ixlavex.utils;

public class MyGlideModule extends com.bumptech.glide.module.AppGlideModule {
}

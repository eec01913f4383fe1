/*
 * Realm-stored set of four image URL strings, url plus sUrl, mUrl and lUrl, each read and written
 * through its realmGet$/realmSet$ proxy-interface pair; a managed proxy subclass overrides these
 * pairs to work on the stored values.
 */
package com.ixlavex.bean;

import io.realm.RealmObject;
import io.realm.com_ixlavex_bean_PictureSpecRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class PictureSpec extends RealmObject implements com_ixlavex_bean_PictureSpecRealmProxyInterface {

    public String url;
    public String sUrl;
    public String mUrl;
    public String lUrl;

    /**
     * Only when Realm creates a managed proxy subclass is its object context injected here; a
     * plain new instance skips it.
     */
    public PictureSpec()
    {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public String realmGet$sUrl() {
        return sUrl;
    }

    @Override
    public void realmSet$sUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    @Override
    public String realmGet$mUrl() {
        return mUrl;
    }

    @Override
    public void realmSet$mUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public String realmGet$lUrl() {
        return lUrl;
    }

    @Override
    public void realmSet$lUrl(String lUrl) {
        this.lUrl = lUrl;
    }
}

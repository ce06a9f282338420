/*
 * STAND-IN for org.cyvirix.sysad.lib.AdLoaderFactory, the in-house ad loader library, which is
 * not rebuilt here. The stand-in ad views hold nothing, so clearing them does nothing.
 */
package org.cyvirix.sysad.lib;

public class AdLoaderFactory {

    private static final AdLoader defaultAdLoader = new AdLoader();

    public static AdLoader getDefaultAdLoader() {
        return defaultAdLoader;
    }

    public static class AdLoader {

        public void clearAdView() {
        }
    }
}

package org.cyvirix.lib.onlineImage;

/**
 * The loader of org.cyvirix.lib.net.onlineImag under this package's name, for the
 * ImageButtonOnLine copy here. AsyncImageLoader.ImageCallback is the inherited interface.
 */
public class AsyncImageLoader extends org.cyvirix.lib.net.onlineImag.AsyncImageLoader {
}

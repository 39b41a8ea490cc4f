package com.vivo.sp.context;

import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the super process's own ProxyContextImpl, which ProxyContextSDK loads from the
 * package com.vivo.sps. It records the contexts whose crashes it handles and the context holders
 * it proxies.
 */
public class ProxyContextImpl {
    public static final List<Context> crashContexts = new ArrayList<>();
    public static final List<Object> proxiedHolders = new ArrayList<>();

    static void initCrash(Context context) {
        crashContexts.add(context);
    }

    /** A context wrapper or a content provider can be proxied; anything else cannot. */
    static boolean proxyContext(Object holder) {
        if (holder instanceof ContextWrapper || holder instanceof ContentProvider) {
            proxiedHolders.add(holder);
            return true;
        }
        return false;
    }
}

package com.ucweb.union.base.startup;

import android.content.Context;

/**
 * A part of the SDK that the launcher starts.
 */
public interface SdkModule {
    void start(Context context);
}

/*
 * A ConnectionListener with no overrides; the private constructor makes INSTANCE its only object.
 */
package com.norrevik.ipospackage.fragment;

import app.adapter2.ConnectionViewHolder;

public final class DefaultCallback implements ConnectionViewHolder.ConnectionListener  {
    public static final DefaultCallback INSTANCE = new DefaultCallback();

    private DefaultCallback() {
    }
}

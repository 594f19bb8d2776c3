package com.kaopiz.kprogresshud;

public final class g_2 {
    /**
     * Resource ids must match those the packaged resources were built with.
     */
    public static final int background = 0x7f0a006c;

    public static final int container = 0x7f0a00c3;

    public static final int details_label = 0x7f0a010b;

    public static final int label = 0x7f0a01b3;
}

package com.kaopiz.kprogresshud;

public final class e_2 {
    /**
     * Resource ids must match those the packaged resources were built with.
     */
    public static final int kprogresshud_default_color = 0x7f0600af;

    public static final int kprogresshud_grey_color = 0x7f0600b0;
}

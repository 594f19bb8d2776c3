package com.kaopiz.kprogresshud;

public final class f_2 {
    /**
     * Resource id must match the one the packaged resources were built with.
     */
    public static final int kprogresshud_spinner = 0x7f0800e8;
}

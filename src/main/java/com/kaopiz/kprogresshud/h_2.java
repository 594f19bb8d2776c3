package com.kaopiz.kprogresshud;

public final class h_2 {
    /**
     * Resource id must match the one the packaged resources were built with.
     */
    public static final int kprogresshud_hud = 0x7f0d0077;
}

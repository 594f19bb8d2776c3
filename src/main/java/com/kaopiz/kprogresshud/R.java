package com.kaopiz.kprogresshud;

public final class R {
    public static final class color {
        /**
         * Resource ids must match those the packaged resources were built with.
         */
        public static final int kprogresshud_default_color = 0x7f0600af;

        public static final int kprogresshud_grey_color = 0x7f0600b0;
    }

    public static final class drawable {
        /**
         * Resource id must match the one the packaged resources were built with.
         */
        public static final int kprogresshud_spinner = 0x7f0800e8;
    }

    public static final class id {
        /**
         * Resource ids must match those the packaged resources were built with.
         */
        public static final int background = 0x7f0a006c;

        public static final int container = 0x7f0a00c3;

        public static final int details_label = 0x7f0a010b;

        public static final int label = 0x7f0a01b3;
    }

    public static final class layout {
        /**
         * Resource id must match the one the packaged resources were built with.
         */
        public static final int kprogresshud_hud = 0x7f0d0077;
    }
}

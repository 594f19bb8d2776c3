package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KProgressHUD {
    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    // context the HUD is shown in
    private Context e;
    // maximum progress of a determinate indicator
    private int f;
    // corner radius of the background
    private float d;
    // delay before showing, in milliseconds
    private int h;
    // set once the HUD has been dismissed
    private boolean j;
    // dim amount behind the HUD
    private float b_3;
    // background color
    private int c;
    // posts the delayed show
    private Handler i;
    // animation speed of an indeterminate indicator
    private int g;
    // the HUD dialog
    private c_2 a;


    public KProgressHUD(Context context) {
        this.e = context;
        // The dialog must exist before setStyle() below, which hands the indicator view to it.
        this.a = new c_2(context);
        this.b_3 = 0;
        this.c = context.getResources().getColor(R.color.kprogresshud_default_color);
        this.f = 1;
        this.d = 10;
        this.h = 0;
        this.j = false;
        // normal speed
        this.g = 1;
        setStyle(Style.SPIN_INDETERMINATE);
    }


    public static KProgressHUD create(Context context){
        return new KProgressHUD(context);
    }


    /**
     * Dismiss the dialog
     */
    public void dismiss() {
        // Set first so that a show still pending on the handler sees it and does nothing.
        j = true;
        // The context is cast to Activity, so a HUD built from any other Context fails here with
        // ClassCastException.
        if (e != null && !((Activity) e).isFinishing() && a != null && a.isShowing()) {
            a.dismiss();
        }

        if (i != null) {
            i.removeCallbacksAndMessages(null);
            i = null;
        }
    }

    public boolean isShowing() {
        return a != null && a.isShowing();
    }


    /**
     * Specify the dim area around the HUD
     *
     * @param dimAmount May take a value between 0 and 1.
     *                  - A value of 0 means the dimming effect is disabled.
     * @return current instance
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        // Values outside 0..1 are ignored and the previous amount is kept. The amount is read only
        // when the dialog is created, so set it before the first show.
        if (dimAmount >= 0 && dimAmount <= 1) {
            this.b_3 = dimAmount;
        }
        return this;
    }


    /**
     * Specify the HUD style
     *
     * @param style One of {@link KProgressHUD.Style} values
     * @return current instance
     */
    public KProgressHUD setStyle(Style style) {
        View view = null;
        // A null style throws NullPointerException here. The default branch leaves view null, and
        // the dialog ignores that.
        switch (style) {
            case SPIN_INDETERMINATE:
                view = new SpinView(e);
                break;
            case PIE_DETERMINATE:
                view = new PieView(e);
                break;
            case ANNULAR_DETERMINATE:
                view = new AnnularView(e);
                break;
            case BAR_DETERMINATE:
                view = new BarView(e);
                break;
            default:
                break;
        }
        this.a.e(view);
        return this;
    }

    /**
     * Display the progress HUD
     *
     * @return current instance
     */
    public KProgressHUD show() {
        // Does nothing while already showing. Otherwise it clears the dismissed flag, so the HUD
        // can be shown again after dismiss().
        if (!isShowing()) {
            j = false;
            if (h == 0) {
                a.show();
            } else {
                // Uses the calling thread's looper, so call this from a thread that has one. The
                // show runs after h milliseconds only if dismiss() was not called in the meantime.
                i = new Handler();
                i.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (a != null && !j) {
                            a.show();
                        }
                    }
                }, h);
            }
        }
        return this;
    }

    /**
     * A dialog showing a progress indicator and an optional text message or label.
     */
    private class c_2 extends Dialog {
        // label text color
        private int m = Color.WHITE;
        // details text color
        private int n = Color.WHITE;

        // background layout
        private BackgroundLayout j;
        // container of the indicator view
        private FrameLayout i;

        // label and details text views
        private TextView e;
        private TextView f;

        // indicator view, if it is indeterminate or determinate
        private Determinate b_3;
        private Indeterminate c;

        // label and details texts
        private String g;
        private String h;

        // background width and height
        private int k;
        private int l;

        // indicator view
        private View d;


        public c_2(Context context) {
            super(context);
        }

        /**
         * Adds the content to the appropriate container FrameLayout.
         */
        private void a(View v) {
            if (v == null) return;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            i.addView(v, lp);
        }

        /**
         * Runs from onCreate after setContentView, because the views exist only then. It applies
         * the texts, colors and indicator stored before creation.
         */
        private void b() {
            j = (BackgroundLayout) findViewById(R.id.background);
            j.setBaseColor(KProgressHUD.this.c);
            j.setCornerRadius(KProgressHUD.this.d);

            // The size is applied only when a width was set. Zero keeps the layout's own size.
            if (k != 0) {
                f();
            }

            i = (FrameLayout) findViewById(R.id.container);
            a(d);

            if (this.b_3 != null) {
                this.b_3.setMax(KProgressHUD.this.g);
            }

            if (this.c != null) {
                this.c.setAnimationSpeed(KProgressHUD.this.f);
            }

            e = (TextView) findViewById(R.id.label);
            d(g, m);
            f = (TextView) findViewById(R.id.details_label);
            c(h, n);


        }

        /**
         * Updates the width and height of the background layout, according to the width and height
         * values.
         */
        private void f() {
            ViewGroup.LayoutParams params = j.getLayoutParams();

            params.width = Helper.dpToPixel(k, getContext());
            params.height = Helper.dpToPixel(l, getContext());

            j.setLayoutParams(params);
        }

        /**
         * Text and color are stored even before the views exist, so b() can apply them later. Null
         * text hides the view.
         */
        public void c(String detailsText, int detailsColor) {
            this.h = detailsText;
            this.n = detailsColor;

            if (this.f != null) {
                if (detailsText != null) {
                    f.setText(detailsText);
                    f.setTextColor(detailsColor);
                    f.setVisibility(View.VISIBLE);
                } else {
                    f.setVisibility(View.GONE);
                }
            }
        }

        public void d(String labelText, int labelColor) {
            this.g = labelText;
            this.m = labelColor;

            if (this.e != null) {
                if (labelText != null) {
                    e.setText(labelText);
                    e.setTextColor(labelColor);
                    e.setVisibility(View.VISIBLE);
                } else {
                    e.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A null view is ignored. While showing, the container is refilled at once. Otherwise b()
         * adds d when the dialog is created.
         */
        public void e(View view) {
            if (view != null) {
                if (view instanceof Determinate) {
                    this.b_3 = (Determinate) view;
                }
                if (view instanceof Indeterminate) {
                    this.c = (Indeterminate) view;
                }
                this.d = view;
                if (isShowing()) {
                    i.removeAllViews();
                    a(view);
                }
            }
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.kprogresshud_hud);

            Window window = this.getWindow();
            // With a transparent window only the BackgroundLayout color shows. FLAG_DIM_BEHIND is
            // needed for dimAmount to apply, and 0 gives no dimming.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = KProgressHUD.this.b_3;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);

            // Outside touches do not dismiss the HUD. The back key is not blocked here.
            setCanceledOnTouchOutside(false);

            b();
        }


    }
}

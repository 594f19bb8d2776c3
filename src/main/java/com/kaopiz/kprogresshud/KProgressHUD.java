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
    private Context context;
    // maximum progress of a determinate indicator
    private int maxProgress;
    // corner radius of the background
    private float cornerRadius;
    // delay before showing, in milliseconds
    private int graceTimeMs;
    // set once the HUD has been dismissed
    private boolean finished;
    // dim amount behind the HUD
    private float dimAmount;
    // background color
    private int windowColor;
    // posts the delayed show
    private Handler graceTimer;
    // animation speed of an indeterminate indicator
    private int animateSpeed;
    // the HUD dialog
    private ProgressDialog progressDialog;


    public KProgressHUD(Context context) {
        this.context = context;
        // The dialog must exist before setStyle() below, which hands the indicator view to it.
        this.progressDialog = new ProgressDialog(context);
        this.dimAmount = 0;
        this.windowColor = context.getResources().getColor(R.color.kprogresshud_default_color);
        this.maxProgress = 1;
        this.cornerRadius = 10;
        this.graceTimeMs = 0;
        this.finished = false;
        // normal speed
        this.animateSpeed = 1;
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
        finished = true;
        // The context is cast to Activity, so a HUD built from any other Context fails here with
        // ClassCastException.
        if (context != null && !((Activity) context).isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (graceTimer != null) {
            graceTimer.removeCallbacksAndMessages(null);
            graceTimer = null;
        }
    }

    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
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
            this.dimAmount = dimAmount;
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
                view = new SpinView(context);
                break;
            case PIE_DETERMINATE:
                view = new PieView(context);
                break;
            case ANNULAR_DETERMINATE:
                view = new AnnularView(context);
                break;
            case BAR_DETERMINATE:
                view = new BarView(context);
                break;
            default:
                break;
        }
        this.progressDialog.setView(view);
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
            finished = false;
            if (graceTimeMs == 0) {
                progressDialog.show();
            } else {
                // Uses the calling thread's looper, so call this from a thread that has one. The
                // show runs after graceTimeMs milliseconds only if dismiss() was not called in the meantime.
                graceTimer = new Handler();
                graceTimer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && !finished) {
                            progressDialog.show();
                        }
                    }
                }, graceTimeMs);
            }
        }
        return this;
    }

    /**
     * A dialog showing a progress indicator and an optional text message or label.
     */
    private class ProgressDialog extends Dialog {
        // label text color
        private int labelColor = Color.WHITE;
        // details text color
        private int detailsColor = Color.WHITE;

        // background layout
        private BackgroundLayout backgroundLayout;
        // container of the indicator view
        private FrameLayout customViewContainer;

        // label and details text views
        private TextView labelView;
        private TextView detailsView;

        // indicator view, if it is indeterminate or determinate
        private Indeterminate indeterminateView;
        private Determinate determinateView;

        // label and details texts
        private String label;
        private String detailsLabel;

        // background width and height
        private int width;
        private int height;

        // indicator view
        private View view;


        public ProgressDialog(Context context) {
            super(context);
        }

        /**
         * Adds the content to the appropriate container FrameLayout.
         */
        private void addViewToFrame(View v) {
            if (v == null) return;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            customViewContainer.addView(v, lp);
        }

        /**
         * Runs from onCreate after setContentView, because the views exist only then. It applies
         * the texts, colors and indicator stored before creation.
         */
        private void initViews() {
            backgroundLayout = (BackgroundLayout) findViewById(R.id.background);
            backgroundLayout.setBaseColor(KProgressHUD.this.windowColor);
            backgroundLayout.setCornerRadius(KProgressHUD.this.cornerRadius);

            // The size is applied only when a width was set. Zero keeps the layout's own size.
            if (width != 0) {
                updateBackgroundSize();
            }

            customViewContainer = (FrameLayout) findViewById(R.id.container);
            addViewToFrame(view);

            if (this.indeterminateView != null) {
                this.indeterminateView.setAnimationSpeed(KProgressHUD.this.animateSpeed);
            }

            if (this.determinateView != null) {
                this.determinateView.setMax(KProgressHUD.this.maxProgress);
            }

            labelView = (TextView) findViewById(R.id.label);
            setLabel(label, labelColor);
            detailsView = (TextView) findViewById(R.id.details_label);
            setDetailsLabel(detailsLabel, detailsColor);


        }

        /**
         * Updates the width and height of the background layout, according to the width and height
         * values.
         */
        private void updateBackgroundSize() {
            ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();

            params.width = Helper.dpToPixel(width, getContext());
            params.height = Helper.dpToPixel(height, getContext());

            backgroundLayout.setLayoutParams(params);
        }

        /**
         * Text and color are stored even before the views exist, so initViews() can apply them
         * later. Null text hides the view.
         */
        public void setDetailsLabel(String detailsText, int detailsColor) {
            this.detailsLabel = detailsText;
            this.detailsColor = detailsColor;

            if (this.detailsView != null) {
                if (detailsText != null) {
                    detailsView.setText(detailsText);
                    detailsView.setTextColor(detailsColor);
                    detailsView.setVisibility(View.VISIBLE);
                } else {
                    detailsView.setVisibility(View.GONE);
                }
            }
        }

        public void setLabel(String labelText, int labelColor) {
            this.label = labelText;
            this.labelColor = labelColor;

            if (this.labelView != null) {
                if (labelText != null) {
                    labelView.setText(labelText);
                    labelView.setTextColor(labelColor);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A null view is ignored. While showing, the container is refilled at once. Otherwise
         * initViews() adds it when the dialog is created.
         */
        public void setView(View view) {
            if (view != null) {
                if (view instanceof Indeterminate) {
                    this.indeterminateView = (Indeterminate) view;
                }
                if (view instanceof Determinate) {
                    this.determinateView = (Determinate) view;
                }
                this.view = view;
                if (isShowing()) {
                    customViewContainer.removeAllViews();
                    addViewToFrame(view);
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
            layoutParams.dimAmount = KProgressHUD.this.dimAmount;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);

            // Outside touches do not dismiss the HUD. The back key is not blocked here.
            setCanceledOnTouchOutside(false);

            initViews();
        }


    }
}

package com.norrevik.ipospackage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norrevik.ipospackage.R;

import app.model.Notification2;

/**
 * Tap target of a push notification (KEY_DATA = Notification2): shows its title and message, and
 * opens its URL in WebViewActivity when it has one.
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        TextView titleText = findViewById(R.id.notification_title);
        TextView messageText = findViewById(R.id.notification_message);
        Notification2 notification = (Notification2) getIntent().getSerializableExtra("KEY_DATA");
        if (notification == null) {
            finish();
            return;
        }
        titleText.setText(notification.getTitle());
        messageText.setText(notification.getMessage());
        if (notification.hasUrl()) {
            // WebViewActivity reads the URL as the KEY_DATA string extra.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("KEY_DATA", notification.getUrl());
            startActivity(intent);
        }
    }
}

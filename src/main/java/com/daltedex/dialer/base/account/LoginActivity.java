/*
 * Shows the sign-in layout and, when the button is tapped, hands the trimmed phone number to
 * AccountUtil.onLogin and closes.
 */
package com.daltedex.dialer.base.account;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.menu.matrix_cooking.R;

/**
 * Stand-in sign-in screen: takes a phone number and signs in with it.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText phone = findViewById(R.id.login_phone);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phone.getText().toString().trim();
                // Blank or whitespace-only input does nothing and leaves the screen open; no other
                // format check is made.
                if (!TextUtils.isEmpty(number)) {
                    // onLogin is package-private, so this screen has to stay in the account
                    // package.
                    AccountUtil.onLogin(number);
                    finish();
                }
            }
        });
    }
}

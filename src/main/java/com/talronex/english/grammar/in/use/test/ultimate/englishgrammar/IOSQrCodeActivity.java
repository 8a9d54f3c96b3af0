/*
 * Shows the fixed layout for the iOS QR code screen; the activity itself has no other behaviour.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class IOSQrCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ios_qr_code);
    }

}

// Stand-in for com.ocoder.dictionarylibrary (the maker's own library, not served anywhere).
package com.ocoder.dictionarylibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView whose page reports selected words to a TextSelectionListener, the page's
 * JavaScript interface "TextSelection".
 */
public class WebViewBase extends WebView {
    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void putTextSelectionListener(TextSelectionListener listener) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(listener, "TextSelection");
    }
}

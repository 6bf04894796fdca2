/*
 * Sends feedback when the send control is clicked, then closes the form and its keyboard.
 */
package com.dramenia.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.dramenia.core.FeedbackSubmitter;

class SendButtonListener
implements View.OnClickListener {
    final SendFeedback feedbackActivity;

    SendButtonListener(SendFeedback sendFeedback) {
        this.feedbackActivity = sendFeedback;
    }

    @Override
    public void onClick(View v) {
        // Receives the whole activity rather than extracted values, and runs before finish().
        FeedbackSubmitter.submit(this.feedbackActivity);
        // After finishing, the keyboard is hidden through inputView's window token, with flags 0.
        this.feedbackActivity.finish();
        ((InputMethodManager)this.feedbackActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.feedbackActivity.inputView.getWindowToken(), 0);
    }
}

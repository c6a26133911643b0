/*
 * Collects a contact and a description through chained setters; send() then posts them as a form
 * on a new thread and hands the outcome back through a main-looper Handler. The fields are copied
 * into the form body on the calling thread. The listener is read on the main thread just before
 * delivery, so it can be set or replaced after send().
 */
package com.tallavel.livewallpaper.settingcommon.feedback;

import android.os.Handler;
import android.os.Looper;

import com.tallavel.livewallpaper.unit.Constant;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the user's feedback (description and contact) to the feedback endpoint on a worker thread
 * and reports the result to the listener on the main thread.
 */
public class FeedbackOperation {
    /**
     * The feedback endpoint; its host follows the livewallpaper.server setting.
     */
    private static final String FEEDBACK_URL = "https://config.example/feedback";
    /**
     * Milliseconds, applied separately to the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    private OnStatusListener listener;
    private String contact = "";
    private String feedbackContent = "";

    public interface OnStatusListener {
        void onSendFailed(Exception ex);

        void onSendSuccessful();
    }

    public void setListener(OnStatusListener listener) {
        this.listener = listener;
    }

    public FeedbackOperation putContact(String contact) {
        this.contact = contact;
        return this;
    }

    public FeedbackOperation putFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
        return this;
    }

    public void send() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Null values are sent as empty strings; put calls made after this point do not change a
        // send already started.
        final FormBody body = new FormBody.Builder()
                .add("content", feedbackContent == null ? "" : feedbackContent)
                .add("contact", contact == null ? "" : contact)
                .build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Catching Exception, not just IOException, sends any failure of the request, such
                // as an IllegalArgumentException for a malformed URL, to onSendFailed instead of
                // ending the worker thread.
                Exception error = null;
                try {
                    post(Constant.server(FEEDBACK_URL), body);
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the result is dropped silently.
                        if (listener == null) {
                            return;
                        }
                        if (result == null) {
                            listener.onSendSuccessful();
                        } else {
                            listener.onSendFailed(result);
                        }
                    }
                });
            }
        }, "feedback-send").start();
    }

    /**
     * Posts the form; a failed connection or an answer outside 2xx throws.
     */
    private static void post(String url, FormBody body) throws IOException {
        // A new client is built on every send.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
        try {
            if (!response.isSuccessful()) {
                // For example, a 404 answer becomes the IOException "Feedback not accepted: HTTP
                // 404", which reaches onSendFailed.
                throw new IOException("Feedback not accepted: HTTP " + response.code());
            }
        } finally {
            // Closing in finally frees the response's connection whether or not the status check
            // threw.
            response.close();
        }
    }
}

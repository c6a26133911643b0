package com.tallavel.livewallpaper.settingcommon.feedback;

import android.os.Handler;
import android.os.Looper;

import com.tallavel.livewallpaper.unit.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the user's feedback (description and contact) to the feedback endpoint on a worker thread
 * and reports the result to the listener on the main thread.
 */
public class FeedbackOperation {
    /**
     * The feedback endpoint; its host follows the livewallpaper.server setting.
     */
    private static final String FEEDBACK_URL = "https://config.example/feedback";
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
        final String body = "content=" + encode(feedbackContent) + "&contact=" + encode(contact);
        new Thread(new Runnable() {
            @Override
            public void run() {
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
    private static void post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("Feedback not accepted: HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[1024];
                while (in.read(buffer) != -1) {
                    // the answer's body is not used
                }
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

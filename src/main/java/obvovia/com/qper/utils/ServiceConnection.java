/*
 * post and get both go through request. request may show a progress dialog, runs send on a new
 * thread, and posts the outcome to a main-looper handler. There the dialog is dismissed and the
 * listener gets either callback or fail, never both. send chooses the body encoding with hasBitmap
 * and reads the whole reply. When showProgress is true the context must be an Activity, since
 * showProgress casts it. resizeImageForImageView makes no request.
 */
package obvovia.com.qper.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Talks to the server over HttpURLConnection on a background thread and answers on the main
 * thread: callback with the response body, or fail with the error for any I/O failure (an HTTP
 * error status included). A post sends its params as form fields, or as multipart form data
 * when a value is a Bitmap, which goes as a JPEG file part.
 */
public class ServiceConnection {

    public interface CallBackListener {
        void callback(String body);

        void fail(String message);
    }

    Context context;
    /**
     * Bound to the main looper, so listener calls run on the UI thread whatever thread built this
     * object.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public ServiceConnection(Context context) {
        this.context = context;
    }

    public void post(boolean showProgress, String url, Map<String, Object> params, CallBackListener listener) {
        request(showProgress, url, params, listener);
    }

    /**
     * Null params make send skip the body, so the request stays a GET.
     */
    public void get(boolean showProgress, String url, CallBackListener listener) {
        request(showProgress, url, null, listener);
    }

    /**
     * Decodes the image file scaled down by a power of two to about 1024 pixels on its longer
     * side; null when the file is not an image.
     */
    public Bitmap resizeImageForImageView(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles sampleSize while the longer side divided by twice the sample is still at least
        // 1024. For 4000×3000: 4000/2 = 2000 ≥ 1024 gives 2, then 4000/4 = 1000 stops it, decoding
        // at 2000×1500. A 1500-pixel side gives 750 at once and stays at sample 1.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= 1024) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    void request(boolean showProgress, final String url, final Map<String, Object> params, final CallBackListener listener) {
        // Also null while the activity is finishing; the request still runs, just without a
        // dialog.
        final ProgressDialog dialog = showProgress ? showProgress() : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    // fail receives e.toString(), which is the exception's class name followed by
                    // its message.
                    body = send(url, params);
                } catch (IOException e) {
                    error = e.toString();
                }
                // Copied into finals because the inner Runnable can capture only effectively final
                // variables, and body and error are assigned inside the try.
                final String finalBody = body;
                final String finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A dialog whose activity is already destroyed is left alone, because
                        // dismissing a window that is no longer attached throws.
                        if (dialog != null && dialog.isShowing() && !((Activity) context).isDestroyed()) {
                            dialog.dismiss();
                        }
                        // A null error means success; the body is then a string, possibly empty,
                        // never null.
                        if (finalError == null) {
                            listener.callback(finalBody);
                        } else {
                            listener.fail(finalError);
                        }
                    }
                });
            }
        }).start();
    }

    ProgressDialog showProgress() {
        // A finishing activity cannot show a new window, so no dialog is made; request treats null
        // as no dialog.
        if (((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        // Not cancellable, so the user waits until the main-thread runnable in request dismisses
        // it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Without params this is a GET.
     */
    static String send(String url, Map<String, Object> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 30 s to connect and 60 s between reads. Exceeding either raises an IOException,
        // which request turns into fail.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        try {
            if (params != null) {
                // Turning output on makes HttpURLConnection send the request as a POST.
                connection.setDoOutput(true);
                if (hasBitmap(params)) {
                    // Built from the current time; the boundary text must not appear inside any
                    // part.
                    String boundary = "----qper" + System.currentTimeMillis();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    writeMultipart(connection.getOutputStream(), params, boundary);
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    writeForm(connection.getOutputStream(), params);
                }
            }
            // This is where the request is actually sent. A status of 400 or above throws here
            // instead of returning a stream.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decodes as UTF-8 whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on failure too, so the connection is released either way.
            connection.disconnect();
        }
    }

    /**
     * A single Bitmap value anywhere switches the whole request to multipart.
     */
    static boolean hasBitmap(Map<String, Object> params) {
        for (Object value : params.values()) {
            if (value instanceof Bitmap) {
                return true;
            }
        }
        return false;
    }

    static void writeForm(OutputStream out, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // '&' goes before every pair but the first, so {a=1, b="x y"} becomes "a=1&b=x+y".
            // Pairs follow the map's iteration order.
            if (form.length() > 0) {
                form.append('&');
            }
            // String.valueOf turns a null value into the text "null" before encoding.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    static void writeMultipart(OutputStream out, Map<String, Object> params, String boundary) throws IOException {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            if (entry.getValue() instanceof Bitmap) {
                // The file name is the key plus ".jpg", so the key "image" sends image.jpg. The
                // JPEG bytes are written straight into the connection stream at quality 90.
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + entry.getKey() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                ((Bitmap) entry.getValue()).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // Other values are joined as raw text with no encoding; numbers go as their
                // decimal text and null as "null".
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue()).getBytes(StandardCharsets.UTF_8));
            }
            // CRLF closes each part's content before the next boundary line.
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary's trailing "--" marks the end of the body.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.close();
    }
}

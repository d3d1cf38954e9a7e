/*
 * Posts a status bar notification per push, built from the body, title and tap intent in the
 * received bundle. An optional push_image_url picture fills the expanded view. Content and
 * resource URIs are read through the ContentResolver, while http and https images are downloaded
 * once into the cache directory under a hash of the URL, and stale cached pictures are deleted
 * before each download. An optional icon_data payload becomes the large icon. The same id is used
 * every time, so each new push replaces the previous notification.
 */
package common.awssnspush.registration;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NotificationPresenter extends BasePushHandler {
    private static final int NOTIFICATION_ID = 1000;

    public NotificationPresenter(@NonNull Context context) {
        super(context);
    }

    /**
     * 指定されたURIの画像をダウンロードしBitmap形式で返します。
     * 画像サイズがpush__big_picture_widthを超える場合にはサンプリングサイズ
     * を設定し表示を高速化します。
     * @param uri 画像のURI
     * @return Bitmap画像。取得に失敗した場合はnull
     * @throws IOException
     */
    private Bitmap loadBitmap(Uri uri) throws IOException {
        InputStream iS = null;
        try {
            // 最初に一旦、ストリームを取得して画像サイズを読み取ります。
            // このときコンテントデータはキャッシュされます。
            iS = openStream(uri);
            if (iS == null)
                return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(iS, null, options);
            // The bounds pass consumes the stream, so it is closed and the image is opened again
            // for the real decode; for http the reopen reads the file cached by the first
            // download.
            iS.close();

            // 次にキャッシュデータを読み込み、今度はサイズ情報の変更を行いながら
            // 画像データを読み込みます。
            iS = openStream(uri);
            if (iS == null)
                return null;

            int expectedWidth = ResourceUtils.getDimensionResource(context, "push__big_picture_width");
            // If the bounds pass could not read a size, outWidth stays at -1 and the image is
            // decoded at full size.
            if (options.outWidth > expectedWidth) {
                BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                // The division is integer and happens before rounding: a width of 2500 against
                // 1000 gives 2, and the image decodes 1250 pixels wide.
                sampleOptions.inSampleSize = Math.round(options.outWidth / expectedWidth);
                return BitmapFactory.decodeStream(iS, null, sampleOptions);
            } else {
                return BitmapFactory.decodeStream(iS);
            }
        } finally {
            if (iS != null) {
                iS.close();
            }
        }
    }

    private static final String HEX_DIGITS = "0123456789ABCDEF";

    private String toHex(byte[] in) {
        StringBuilder sb = new StringBuilder();
        for (byte b : in) {
            // The byte is widened to int with its sign, so both nibbles are masked to 0..15; the
            // byte 0xA3 becomes "A3".
            sb.append(HEX_DIGITS.charAt((b >>> 4)&0x0F));
            sb.append(HEX_DIGITS.charAt(b&0x0F));
        }
        return sb.toString();
    }

    private static final String PICTURE_CACHE_PREFIX = "Push-PictureImage-";
    private static final long CACHE_MAX_AGE_MS = 60 * 60 * 1000; // [ms]

    private void clearOldCache() {
        File dir = context.getCacheDir();

        // Files last changed more than an hour ago are stale: one written 61 minutes ago is
        // deleted, one written 59 minutes ago is kept.
        final long cutoff = System.currentTimeMillis() - CACHE_MAX_AGE_MS; // [ms]
        File[] oldFiles = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.getName().startsWith(PICTURE_CACHE_PREFIX) && f.lastModified() < cutoff;
            }
        });

        if (oldFiles != null) {
            for (File f : oldFiles) {
                f.delete();
            }
        }
    }

    private String hashUri(Uri uri) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // SHA-1 of the URI text in UTF-8, written as 40 hex characters, gives each URL its own
        // cache file name.
        byte input[] = uri.toString().getBytes("UTF-8");
        digest.update(input, 0, input.length);
        return toHex(digest.digest());
    }

    private InputStream downloadToCache(Uri uri) throws IOException {
        // キャッシュから削除
        clearOldCache();

        URL url = new URL(uri.toString());

        // 要求URLからダウンロードファイル名を算出
        // この部分にマルチスレッド間でのアクセス競合の可能性があります。
        File f = null;
        String fName = PICTURE_CACHE_PREFIX;
        // If hashing throws, the name stays the bare prefix.
        try {
            fName += hashUri(uri);
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        f = new File(context.getCacheDir(), fName);

        // キャッシュに存在しなければ、ダウンロードしてキャッシュへ格納
        if (!f.exists()) {
            // An existing file is used as is, so a picture downloaded within the last hour is not
            // fetched again.
            InputStream iS = null;
            OutputStream oS = null;
            // setFollowRedirects applies to every HttpURLConnection in the process, so the
            // previous value is saved here and restored in finally.
            boolean oldFollowRedirects = HttpURLConnection.getFollowRedirects();
            try {
                HttpURLConnection.setFollowRedirects(true);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setUseCaches(true);
                iS = new BufferedInputStream(con.getInputStream());
                // Any status other than 200 becomes an IOException, which the catch below handles
                // like a failed read.
                if (HttpURLConnection.HTTP_OK != con.getResponseCode())
                    throw new IOException("Request not succeeded. code=" + con.getResponseCode());
                oS = new BufferedOutputStream(new FileOutputStream(f));

                int size = 1024;
                byte[] buffer = new byte[size];
                int length;

                while ((length = iS.read(buffer, 0, buffer.length)) != -1) {
                    oS.write(buffer, 0, length);
                }
            } catch (IOException e) {
                // A broken download is not left in the cache for the next push.
                f.delete();
                throw e;
            } finally {
                HttpURLConnection.setFollowRedirects(oldFollowRedirects);
                if (iS != null) {
                    iS.close();
                }
                if (oS != null) {
                    oS.close();
                }
            }
        }

        return new FileInputStream(f);
    }

    private InputStream openStream(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        InputStream is = null;
        // Scheme matching ignores case; a URI without a scheme, or with any other scheme, throws
        // IOException.
        if ("android.resource".equalsIgnoreCase(scheme) || "content".equalsIgnoreCase(scheme)) {
            is = context.getContentResolver().openInputStream(uri);
        } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            is = downloadToCache(uri);
        } else {
            throw new IOException("Unsupported scheme:" + scheme);
        }

        return is;
    }

    private void applyBigPicture(Bundle data, NotificationCompat.Builder builder) {
        // The big picture is only tried from API 16 on; older devices get the plain notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String url = data.getString("push_image_url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    try {
                        // Any failure while loading or decoding, including an unsupported scheme
                        // or an HTTP error, drops the picture and keeps the plain notification.
                        Bitmap bitmap = loadBitmap(uri);
                        if (bitmap != null) {
                            String summaryText = data.getString("body");
                            CharSequence title = getTitle(data);
                            builder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(bitmap)
                                    .setBigContentTitle(title)
                                    .setSummaryText(summaryText));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 指定されたbundleから、指定されたキーを持つバイト列データを取り出します。
     * 取り出しに失敗すればnullを返します。
     * @param bundle 対象のbundle
     * @param key キー
     * @return バイト列。取り出せない場合はnull
     */
    private byte[] getBytesExtra(Bundle bundle, String key) {
        Object fromWire = bundle.get(key);
        if (fromWire == null) {
            return null;
        }

        if (fromWire instanceof byte[]) {
            return (byte[]) fromWire;
        }

        // A string value is taken as Base64; malformed text makes decode throw, and the result is
        // null.
        if (fromWire instanceof String) {
            try {
                return Base64.decode((String) fromWire, Base64.DEFAULT);
            } catch (RuntimeException e) {
                return null;
            }
        }

        return null;
    }

    private int getSmallIconRes(Bundle data) {
        // Always the app's launcher icon; the push data does not affect it.
        return context.getApplicationInfo().icon;
    }

    public void show(Bundle data) {
        Intent contentIntent = getContentIntent(data);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras, so the tap target follows the latest push.
        PendingIntent pending = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String body = data.getString("body");
        CharSequence title = getTitle(data);
        String ticker = ResourceUtils.getStringResource(context, "push__message_received");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(getSmallIconRes(data))
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pending);

        applyBigPicture(data, builder);

        Bitmap iconBitmap = null;
        byte[] rawIcon = getBytesExtra(data, "icon_data");
        if (rawIcon != null) {
            // decodeByteArray returns null for bytes that are not an image, which leaves the
            // notification without a large icon.
            iconBitmap = BitmapFactory.decodeByteArray(rawIcon, 0, rawIcon.length);
        }

        Notification n;
        // GINGERBREAD_MR1 is API 10, so API 11 and later use the builder's large icon, while older
        // releases put the bitmap into the built notification's content view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (iconBitmap != null)
                builder.setLargeIcon(iconBitmap);
            n = builder.build();
        } else {
            n = builder.build();
            if (iconBitmap != null) {
                int resId = ResourceUtils.findSystemResourceId("id", "icon");
                // If the platform has no system icon id, the bitmap is unused and is recycled at
                // once.
                if (resId > 0) {
                    n.contentView.setImageViewBitmap(resId, iconBitmap);
                } else {
                    iconBitmap.recycle();
                }
            }
        }

        NotificationManagerCompat nmc = NotificationManagerCompat.from(context);
        nmc.notify(NOTIFICATION_ID, n);
    }
}

/*
 * Static helpers shared across the app: the first-run consent dialog and activation, quiet
 * closing and reading of streams, bitmap blobs, the text and URL rules of the search box, the
 * keyboard, launching activities, the widget value store kept in the "widgetInfo" file, and
 * network and device identity.
 */
package com.baidu.searchbox.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.searchbox_gionee.R;
import com.baidu.searchbox.net.HttpExecutor;
import com.baidu.searchbox.net.NetHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public final class CursorUtils {
    /**
     * State of the consent dialog's "do not ask again" box; the Flag*Listeners write it and
     * activate reads it. The box starts checked.
     */
    public static boolean checked = true;

    private static final String PREFS_NAME = "searchbox_settings";
    private static final String KEY_CONSENT = "user_consent";
    private static final String KEY_UUID = "uuid";
    private static final String WIDGET_INFO_FILE = "widgetInfo";
    private static final String WIDGET_CATEGORY_PREFIX = "com.baidu.searchbox.category.";
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");

    /**
     * Consent given in this process while the box was unchecked: the dialog is not shown again
     * until the next start.
     */
    private static boolean sessionConsent = false;

    private CursorUtils() {
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- consent and activation ----

    public static boolean needsUserConsent(Context context) {
        return !sessionConsent && !getPrefs(context).getBoolean(KEY_CONSENT, false);
    }

    /**
     * The first-run notice: OK gives consent and activates, the other button closes the screen.
     * The box decides whether the answer is remembered across starts.
     */
    public static AlertDialog showConsentDialog(Activity activity) {
        CheckBox box = new CheckBox(activity);
        box.setText(R.string.consent_remember);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(new FlagCheckedListener());
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setView(box)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new ActivateOnClickListener(activity))
                .setNegativeButton(android.R.string.cancel, new ExitActivityClickListener(activity))
                .create();
        dialog.show();
        return dialog;
    }

    public static void activate(Context context) {
        sessionConsent = true;
        if (checked) {
            getPrefs(context).edit().putBoolean(KEY_CONSENT, true).commit();
        }
        SearchParams.getInstance(context).activate(context);
    }

    /**
     * Called once a prompt has been answered: the consent box goes back to its initial state for
     * the next prompt.
     */
    public static void resetSettings(Context context) {
        checked = true;
    }

    // ---- streams ----

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Reads the whole stream as UTF-8; never null (empty for a null stream or a read error). The
     * stream is left open for its owner to close.
     */
    public static String streamToString(InputStream in) {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    // ---- bitmaps ----

    /**
     * PNG bytes of the bitmap; an empty array for none, so the length can always be written.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        byte[] bytes = toBlob(bitmap);
        return bytes == null ? new byte[0] : bytes;
    }

    /**
     * PNG bytes of the bitmap for a BLOB column; null for none.
     */
    public static byte[] toBlob(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // ---- text and URLs ----

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Display text of a suggestion: never null, line breaks and runs of white space become one
     * space, and the ends are trimmed.
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", " ").trim();
    }

    /**
     * Turns full-width input (as Chinese input methods type it) into ASCII, so that
     * "ｗｗｗ．ｅｘａｍｐｌｅ．ｃｏｍ" or "www。example。com" reads as a web address; null gives "".
     */
    public static String normalizeInput(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\uff01' && c <= '\uff5e') {
                c = (char) (c - 0xfee0);
            } else if (c == '\u3000') {
                c = ' ';
            } else if (c == '\u3002') {
                c = '.';
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * True for text the box should open rather than search: no white space, and either a scheme
     * ("http://", "ftp://", ...) or a web address such as "www.example.com" or "m.example.com/s".
     */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text) || text.matches(".*\\s.*")) {
            return false;
        }
        return SCHEME.matcher(text).matches() || Patterns.WEB_URL.matcher(text).matches();
    }

    /**
     * The address to open for typed text: kept when it has a scheme, else given "http://".
     */
    public static String formatQuery(String text) {
        if (text == null) {
            return null;
        }
        if (SCHEME.matcher(text).matches()) {
            return text;
        }
        return "http://" + text;
    }

    /**
     * Digits with an optional leading "+", at least three of them; spaces, dashes, dots and
     * brackets between them are allowed.
     */
    public static boolean isPhoneNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return text.replaceAll("[\\s\\-().]", "").matches("\\+?\\d{3,}");
    }

    /**
     * A byte count for display: "512B", "2.0K", "3.5M", "1.2G".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"K", "M", "G"};
        double value = size;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /**
     * The raw (still encoded) value of a query parameter, or null when the URL has none.
     */
    public static String getQueryValue(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        for (String item : query.split("&")) {
            int eq = item.indexOf('=');
            String key = eq < 0 ? item : item.substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : item.substring(eq + 1);
            }
        }
        return null;
    }

    /**
     * The value of key in text made of items split by itemSep, each "key kvSep value"; e.g.
     * ("a@1,cuid@X", "cuid", "@", ",") gives "X". Null when the key is absent.
     */
    public static String getKeyValue(String text, String key, String kvSep, String itemSep) {
        if (text == null || key == null) {
            return null;
        }
        for (String item : text.split(Pattern.quote(itemSep))) {
            int sep = item.indexOf(kvSep);
            if (sep >= 0 && item.substring(0, sep).equals(key)) {
                return item.substring(sep + kvSep.length());
            }
        }
        return null;
    }

    /**
     * Percent-encodes the characters a URI may not hold (spaces, '|', non-ASCII, ...) so the URL
     * can be handed to a request; existing escapes and reserved characters stay.
     */
    public static String processUrl(String url) {
        if (url == null) {
            return null;
        }
        String allowed = "-._~:/?#[]@!$&'()*+,;=%";
        StringBuilder sb = new StringBuilder(url.length());
        byte[] bytes;
        try {
            bytes = url.getBytes("UTF-8");
        } catch (IOException e) {
            return url;
        }
        for (byte b : bytes) {
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c < 0x80 && allowed.indexOf(c) >= 0)) {
                sb.append((char) c);
            } else {
                sb.append('%').append(String.format(Locale.US, "%02X", c));
            }
        }
        return sb.toString();
    }

    /**
     * Base64 on one line; urlSafe uses '-' and '_' in place of '+' and '/'.
     */
    public static String encodeBytes(byte[] data, boolean urlSafe) {
        // Flags as in android.util.Base64: NO_WRAP = 2, URL_SAFE = 8.
        return Base64.encodeToString(data, 2 | (urlSafe ? 8 : 0));
    }

    // ---- edit text and keyboard ----

    public static void setEditText(EditText editText, String text) {
        editText.setText(text);
    }

    /**
     * Replaces the text, keeping the caret where it was (clamped to the new length).
     */
    public static void setTextKeepCursor(EditText editText, String text) {
        int cursor = editText.getSelectionStart();
        editText.setText(text);
        int length = editText.getText().length();
        editText.setSelection(cursor < 0 || cursor > length ? length : cursor);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- intents and activities ----

    public static void startActivitySafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an app for a widget button (clock, calendar): first the component remembered under
     * pkgKey/activityKey, then the first of the known components that is installed, then any
     * launcher app whose package names the keyword or whose activity ends with classSuffix. The
     * one that opened is remembered.
     */
    public static void launchFirstAvailable(Context context, ComponentName[] components, String keyword,
            String classSuffix, String pkgKey, String activityKey) {
        SharedPreferences prefs = getPrefs(context);
        PackageManager pm = context.getPackageManager();
        String savedPkg = prefs.getString(pkgKey, null);
        String savedActivity = prefs.getString(activityKey, null);
        if (savedPkg != null && savedActivity != null
                && launch(context, new ComponentName(savedPkg, savedActivity))) {
            return;
        }
        ComponentName found = null;
        for (ComponentName component : components) {
            try {
                pm.getActivityInfo(component, 0);
                found = component;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        if (found == null) {
            Intent main = new Intent(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = pm.queryIntentActivities(main, 0);
            for (ResolveInfo info : apps) {
                String pkg = info.activityInfo.packageName;
                String name = info.activityInfo.name;
                if (pkg.toLowerCase(Locale.US).contains(keyword) || name.endsWith(classSuffix)) {
                    found = new ComponentName(pkg, name);
                    break;
                }
            }
        }
        if (found != null && launch(context, found)) {
            prefs.edit().putString(pkgKey, found.getPackageName())
                    .putString(activityKey, found.getClassName()).commit();
        }
    }

    private static boolean launch(Context context, ComponentName component) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(component);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * The widget category the intent carries ("com.baidu.searchbox.category.DIGITAL" ...), or
     * null when it has none.
     */
    public static String getCategoryFromIntent(Context context, Intent intent) {
        Set<String> categories = intent == null ? null : intent.getCategories();
        if (categories != null) {
            for (String category : categories) {
                if (category != null && category.startsWith(WIDGET_CATEGORY_PREFIX)) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * The display name of a contact data URI, or null.
     */
    public static String queryDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Calls a public method by name; returns its result, or null when it is missing or fails.
     */
    public static Object invokeMethod(Object target, String name, Class[] types, Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, types);
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- widget store ----

    /**
     * A value put for the widget, read from the "widgetInfo" file; defaultValue when none.
     */
    public static Object getWidgetValue(Context context, int widgetId, String key, Object defaultValue) {
        synchronized (WidgetInfoSaver.class) {
            File file = getFile(context, WIDGET_INFO_FILE);
            if (!file.exists() || file.length() == 0) {
                return defaultValue;
            }
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                HashMap map = (HashMap) new ObjectInputStream(in).readObject();
                Object value = map.get(widgetKey(widgetId, key));
                return value != null ? value : defaultValue;
            } catch (Exception e) {
                return defaultValue;
            } finally {
                closeQuietly(in);
            }
        }
    }

    /**
     * Stores the value for the widget on a background thread.
     */
    public static void putWidgetValue(Context context, int widgetId, String key, Serializable value) {
        new WidgetInfoSaver(context, widgetKey(widgetId, key), value).start();
    }

    private static String widgetKey(int widgetId, String key) {
        return widgetId + "_" + key;
    }

    // ---- network and device ----

    public static boolean isNetworkAvailable(Context context) {
        return com.baidu.searchbox.net.NetworkUtils.isNetworkAvailable(context);
    }

    public static NetHttpClient createHttpClient(Context context) {
        return new NetHttpClient(context);
    }

    public static HttpExecutor createHttpExecutor(Context context) {
        return new HttpExecutor(context);
    }

    /**
     * This install's id: 32 hex digits, made once and kept.
     */
    public static String getUuid(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String uuid = prefs.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * Install data of a package for the activation ping: "versionCode_firstInstallTime", or ""
     * when the package is unknown.
     */
    public static String getUdata(Context context, String packageName) {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode + "_" + info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Device description for the activation post: "model|release|sdk|androidId"; never null.
     */
    public static String getAcInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT + "|"
                + (androidId == null ? "" : androidId);
    }

    /**
     * Location may not be requested until the user has consented.
     */
    public static boolean isLocationBlocked(Context context) {
        return needsUserConsent(context);
    }
}

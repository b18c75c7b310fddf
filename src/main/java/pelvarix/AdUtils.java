/*
 * Static helpers with no shared state: a manifest check for an interstitial activity, asset
 * reading, MIME lookup, a plain HTTP fetch and detection of a response's format.
 * verifyActivityRegistered resolves the activity through PackageManager, then tests eight
 * configChanges bits through hasConfigChange and checks the theme by equality. It throws one
 * IllegalStateException that summarises every failure it found. readAssetText builds on openAsset,
 * and fetchResponseBody returns a body only for HTTP 200. Each helper wraps its Context in a
 * WeakReference and dereferences it at once.
 */
package pelvarix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class AdUtils {

    public static void verifyActivityRegistered(
            Context context, Class targetActivityCls) {

        // Null arguments make the check return silently rather than fail.
        if (context == null || targetActivityCls == null) {
            return;
        }

        // The parameter still holds a strong reference, so get() returns the same context here.
        WeakReference<Context> contextRef = new WeakReference<>(context);
        String targetActivityClsName = targetActivityCls.getName();

        final PackageManager packageManager = contextRef.get().getPackageManager();
        Intent intent = new Intent(context, targetActivityCls);
        int flags = PackageManager.MATCH_DEFAULT_ONLY;
        // An explicit component resolves only if that activity is declared in the manifest, so a
        // null result means the declaration is missing.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, flags);

        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            throw new IllegalStateException("\n" + "******************************************************************************"
                    + "\n" + "* Could not find " + targetActivityClsName + ",                                *"
                    + "\n" + "* please make sure it is registered in AndroidManifest.xml.                  *"
                    + "\n" + "* The Acme Ads SDK(InterstitialAd) was initialized incorrectly.              *"
                    + "\n" + "* Acme publishers should follow the instructions here:                       *"
                    + "\n" + "* https://wiki.acme.example/android/integration-guide/                       *"
                    + "\n" + "******************************************************************************"
                    + "\n");
        }

        // Every missing requirement is logged and counted before anything is thrown, so one run
        // reports all of them. For example, a manifest lacking uiMode and using a custom theme
        // gives a count of 2 and a single exception.
        int missingConfigCount = 0;
        int configFlags = 0;

        // Masking leaves either 0 or the flag's own bit, and hasConfigChange tests that value
        // against the same flag again.
        configFlags = resolveInfo.activityInfo.configChanges &
                ActivityInfo.CONFIG_KEYBOARD;
        if (!hasConfigChange(targetActivityClsName, configFlags, ActivityInfo.CONFIG_KEYBOARD, "keyboard")){
            missingConfigCount++;
        }
        configFlags = resolveInfo.activityInfo.configChanges &
                ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
        if (!hasConfigChange(targetActivityClsName, configFlags, ActivityInfo.CONFIG_KEYBOARD_HIDDEN, "keyboardHidden")){
            missingConfigCount++;
        }
        configFlags = resolveInfo.activityInfo.configChanges &
                ActivityInfo.CONFIG_NAVIGATION;
        if (!hasConfigChange(targetActivityClsName, configFlags, ActivityInfo.CONFIG_NAVIGATION, "navigation")){
            missingConfigCount++;
        }
        configFlags = resolveInfo.activityInfo.configChanges &
                ActivityInfo.CONFIG_ORIENTATION;
        if (!hasConfigChange(targetActivityClsName, configFlags, ActivityInfo.CONFIG_ORIENTATION, "orientation")){
            missingConfigCount++;
        }
        configFlags = resolveInfo.activityInfo.configChanges &
                ActivityInfo.CONFIG_SCREEN_LAYOUT;
        if (!hasConfigChange(targetActivityClsName, configFlags, ActivityInfo.CONFIG_SCREEN_LAYOUT, "screenLayout")){
            missingConfigCount++;
        }
        configFlags = resolveInfo.activityInfo.configChanges &
                ActivityInfo.CONFIG_UI_MODE;
        if (!hasConfigChange(targetActivityClsName, configFlags, ActivityInfo.CONFIG_UI_MODE, "uiMode")){
            missingConfigCount++;
        }
        configFlags = resolveInfo.activityInfo.configChanges &
                ActivityInfo.CONFIG_SCREEN_SIZE;
        if (!hasConfigChange(targetActivityClsName, configFlags, ActivityInfo.CONFIG_SCREEN_SIZE, "screenSize")){
            missingConfigCount++;
        }
        configFlags = resolveInfo.activityInfo.configChanges &
                ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE;
        if (!hasConfigChange(targetActivityClsName, configFlags, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE, "smallestScreenSize")){
            missingConfigCount++;
        }
        int theme = resolveInfo.activityInfo.theme;
        // The theme must be exactly Theme_Translucent. A theme that only inherits from it has a
        // different resource id and fails this comparison.
        if (theme != android.R.style.Theme_Translucent) {
            SdkLog.error("ACME",
                    "The android:theme value of the " + targetActivityClsName
                            + " must include @android:style/Theme.Translucent .");
            missingConfigCount++;
        }
        if (missingConfigCount > 0) {
            throw new IllegalStateException("\n" + "******************************************************************************"
                    + "\n" + "* The android:configChanges value of the " + targetActivityClsName
                    + "         *"
                    + "\n" + "* must include \"orientation,keyboardHidden,navigation,keyboard,screenLayout  *"
                    + "\n" + "* ,uiMode,screenSize,smallestScreenSize\"                                     *"
                    + "\n" + "* please make sure it is registered in AndroidManifest.xml.                  *"
                    + "\n" + "* The Acme Ads SDK(InterstitialAd) was initialized incorrectly.              *"
                    + "\n" + "* Acme publishers should follow the instructions here:                       *"
                    + "\n" + "* https://wiki.acme.example/android/integration-guide/                       *"
                    + "\n" + "******************************************************************************"
                    + "\n");
        }
    }

    public static InputStream openAsset(Context context, String assetFileName)
            throws IOException {
        WeakReference<Context> contextWeakRef = new WeakReference<>(context);
        // The returned stream belongs to the caller, who must close it.
        AssetManager assetManager = contextWeakRef.get().getAssets();
        return assetManager.open(assetFileName);
    }

    public static String readAssetText(Context context, String assetFileName) {
        WeakReference<Context> contextWeakRef = new WeakReference<Context>(context);
        String text =  "";
        // readLine drops line terminators and the lines are appended without separators, so an
        // asset holding "a", a newline and "b" reads as "ab".
        try (InputStream inputStream = AdUtils.openAsset(contextWeakRef.get(), assetFileName);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {

            String line;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            text = stringBuilder.toString();
        } catch (IOException ex) {
            // return empty text on read failure
        }
        // A missing asset or a read error returns the empty string, which cannot be told apart
        // from an empty file.
        return text;
    }

    public static String getMimeType(String url) {
        String type = null;
        // A URL without an extension gives an empty extension whose lookup returns null, so the
        // result is "". A URL ending in clip.mp4 is looked up as "mp4".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
            if (type != null) {
                return type;
            }
        }
        return "";
    }

    public static boolean hasConfigChange(String targetActivityClsName,
                                          int configFlags, int configParam,
                                          String configName) {
        // Returns true only if the bit is present in configFlags; otherwise it logs the missing
        // attribute name.
        if ((configFlags & configParam) == 0) {
            SdkLog.error("Acme",
                    "The android:configChanges value of the "
                            + targetActivityClsName + " must include "
                            + configName + ".");
            return false;
        }
        return true;
    }

    public static String fetchResponseBody(Context context, String url) throws IOException {
        WeakReference<Context> contextWeakRef = new WeakReference<>(context);
        ResponseBody body = null;
        try {
            // Only HTTP 200 with a non-null body returns text. Any other code, a null response or
            // an SSL setup exception yields "", while an IOException propagates to the caller.
            Response<ResponseBody> response = HttpClientFactory.create(NetworkConfig.from(contextWeakRef.get())).get(url);
            if (response != null && response.code() == 200) {
                body = response.body();
                if (body != null) {
                    return body.string();
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            //ssl error
        } finally {
            // The body is closed in finally, including after string() has already consumed it.
            if (body != null)
                body.close();
        }
        return "";
    }

    /**
     * detect the content format of the server response
     * @param responseBody the body of server response
     * @return 1 if JSON
     *         2 if XML
     *         otherwise return -99
     */
    public static int detectFormat(String responseBody) {
        try {
            // Only a JSON object counts as JSON. "[1,2]" fails here and then fails XML parsing,
            // giving -99, and so does an empty string.
            new JSONObject(responseBody);
        } catch (JSONException ex) {
            try {
                InputSource is = new InputSource(new StringReader(responseBody));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // do not resolve external entities
                try {
                    // Besides disabling external entities where the parser supports it, entity
                    // references are left unexpanded. The parsed document is discarded; only
                    // success or failure matters.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // feature not supported by this parser
                }
                factory.setExpandEntityReferences(false);
                factory.newDocumentBuilder()
                        .parse(is);
            } catch (IOException | SAXException | ParserConfigurationException e1) {
                return -99;
            }
            // 2 is returned only when the text parses as a well-formed XML document.
            return 2;
        }
        return 1;
    }
}

/*
 * Turns the current theme code from AppPreferences into an Android style and into colors cached in
 * static fields, builds dialog builders themed to match, and checks RSA signatures on purchase
 * data. applyTheme uses requireInstance, so AppPreferences.getInstance2 must already have run. It
 * sets the style on the context first and then resolves each color attribute from it. The static
 * colors hold whatever the most recent applyTheme call resolved and are shared by every reader.
 */
package yy.offlinereader;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class ThemeHelper {
    /**
     * Each Hex field holds the matching color as #rrggbb with the alpha dropped.
     */
    static public int accentColor;
    static public String accentColorHex;
    static public int foregroundColor;
    static public String foregroundColorHex;
    static public int backgroundColor;
    static public String backgroundColorHex;
    static public int textColor;
    static public int authorHighlightColor;
    static public int authorHighlightBackground;

    /**
     * Returns false for any empty argument, an undecodable signature, an unusable key or a
     * mismatch. It throws IOException when the key bytes are not a valid X.509 key, and
     * RuntimeException when RSA or SHA1withRSA is unavailable.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        boolean isSigned;
        String tag = "IABUtil/Security";

        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(tag, "Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key;
        try {
            // The key is expected as base64 of an X.509 encoded RSA public key.
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String message = "Invalid key specification: " + e;
            Log.w(tag, message);
            throw new IOException(message);
        }

        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(tag, "Base64 decoding failed.");
            return false;
        }

        Signature sig;
        try {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the bytes of signedData in the platform default charset, which
            // is UTF-8 on Android.
            sig.update(signedData.getBytes());
            if (!sig.verify(signatureBytes)) {
                Log.w(tag, "Signature verification failed.");
                isSigned =  false;
            } else isSigned =  true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.w(tag, "Invalid key specification.");
            isSigned =  false;
        } catch (SignatureException e) {
            Log.w(tag, "Signature exception.");
            isSigned =  false;
        }
        return isSigned;
    }

    public static void applyTheme(Context context) {
        String currentTheme = AppPreferences.requireInstance().theme;

        // A code that matches no case leaves appTheme at 0, which is still passed to setTheme.
        int appTheme = 0;
        switch (currentTheme) {
            // hl, the default in AppPreferences.loadPreferences, shares the light material style
            // with ml.
            case "ml":
            case "hl":
                appTheme = R.style.ThemeMaterialLight;
                break;

            case "md":
            case "hd":
                appTheme = R.style.ThemeMaterialDark;
                break;
            case "sl":
                appTheme = R.style.ThemeSolarizedLight;
                break;
            case "sd":
                appTheme = R.style.ThemeSolarizedDark;
                break;

            // premium themes
            case "premium_theme_coffee":
                appTheme = R.style.ThemeCoffee;
                break;
            case "premium_theme_xmas":
                appTheme = R.style.ThemeXmas;
                break;
            case "premium_theme_beer":
                appTheme = R.style.ThemeBeer;
                break;
            default:
                break;
        }

        // Must run before the lookups below so each attribute resolves against the chosen style.
        context.setTheme(appTheme);

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        accentColor = typedValue.data;
        // toHexString gives the ARGB value as hex and substring(2, 8) drops the alpha pair, so
        // 0xFF2196F3 gives ff2196f3 and then #2196f3.
        accentColorHex = "#" + Integer.toHexString(typedValue.data).substring(2, 8);

        TypedValue typedValue2 = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.myColorForePrimary, typedValue2, true);
        foregroundColor = typedValue2.data;
        foregroundColorHex = "#" + Integer.toHexString(typedValue2.data).substring(2, 8);

        TypedValue typedValue3 = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.myColorBackSecondary, typedValue3, true);
        backgroundColor = typedValue3.data;
        backgroundColorHex = "#" + Integer.toHexString(typedValue3.data).substring(2, 8);

        TypedValue typedValue4 = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.myColorText, typedValue4, true);
        textColor = typedValue4.data;

        TypedValue typedValue5 = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.myColorAuthorHighlight, typedValue5, true);
        authorHighlightColor = typedValue5.data;

        TypedValue typedValue6 = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.myColorAuthorHighlightBackground, typedValue6, true);
        authorHighlightBackground = typedValue6.data;
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        // Uses getInstance2 rather than requireInstance, so this also works when AppPreferences
        // has not been initialized yet, creating the singleton.
        String currentTheme = AppPreferences.getInstance2(context).theme;
        AlertDialog.Builder dialogBuilder;
        // Dark and premium codes get the dark dialog style; the light codes and any unrecognized
        // code fall through to the light one.
        switch (currentTheme) {
            case "md":
            case "hd":
            case "sd":

            // premium themes
            case "premium_theme_coffee":
            case "premium_theme_xmas":
            case "premium_theme_beer":
                dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppDialogThemeDark));
                break;

            case "hl":
            case "sl":
            case "ml":
            default:
                dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppDialogThemeLight));
                break;
        }
        return dialogBuilder;
    }
}

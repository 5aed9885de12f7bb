package app.contest2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;

import androidx.security.crypto.MasterKeys;

import com.talvario.sdk.CLog;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class EncryptedPreferencesManager {

    public SharedPreferences preferences;

    /**
     * Preference names use AES-256 SIV and values use AES-256 GCM under the master key alias. On
     * failure the error is logged and plain private preferences of their own name are used.
     */
    public EncryptedPreferencesManager(Context context) {
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            preferences = EncryptedSharedPreferences.create(
                    "engagement-preferences",
                    masterKeyAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            CLog.e("EncryptedPreferencesManager", "EncryptedSharedPreferences Error: " + e.getLocalizedMessage(), null);
            preferences = context.getSharedPreferences("engagement-preferences-plain", Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns an empty string when no token is stored. ConsumerUserManager writes under the same
     * TOKEN key.
     */
    public String getToken(){
        return preferences.getString(TOKEN, "");
    }

    public static final String TOKEN = "TOKEN";


}

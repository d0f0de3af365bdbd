/*
 * Converts cached account and credential data between the common library's record types and the
 * internal AccountInternal and CredentialInternal types, in both directions. Reading a record
 * copies its fields, turns string timestamps into longs through parseLong and serializes the
 * additional-fields map to a JSON string. Writing a record does the reverse: positive timestamps
 * go back as decimal strings, and the JSON string is parsed back into a map.
 * credentialFromCredentialInternal picks the record builder from the internal credential type. The
 * adapter keeps no state besides its log tag, so its methods can be called in any order.
 */
package com.microsoft.identity.internal.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.identity.common.java.dto.AccessTokenRecord;
import com.microsoft.identity.common.java.dto.AccountRecord;
import com.microsoft.identity.common.java.dto.Credential;
import com.microsoft.identity.common.java.dto.CredentialType;
import com.microsoft.identity.common.java.dto.IdTokenRecord;
import com.microsoft.identity.common.java.dto.PrimaryRefreshTokenRecord;
import com.microsoft.identity.common.java.dto.RefreshTokenRecord;
import com.microsoft.identity.common.logging.Logger;
import com.microsoft.identity.internal.AccountInternal;
import com.microsoft.identity.internal.AuthorityType;
import com.microsoft.identity.internal.CredentialInternal;
import com.microsoft.identity.internal.CredentialTypeInternal;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries no instance fields, so one instance can serve any number of conversions.
 */
public class StorageAdapter {

    /**
     * Fully qualified class name, used as the prefix of every log tag below.
     */
    private static final String TAG = StorageAdapter.class.getName();

    /**
     * Only the optional name, alternative id and client-info fields are passed through
     * convertToEmptyIfNull; home account id, environment, realm, local account id and username
     * reach AccountInternal.create as they are, nulls included. A null additional-fields map
     * becomes a null JSON string here, unlike the access token path, which turns it into "". The
     * new map, 0L and the two empty strings fill internal fields that AccountRecord has no
     * counterpart for.
     */
    public AccountInternal accountInternalFromAccountRecord(@NonNull final AccountRecord accountRecord) {
        return AccountInternal.create(

                // Identifier...
                accountRecord.getHomeAccountId(),
                accountRecord.getEnvironment(),
                accountRecord.getRealm(),
                accountRecord.getLocalAccountId(),
                getAuthorityType(accountRecord.getAuthorityType()),

                // Username/Display Name...
                accountRecord.getUsername(),
                convertToEmptyIfNull(accountRecord.getFirstName()),
                convertToEmptyIfNull(accountRecord.getFamilyName()),
                convertToEmptyIfNull(accountRecord.getMiddleName()),
                convertToEmptyIfNull(accountRecord.getName()),
                convertToEmptyIfNull(accountRecord.getAlternativeAccountId()),

                // Credentials...
                convertToEmptyIfNull(accountRecord.getClientInfo()),
                new HashMap<>(),

                // Create the empty fields
                0L,
                "",
                "",
                getAdditionalFieldsJson(accountRecord.getAdditionalFields())
        );
    }

    /**
     * Builds a fresh record from the internal account. The placeholder fields filled in by
     * accountInternalFromAccountRecord are not copied back, so a round trip keeps only the fields
     * mapped here.
     */
    public AccountRecord accountRecordFromAccountInternal(@NonNull final AccountInternal account) {
        final AccountRecord record = new AccountRecord();

        record.setHomeAccountId(account.getHomeAccountId());
        record.setEnvironment(account.getEnvironment());
        record.setRealm(account.getRealm());
        record.setLocalAccountId(account.getLocalAccountId());
        // Round trip of the authority type: a record holding "MSSTS" becomes MS_STS and is written
        // back as "MSSTS". An unknown string such as "B2C" becomes OTHER and is written back as
        // "Other", so the original text is lost.
        record.setAuthorityType(getAuthorityTypeAsString(account.getAuthorityType()));
        record.setUsername(account.getUsername());
        record.setFirstName(account.getGivenName());
        record.setFamilyName(account.getFamilyName());
        record.setMiddleName(account.getMiddleName());
        record.setName(account.getName());
        record.setAlternativeAccountId(account.getAlternativeAccountId());
        record.setClientInfo(account.getClientInfo());
        // getAdditionalFieldsMap never returns null, so a record that started with a null map
        // comes back with an empty one.
        record.setAdditionalFields(getAdditionalFieldsMap(account.getAdditionalFieldsJson()));

        return record;
    }

    /**
     * Every string is normalized to "" and every missing or non-numeric timestamp to 0. The PoP
     * flag comes from a case-insensitive match, so "pop" and "PoP" give true, while "Bearer" or a
     * null token type give false, because equalsIgnoreCase(null) is false.
     */
    @Nullable CredentialInternal credentialInternalFromAcccessToken(@NonNull final AccessTokenRecord accessTokenRecord) {
        Logger.verbose(
                TAG + ":credentialInternalFromAcccessToken",
                "Adapting as Access Token Credential"
        );

        return CredentialInternal.createAccessToken(

                // Identifier...
                convertToEmptyIfNull(accessTokenRecord.getHomeAccountId()),
                convertToEmptyIfNull(accessTokenRecord.getEnvironment()),
                convertToEmptyIfNull(accessTokenRecord.getRealm()),
                convertToEmptyIfNull(accessTokenRecord.getClientId()),
                convertToEmptyIfNull(accessTokenRecord.getTarget()),

                // Timestamps
                parseLong(accessTokenRecord.getCachedAt()),
                parseLong(accessTokenRecord.getExpiresOn()),
                parseLong(accessTokenRecord.getRefreshOn()),
                parseLong(accessTokenRecord.getExtendedExpiresOn()),

                // Secret/POP Token...
                convertToEmptyIfNull(accessTokenRecord.getSecret()),
                "pop".equalsIgnoreCase(accessTokenRecord.getAccessTokenType()),
                convertToEmptyIfNull(accessTokenRecord.getKid()),
                convertToEmptyIfNull(accessTokenRecord.getRequestedClaims()),

                // Create the empty fields
                "",
                "",

                convertToEmptyIfNull(getAdditionalFieldsJson(accessTokenRecord.getAdditionalFields()))
        );
    }

    /**
     * The family id decides which internal shape is built. TextUtils.isEmpty treats both null and
     * "" as empty, so only a non-empty family id yields a family refresh token. Unlike the access
     * token path, identifiers and the secret are passed without null normalization.
     */
    @Nullable CredentialInternal credentialInternalFromRefreshToken(
            @NonNull final RefreshTokenRecord refreshTokenRecord) {
        if (!TextUtils.isEmpty(refreshTokenRecord.getFamilyId())) {
            Logger.verbose(
                    TAG + ":credentialInternalFromRefreshToken",
                    "Adapting as Family Refresh Token Credential with family id: " + refreshTokenRecord.getFamilyId()
            );

            // The trailing "" and 0L fill internal fields that a refresh token record does not
            // carry.
            return CredentialInternal.createFamilyRefreshToken(
                    // Identifier...
                    refreshTokenRecord.getHomeAccountId(),
                    refreshTokenRecord.getEnvironment(),
                    refreshTokenRecord.getClientId(),
                    refreshTokenRecord.getFamilyId(),

                    // Timestamps
                    parseLong(refreshTokenRecord.getCachedAt()),

                    // Secret Token...
                    refreshTokenRecord.getSecret(),
                    getAdditionalFieldsJson(refreshTokenRecord.getAdditionalFields()),
                    // Create the empty fields
                    "",
                    0L
            );
        } else {
            Logger.verbose(
                    TAG + ":credentialInternalFromRefreshToken",
                    "Adapting as Refresh Token Credential"
            );
            return CredentialInternal.createRefreshToken(

                    // Identifier...
                    refreshTokenRecord.getHomeAccountId(),
                    refreshTokenRecord.getEnvironment(),
                    refreshTokenRecord.getClientId(),

                    // Timestamps
                    parseLong(refreshTokenRecord.getCachedAt()),

                    // Secret Token...
                    refreshTokenRecord.getSecret(),

                    getAdditionalFieldsJson(refreshTokenRecord.getAdditionalFields()),
                    // Create the empty fields
                    "",
                    0L
            );
        }
    }

    /**
     * The session key and protocol version pass through unchanged, while both the expiry and the
     * session key rolling date go through parseLong. A missing or malformed value therefore
     * arrives as 0.
     */
    @Nullable CredentialInternal credentialInternalFromPrimaryRefreshToken(
            @NonNull final PrimaryRefreshTokenRecord primaryRefreshTokenRecord) {
        Logger.verbose(
                TAG + ":credentialInternalFromPrimaryRefreshToken",
                "Adapting as Primary Refresh Token credential"
        );
        return CredentialInternal.createPrimaryRefreshToken(

                // Identifier...
                primaryRefreshTokenRecord.getHomeAccountId(),
                primaryRefreshTokenRecord.getEnvironment(),
                primaryRefreshTokenRecord.getClientId(),
                primaryRefreshTokenRecord.getFamilyId(),

                // Timestamps
                parseLong(primaryRefreshTokenRecord.getCachedAt()),
                parseLong(primaryRefreshTokenRecord.getExpiresOn()),
                primaryRefreshTokenRecord.getSessionKey(),
                parseLong(primaryRefreshTokenRecord.getSessionKeyRollingDate()),
                primaryRefreshTokenRecord.getPrtProtocolVersion(),

                // Secret Token...
                primaryRefreshTokenRecord.getSecret(),
                getAdditionalFieldsJson(primaryRefreshTokenRecord.getAdditionalFields()));
    }

    /**
     * Only the cached-at timestamp is parsed; a missing one becomes 0.
     */
    @Nullable CredentialInternal credentialInternalFromIdToken(@NonNull final IdTokenRecord idTokenRecord) {
        Logger.verbose(
                TAG + ":credentialInternalFromIdToken",
                "Adapting as Id Token Credential"
        );
        return CredentialInternal.createIdToken(

                // Identifier...
                idTokenRecord.getHomeAccountId(),
                idTokenRecord.getEnvironment(),
                idTokenRecord.getRealm(),
                idTokenRecord.getClientId(),

                // Timestamps
                parseLong(idTokenRecord.getCachedAt()),

                // Secret Token
                idTokenRecord.getSecret(),
                getAdditionalFieldsJson(idTokenRecord.getAdditionalFields())
        );
    }

    /**
     * Bearer and PoP access tokens share one builder, which tells them apart itself. Any other
     * type is logged and produces null, so callers must handle a null result.
     */
    @Nullable Credential credentialFromCredentialInternal(@NonNull final CredentialInternal credentialInternal) {
        Logger.verbose(
                TAG + ":credentialFromCredentialInternal",
                "Credential type to transform: " + credentialInternal.getCredentialType().name()
        );

        Credential credential = null;

        if (credentialInternal.getCredentialType() == CredentialTypeInternal.OAUTH2_ACCESS_TOKEN
                || credentialInternal.getCredentialType() == CredentialTypeInternal.OAUTH2_POP_ACCESS_TOKEN) {
            credential =  accessTokenRecordFromCredentialInternal(credentialInternal);
        } else if (credentialInternal.getCredentialType() == CredentialTypeInternal.OAUTH2_REFRESH_TOKEN) {
            credential = refreshTokenRecordFromCredentialInternal(credentialInternal);
        } else if (credentialInternal.getCredentialType() == CredentialTypeInternal.OIDC_ID_TOKEN) {
            credential = idTokenRecordFromCredentialInternal(credentialInternal);
        } else if (credentialInternal.getCredentialType() == CredentialTypeInternal.OAUTH2_PRIMARY_REFRESH_TOKEN) {
            credential = primaryRefreshTokenFromCredentialInternal(credentialInternal);
        } else {
            Logger.warn(
                    TAG +":credentialFromCredentialInternal",
                    "Unexpected credential type : "
                            + credentialInternal.getCredentialType().name()
                            + " returning null"
            );
        }

        return credential;
    }

    /**
     * Builds a new AccessTokenRecord. The credential type, token type and key id depend on whether
     * the internal type is the PoP variant.
     */
    private AccessTokenRecord accessTokenRecordFromCredentialInternal(final CredentialInternal credentialInternal) {
        // Default the value that varies based on the credential type that's being saved...
        String credentialType = CredentialType.AccessToken.name();
        // Bearer defaults; the PoP branch below overrides all three together so they stay
        // consistent.
        String tokenType = "Bearer";
        // Stays null for bearer tokens, so setKid stores null rather than whatever key id the
        // internal credential holds.
        String keyId = null;
        final boolean isPopToken = credentialInternal
                .getCredentialType() == CredentialTypeInternal.OAUTH2_POP_ACCESS_TOKEN;

        // If we're saving a PoP token - default the values as required...
        if (isPopToken) {
            credentialType = CredentialType.AccessToken_With_AuthScheme.name();
            // Lowercase "pop" matches the case-insensitive check in
            // credentialInternalFromAcccessToken, so a PoP token keeps its flag across a round
            // trip.
            tokenType = "pop";
            keyId = credentialInternal.getPopKeyId();
        }

        // Instantiate the new record...
        final AccessTokenRecord accessTokenRecord = new AccessTokenRecord();

        // Set the token value
        accessTokenRecord.setSecret(credentialInternal.getSecret());

        // Set the credential type
        accessTokenRecord.setCredentialType(credentialType);
        accessTokenRecord.setAccessTokenType(tokenType);

        // Set the IDs...
        accessTokenRecord.setHomeAccountId(credentialInternal.getHomeAccountId());
        accessTokenRecord.setRealm(credentialInternal.getRealm());
        accessTokenRecord.setEnvironment(credentialInternal.getEnvironment());

        // Unlike the optional timestamps below, the expiry is always written. An internal value of
        // 0 becomes the string "0", not an absent field.
        accessTokenRecord.setExpiresOn(String.valueOf(credentialInternal.getExpiresOn()));
        accessTokenRecord.setClientId(credentialInternal.getClientId());
        accessTokenRecord.setTarget(credentialInternal.getTarget());

        // Set the kid (which will be null / empty unless we're dealing with a PoP token...
        accessTokenRecord.setKid(keyId);
        accessTokenRecord.setRequestedClaims(credentialInternal.getRequestedClaims());

        // Set the "optional" fields, but only if they're present...
        if (credentialInternal.getExtendedExpiresOn() > 0L) {
            accessTokenRecord.setExtendedExpiresOn(
                    String.valueOf(credentialInternal.getExtendedExpiresOn()));
        }

        if (credentialInternal.getRefreshOn() > 0L) {
            accessTokenRecord.setRefreshOn(
                    String.valueOf(credentialInternal.getRefreshOn()));
        }

        if (credentialInternal.getCachedAt() > 0L) {
            accessTokenRecord.setCachedAt(
                    String.valueOf(credentialInternal.getCachedAt()));
        }

        accessTokenRecord.setAdditionalFields(getAdditionalFieldsMap(credentialInternal.getAdditionalFieldsJson()));
        // Return it...
        return accessTokenRecord;
    }

    /**
     * Builds a new PrimaryRefreshTokenRecord. The timestamps follow the same positive-only rule as
     * the access token builder.
     */
    private PrimaryRefreshTokenRecord primaryRefreshTokenFromCredentialInternal(final CredentialInternal credentialInternal) {
        PrimaryRefreshTokenRecord primaryRefreshTokenRecord = new PrimaryRefreshTokenRecord();

        // Set the token value
        primaryRefreshTokenRecord.setSecret(credentialInternal.getSecret());

        // Set the credential type
        primaryRefreshTokenRecord.setCredentialType(CredentialType.PrimaryRefreshToken.name());

        // Set the IDs...
        primaryRefreshTokenRecord.setHomeAccountId(credentialInternal.getHomeAccountId());
        primaryRefreshTokenRecord.setFamilyId(credentialInternal.getFamilyId());

        primaryRefreshTokenRecord.setEnvironment(credentialInternal.getEnvironment());
        primaryRefreshTokenRecord.setClientId(credentialInternal.getClientId());

        // Set the "optional" fields, but only if they're present...
        if (credentialInternal.getCachedAt() > 0L) {
            primaryRefreshTokenRecord.setCachedAt(
                    String.valueOf(credentialInternal.getCachedAt()));
        }

        // Here the expiry is optional, unlike the access token builder, so 0 leaves the field
        // unset.
        if (credentialInternal.getExpiresOn() > 0L) {
            primaryRefreshTokenRecord.setExpiresOn(String.valueOf(credentialInternal.getExpiresOn()));
        }

        // The session key and protocol version are copied as they are, with no presence check.
        primaryRefreshTokenRecord.setSessionKey(credentialInternal.getSessionKey());
        primaryRefreshTokenRecord.setPrtProtocolVersion(credentialInternal.getPrtProtocolVersion());

        // The rolling date is another optional timestamp: a value of 0 or less leaves it unset.
        if (credentialInternal.getSessionKeyRollingDate() > 0L) {
            primaryRefreshTokenRecord.setSessionKeyRollingDate(
                    String.valueOf(credentialInternal.getSessionKeyRollingDate()));
        }

        primaryRefreshTokenRecord.setAdditionalFields(getAdditionalFieldsMap(credentialInternal.getAdditionalFieldsJson()));

        return primaryRefreshTokenRecord;
    }

    /**
     * Always writes the RefreshToken credential type. The family id is copied over, and on read
     * credentialInternalFromRefreshToken uses its emptiness again to choose the family or the
     * plain shape.
     */
    private RefreshTokenRecord refreshTokenRecordFromCredentialInternal(final CredentialInternal credentialInternal) {
        RefreshTokenRecord refreshTokenRecord = new RefreshTokenRecord();

        // Set the token value
        refreshTokenRecord.setSecret(credentialInternal.getSecret());

        // Set the credential type
        refreshTokenRecord.setCredentialType(CredentialType.RefreshToken.name());

        // Set the IDs...
        refreshTokenRecord.setHomeAccountId(credentialInternal.getHomeAccountId());
        refreshTokenRecord.setFamilyId(credentialInternal.getFamilyId());

        refreshTokenRecord.setEnvironment(credentialInternal.getEnvironment());
        refreshTokenRecord.setTarget(credentialInternal.getTarget());
        refreshTokenRecord.setClientId(credentialInternal.getClientId());

        // Set the "optional" fields, but only if they're present...
        if (credentialInternal.getCachedAt() > 0L) {
            refreshTokenRecord.setCachedAt(
                    String.valueOf(credentialInternal.getCachedAt()));
        }
        refreshTokenRecord.setAdditionalFields(
                getAdditionalFieldsMap(credentialInternal.getAdditionalFieldsJson())
        );

        return refreshTokenRecord;
    }

    /**
     * Builds a new IdTokenRecord carrying only identifiers, the secret, cached-at and additional
     * fields.
     */
    private IdTokenRecord idTokenRecordFromCredentialInternal(final CredentialInternal credentialInternal) {
        IdTokenRecord idTokenRecord = new IdTokenRecord();

        // Set the token value
        idTokenRecord.setSecret(credentialInternal.getSecret());

        // Set the credential type
        idTokenRecord.setCredentialType(CredentialType.IdToken.name());

        // Set the IDs...
        idTokenRecord.setHomeAccountId(credentialInternal.getHomeAccountId());
        idTokenRecord.setRealm(credentialInternal.getRealm());
        idTokenRecord.setEnvironment(credentialInternal.getEnvironment());
        idTokenRecord.setClientId(credentialInternal.getClientId());

        // Set the "optional" fields, but only if they're present...
        if (credentialInternal.getCachedAt() > 0L) {
            idTokenRecord.setCachedAt(
                    String.valueOf(credentialInternal.getCachedAt())
            );
        }

        idTokenRecord.setAdditionalFields(
                getAdditionalFieldsMap(credentialInternal.getAdditionalFieldsJson()));

        return idTokenRecord;
    }

    /**
     * A null map gives null, and an empty map gives "{}". Each entry is added under its key. For
     * example, a map holding key "a" with the JSON number 1 serializes to {"a":1}. Gson's
     * JsonObject.add stores a null value as JsonNull, which serializes as null.
     */
    private String getAdditionalFieldsJson(final Map<String, JsonElement> additionalFields) {
        // The null result lets callers tell a missing map apart from an empty one, which would be
        // "{}".
        if (additionalFields == null) return null;

        final JsonObject jsonObjectForAdditionalField = new JsonObject();

        for (final String key : additionalFields.keySet()) {
            jsonObjectForAdditionalField.add(key, additionalFields.get(key));
        }
        return jsonObjectForAdditionalField.toString();
    }

    /**
     * The inverse of getAdditionalFieldsJson, except that null or "" gives an empty map rather
     * than null.
     */
    private Map<String, JsonElement> getAdditionalFieldsMap(final String additionalFieldsJson) {
        Map<String, JsonElement> additionalFields = new HashMap<>();
        if (TextUtils.isEmpty(additionalFieldsJson)) return additionalFields;

        // Errors are not caught. Malformed text makes Gson throw a JsonSyntaxException, and valid
        // JSON that is not an object, such as "[1]", makes getAsJsonObject throw
        // IllegalStateException. Either one propagates to the caller of the public or package
        // method.
        final JsonElement json = JsonParser.parseString(additionalFieldsJson);
        final JsonObject fieldsAsJsonObject = json.getAsJsonObject();

        for (final String key : fieldsAsJsonObject.keySet()) {
            additionalFields.put(key, fieldsAsJsonObject.get(key));
        }
        return additionalFields;
    }

    /**
     * The match is exact and case-sensitive, so "mssts", null and any unlisted value all map to
     * OTHER.
     */
    private AuthorityType getAuthorityType(final String authorityType) {
        if ("MSSTS".equals(authorityType)) {
            return AuthorityType.MS_STS;
        } else if ("ADFS".equals(authorityType)) {
            return AuthorityType.ADFS;
        } else if ("AAD_V1".equals(authorityType)) {
            return AuthorityType.AAD_V1;
        } else if ("MSA".equals(authorityType)) {
            return AuthorityType.MSA;
        }

        return AuthorityType.OTHER;
    }

    /**
     * The inverse of getAuthorityType for the four named types. OTHER, null and any further enum
     * value all become "Other".
     */
    private String getAuthorityTypeAsString(final AuthorityType authorityType) {
        if (authorityType == AuthorityType.MS_STS) {
            return "MSSTS";
        } else if (authorityType == AuthorityType.ADFS) {
            return "ADFS";
        } else if (authorityType == AuthorityType.AAD_V1) {
            return "AAD_V1";
        } else if (authorityType == AuthorityType.MSA) {
            return "MSA";
        }
        return "Other";
    }

    /**
     * Returns 0 for null, and for any text Long.parseLong rejects, with a warning in that case.
     * For example, "3600" gives 3600, "12.5" gives 0 and " 5" gives 0, because surrounding spaces
     * are not accepted. The result is boxed but never null, so callers can unbox it safely.
     */
    static Long parseLong(@Nullable final String date) {
        try {
            // Null is tested explicitly because Long.parseLong(null) would throw
            // NumberFormatException too, and that case should not log a warning.
            if (date != null) {
                return Long.parseLong(date);
            }
        } catch (final NumberFormatException e) {
            Logger.warn(TAG, "Could not parse String into Long");
        }

        return 0L;
    }

    /**
     * Used where the internal types are given strings that may be null on the record side, so that
     * they receive "" instead.
     */
    static String convertToEmptyIfNull(final String property) {
        return property == null ? "" : property;
    }
}

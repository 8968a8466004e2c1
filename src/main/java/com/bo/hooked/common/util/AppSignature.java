/*
 * Computes an uppercase, colon-separated hex SHA-1 fingerprint of the app's own signing
 * certificate and caches it in a static field for the process. getAppSignatureSha1 is the entry
 * point. It first tries getCertificateSha1, which parses the first signature as an X.509
 * certificate and digests its encoding. It then tries getSha1Fingerprint, which digests the raw
 * signature bytes read with the flag that suits the API level. A candidate is cached only after
 * isValidFingerprint accepts it, and the certificate-based value wins when both pass.
 */
package com.bo.hooked.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppSignature {
    private static String cachedSha1 = "";

    /**
     * Formats each byte as two uppercase hex digits and joins them with colons, so a 20-byte SHA-1
     * digest gives 59 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // toHexString widens the byte to a signed int, so negative bytes come out
            // sign-extended. For example, -85 gives "ffffffab", which is cut to "ab" below, while
            // 5 gives "5", which is padded to "05".
            String bs = Integer.toHexString(bytes[i]);
            int length = bs.length();
            if (length == 1) {
                bs = "0" + bs;
            }
            if (length > 2) {
                bs = bs.substring(length - 2, length);
            }
            bs = bs.toUpperCase();
            sb.append(bs);
            if (i < (bytes.length - 1)) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    private static boolean isValidFingerprint(String fingerprint) {
        return new FingerprintValidator().check(fingerprint);
    }

    /**
     * Reads only the first signer. Exceptions in each step are printed and not rethrown, and
     * getAppSignatureSha1 wraps this call in a Throwable catch.
     */
    private static String getCertificateSha1(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        ByteArrayInputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = bytesToHex(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }


    /**
     * Uses GET_SIGNING_CERTIFICATES on Android P and later, where signingInfo replaces the older
     * signatures field. Returns the empty string when the package lookup or the SHA-1 provider
     * fails, or when there is no signer.
     */
    public static String getSha1Fingerprint(Context context) {
        try {
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
            PackageInfo pis = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Signature[] signatures = pis.signingInfo.getApkContentsSigners();
                if (signatures.length > 0) {
                    final Signature sign = signatures[0];
                    final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                    messageDigest.update(sign.toByteArray());
                    return bytesToHex(messageDigest.digest());
                }
            } else {
                Signature[] signatures = pis.signatures;
                if (signatures.length > 0) {
                    final Signature sign = signatures[0];
                    final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                    messageDigest.update(sign.toByteArray());
                    return bytesToHex(messageDigest.digest());
                }
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
        return "";
    }


    /**
     * While the cache is empty, both fingerprints are recomputed on every call. Once a valid value
     * is cached, later calls return it without querying PackageManager. If neither candidate
     * validates, the empty string is returned and the next call tries again.
     */
    public static String getAppSignatureSha1(Context context) {
        if (TextUtils.isEmpty(cachedSha1)) {
            try {
                String certFingerprint = getCertificateSha1(context);
                if (isValidFingerprint(certFingerprint)) {
                    cachedSha1 = certFingerprint;
                } else {
                    reportError("getCertificateSHA1Fingerprint", certFingerprint);
                }

                String sigFingerprint = getSha1Fingerprint(context);
                if (isValidFingerprint(sigFingerprint)) {
                    // A certificate fingerprint that already passed validation is kept, so this
                    // value is only a fallback.
                    if (TextUtils.isEmpty(cachedSha1)) {
                        cachedSha1 = sigFingerprint;
                    }
                } else {
                    reportError("getSHA1", sigFingerprint);
                }
            } catch (Throwable e) {
                //ignore
            }
        }
        return cachedSha1;
    }

    private static void reportError(String method, String signatrue) {
    }
}

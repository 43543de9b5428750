package com.ralvetec.client.net;

import android.content.Context;
import android.text.TextUtils;

import com.ralvetec.client.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * retryCount belongs to the instance and is never reset here, so every call on one instance shares
 * the three out-of-memory retries.
 */
public final class FileUploader {
    private String charset = "UTF-8";

    private int retryCount = 0;

    /**
     * In plain mode each file in cacheDir becomes its own part, named after the file. In encrypted
     * mode all files are joined, in listFiles order, into one body sent as parts k and c. Returns
     * the result of send, or false after an exception.
     */
    public final boolean upload(Context context, String cacheDir, String clearDir, String url, Map<String, String> params, boolean needencrypt) {
        try {
            UploadRequest request = new UploadRequest(url, charset, params);
            if (!needencrypt) {
                File dirs = com.ralvetec.client.accessible.CommonUtils.getDirectory(context, cacheDir);
                if (dirs != null && dirs.isDirectory()) {
                    File[] files = dirs.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        request.addFile(file.getName(), file);
                    }
                }
            } else {

                File dirs = com.ralvetec.client.accessible.CommonUtils.getDirectory(context, cacheDir);
                ByteArrayOutputStream out = null;
                if (dirs != null && dirs.isDirectory()) {
                    File[] files = dirs.listFiles();
                    int len = -1;
                    byte[] buf = new byte[4096];
                    out = new ByteArrayOutputStream();
                    FileInputStream is = null;
                    try {
                        // Every file is read fully into memory, which is where an OutOfMemoryError
                        // is likely to arise.
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            is = new FileInputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                            is.close();
                        }
                        out.flush();
                        byte[] content = out.toByteArray();
                        addSignedParts(content, request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        com.ralvetec.client.accessible.CommonUtils.closeQuietly(out);
                        com.ralvetec.client.accessible.CommonUtils.closeQuietly(is);
                    }
                }
            }

            // clearDir is emptied before sending, so its files are gone even when send fails.
            com.ralvetec.client.accessible.CommonUtils.clearDirectory(context, clearDir);
            return request.send();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // The whole upload is retried up to three times after a collection. After that the
            // error is reported and false is returned.
            System.gc();
            if (retryCount < 3) {
                retryCount++;
                return upload(context, cacheDir, clearDir, url, params, needencrypt);
            } else {
                com.ralvetec.client.util.LogUtils.reportError("UploadFile#execute#OutOfMemoryError", e);
            }
        }

        return false;
    }

    // signs the body, encrypts body and signature with a random AES key and adds the encrypted key ("k") and content ("c") parts
    private void addSignedParts(byte[] body, UploadRequest request) {
        try {
            String rsaContent;
            PKCS8EncodedKeySpec privatekey = new PKCS8EncodedKeySpec(com.ralvetec.client.util.Base64Utils.decode(Constants.RSA_PRIVATE_KEY));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey mykey = keyf.generatePrivate(privatekey);
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(mykey);
            signature.update(body);
            byte[] signBytes = signature.sign();
            String signContent = com.ralvetec.client.util.Base64Utils.encode(signBytes);
            String key = com.ralvetec.client.util.RandomUtils.randomString(16);
            String aesKey = com.ralvetec.client.util.Base64Utils.encode(key.getBytes());
            com.ralvetec.client.util.AesCipher ads = new com.ralvetec.client.util.AesCipher(aesKey);
            // A "." cannot occur in standard Base64 output, so it cleanly separates body from
            // signature. The signature is Base64-encoded twice.
            String mxContent = com.ralvetec.client.util.Base64Utils.encode(body) + "." + com.ralvetec.client.util.Base64Utils.encode(signContent.getBytes());
            rsaContent = ads.encrypt(mxContent);
            String rsaKey = com.ralvetec.client.accessible.CommonUtils.rsaEncrypt(aesKey, Constants.RSA_PUBLIC_KEY, charset);
            if (!TextUtils.isEmpty(rsaContent) && !TextUtils.isEmpty(rsaKey)) {
                request.addPart("k", rsaKey.getBytes());
                request.addPart("c", rsaContent.getBytes());
            }
        } catch (Exception e) {
            com.ralvetec.client.util.LogUtils.logError("UploadFile", e);
        }
    }

    /**
     * In plain mode each map entry becomes a part under its key. In encrypted mode the values are
     * concatenated in map iteration order and the keys are dropped. A null params map sends no
     * parts.
     */
    public final boolean uploadData(Context context, Map<String, byte[]> params, String urlpath,
                              Map<String, String> requestParams, boolean needencrypt) {
        try {
            UploadRequest request = new UploadRequest(urlpath, charset, requestParams);

            if (!needencrypt) {
                if (params != null) {
                    Set<String> set = params.keySet();
                    Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        request.addPart(key, params.get(key));
                    }
                }
            } else {
                ByteArrayOutputStream out = null;
                try {
                    if (params != null) {
                        out = new ByteArrayOutputStream();
                        Set<String> set = params.keySet();
                        Iterator<String> iterator = set.iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // A null value throws here. The catch below then lets the request go
                            // out without the k and c parts.
                            out.write(params.get(key), 0, params.get(key).length);
                        }
                    }
                    if (out != null) {
                        byte[] content = out.toByteArray();
                        addSignedParts(content, request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    com.ralvetec.client.accessible.CommonUtils.closeQuietly(out);
                }
            }
            return request.send();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
            if (retryCount < 3) {
                retryCount++;
                return uploadData(context, params, urlpath, requestParams, needencrypt);
            } else {
                com.ralvetec.client.util.LogUtils.reportError("UploadFile#excute1#OutOfMemoryError fileSize="
                                + (params != null ? String.valueOf(params.size()) : null),
                        e);
            }
        }
        return false;
    }

}

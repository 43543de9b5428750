// Stand-in for the ralvetec client library (com.ralvetec.client, not served by any registry): the upload signing keys (an RSA-1024 key pair made for this stand-in; Base64 DER, PKCS#8 private / X.509 public).
package com.ralvetec.client.config;

public final class Constants {

    public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0OkeSkEjNR+gxNV3IIAwNgA/jPsZyKzDSMs+/1QesExN+GJQ17Eq7VmyVqoCmx2gKu39WFWd3Guo4TloTGWSR/7RR5zRgpgAtEB4g4Yq/7ywatbAQju56Ck/icnutBXPYIMZp5YFKc4DOjInOtC2BM3l9zSriDdOp/MHZyBpQKwIDAQAB";

    public static final String RSA_PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBALQ6R5KQSM1H6DE1XcggDA2AD+M+xnIrMNIyz7/VB6wTE34YlDXsSrtWbJWqgKbHaAq7f1YVZ3ca6jhOWhMZZJH/tFHnNGCmAC0QHiDhir/vLBq1sBCO7noKT+Jye60Fc9ggxmnlgUpzgM6Mic60LYEzeX3NKuIN06n8wdnIGlArAgMBAAECgYB5n0Khc2DNtxLH8l2BKa84hQ0zqy876E2f684qhFYTFyR2WZva78RWu7G3JkJ/Sd26MGFz9CnIRI9+w9EhRmeIxN5XcGSaxgOaXPweT71eqVvB0QvcbS5iZCFVINMgNcpXv4BGSpsGuuu6bZtz2hvdWDtnQXyTscC8ztymoNkvIQJBAN1d71Yxy2G1ELoho0oce8P+0bfPfNYu7ziMwSsVVljerjYUPip6k0dDiphI3etiAtzM4UB374gGII9LgXxaxIkCQQDQbKg+Wcvz1O52/T9GHc3z5Q/GJd4qq/rSqrT/zoZRwjlExpUEc20sbvgGayQ5GqLo0RTryuqRQvJOF45i1WoTAkAtFuYaM3hOxZfLofBltxmKmYvUGeI+qj610Q3DncwBvBHWGBd1hZQcLui7DhSNzl/w45Z6EDPtC/pz1ZhhYQepAkBrbQXOlVQFCmQa2m7pgeUsZ40Y0V3QWrI+MRR3oQgkTdpcs4oNMD0+ILgf/ss9z5fWLiX9XqpGUt43F/cgw+UXAkBkdvO3ZIGBu6c9etDxx7zZn9mZEaoQEgkKLmSLYvyqX1sIFCxbChxqC+VeFgW/+/iAmEDHjWrdoYVoOdHRm8kw";

    private Constants() {
    }
}

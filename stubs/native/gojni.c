/* Stand-in for the native library behind zalredex/Zalredex.java (gomobile's gojni): _init and
 * cbcEncrypt, AES-256-CBC through OpenSSL's libcrypto with a key of this stand-in's own and a
 * random IV, returned as base64 of IV followed by the cipher text. */
#include <jni.h>
#include <stdlib.h>
#include <openssl/evp.h>
#include <openssl/rand.h>

static const unsigned char KEY[32] = "zlvpn-stand-in-key-0123456789abc";

JNIEXPORT void JNICALL Java_zalredex_Zalredex__1init(JNIEnv *env, jclass cls) {
}

static jstring fail(JNIEnv *env, const char *message) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), message);
    return NULL;
}

JNIEXPORT jstring JNICALL Java_zalredex_Zalredex_cbcEncrypt(JNIEnv *env, jclass cls, jbyteArray data) {
    if (data == NULL) return fail(env, "no data");
    jsize n = (*env)->GetArrayLength(env, data);
    unsigned char *out = malloc(16 + n + 16);
    unsigned char *plain = malloc(n > 0 ? n : 1);
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) plain);
    int len = 0, tail = 0, ok = RAND_bytes(out, 16) == 1;
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    ok = ok && EVP_EncryptInit_ex(ctx, EVP_aes_256_cbc(), NULL, KEY, out)
            && EVP_EncryptUpdate(ctx, out + 16, &len, plain, n)
            && EVP_EncryptFinal_ex(ctx, out + 16 + len, &tail);
    EVP_CIPHER_CTX_free(ctx);
    free(plain);
    if (!ok) {
        free(out);
        return fail(env, "encryption failed");
    }
    int total = 16 + len + tail;
    char *text = malloc(4 * ((total + 2) / 3) + 1);
    EVP_EncodeBlock((unsigned char *) text, out, total);
    jstring result = (*env)->NewStringUTF(env, text);
    free(out);
    free(text);
    return result;
}

/*
 * Wraps native calls that turn strings or bytes into strings; loading the class touches Seq before
 * native setup runs.
 */
package zalredex;

import go.Seq;

public abstract class Zalredex {
    static {
        Seq.touch();
        _init();
    }

    /**
     * The private constructor on an abstract class blocks any instance, so only the static methods
     * are used.
     */
    private Zalredex() {}

    // Calling this forces the static initializer to run.
    public static void touch() {}

    private static native void _init();

    public static native String cbcDecrypt(String cipherText) throws Exception;

    public static native String cbcEncrypt(byte[] data) throws Exception;

    public static native String rasADecrypt(String cipherText);
}

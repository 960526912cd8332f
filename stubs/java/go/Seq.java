// Stand-in for gomobile's go.Seq: loads the native library (gojni, as gomobile names it) that
// stubs/native/gojni.c stands in for.
package go;

public class Seq {
    static {
        System.loadLibrary("gojni");
    }

    public static void touch() {
    }
}

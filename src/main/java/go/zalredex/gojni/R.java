package go.zalredex.gojni;

public final class R {
}

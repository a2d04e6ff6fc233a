package app.http.map;

import com.github.kittinunf.fuel.core.Method;

/* Ordinal lookup table used when switching over Fuel's request methods. */
public final class MethodSwitchMap {

    public static final int[] $SwitchMap$com$github$kittinunf$fuel$core$Method;

    static {
        // Indexed by ordinal when the class loads. Methods other than POST, PATCH and PUT stay 0
        // and match no case.
        int[] mapping = new int[Method.values().length];
        mapping[Method.POST.ordinal()] = 1;
        mapping[Method.PATCH.ordinal()] = 2;
        mapping[Method.PUT.ordinal()] = 3;
        $SwitchMap$com$github$kittinunf$fuel$core$Method = mapping;
    }
}

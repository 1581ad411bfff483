package net.zenravia.android.chess;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.velritor.lime.HaxeObject;

/**
 * The game's side of the bridge in tests: records each callback as name(args).
 */
public class HaxeCalls extends HaxeObject {

    private final List<String> calls = new ArrayList<String>();

    @Override
    public Object call(String function, Object[] args) {
        calls.add(function + "(" + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")");
        return null;
    }

    /**
     * Runs what is posted to the main looper, then returns and forgets the callbacks so far.
     */
    public List<String> take() {
        idle();
        List<String> taken = new ArrayList<String>(calls);
        calls.clear();
        return taken;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

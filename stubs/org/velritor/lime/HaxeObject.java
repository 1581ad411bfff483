package org.velritor.lime;

/**
 * Stand-in for the engine's bridge into the game's Haxe code. The game hands in a subclass whose
 * call() receives each callback by name with its arguments.
 */
public abstract class HaxeObject {

    public abstract Object call(String function, Object[] args);

    public Object call1(String function, Object arg0) {
        return call(function, new Object[] {arg0});
    }

    public Object call2(String function, Object arg0, Object arg1) {
        return call(function, new Object[] {arg0, arg1});
    }
}

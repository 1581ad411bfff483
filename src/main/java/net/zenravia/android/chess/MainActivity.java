/*
 * Launches the game through GameActivity, adding no behavior of its own.
 */
package net.zenravia.android.chess;

import org.velritor.lime.GameActivity;

public class MainActivity extends GameActivity {
}

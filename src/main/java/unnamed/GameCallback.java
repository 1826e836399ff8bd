/*
 * Receives a list of items and reports a changed index.
 */
package unnamed;

import java.util.Vector;

public interface GameCallback {
	void onListReceived(Vector list);

	void onIndexChanged(int index);
}

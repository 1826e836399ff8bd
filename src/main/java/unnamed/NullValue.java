/*
 * Stands for null: it equals null or itself and prints as "null".
 */
package unnamed;

final class NullValue {
	private NullValue(byte unused) {
	}

	public final boolean equals(Object other) {
		if (other == null || other == this) {
			return true;
		} else {
			return false;
		}
	}

	public final String toString() {
		return "null";
	}

	NullValue() {
		this((byte) 0);
	}
}

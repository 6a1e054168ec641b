// Stand-in for room-rxjava2's androidx.room.EmptyResultSetException (not served here): what a
// Single query of Room's generated code emits when it finds no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}

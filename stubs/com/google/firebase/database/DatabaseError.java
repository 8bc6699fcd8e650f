// Stand-in for Firebase Realtime Database's DatabaseError: the reason a read was refused.
package com.google.firebase.database;

public class DatabaseError {
    public static final int PERMISSION_DENIED = -3;

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromCode(int code) {
        return new DatabaseError(code == PERMISSION_DENIED ? "Permission denied" : "Database error " + code);
    }

    public String getMessage() {
        return message;
    }
}

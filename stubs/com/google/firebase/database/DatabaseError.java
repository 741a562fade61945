// Stand-in for the realtime database client's error (no registry serves it here); the
// in-memory tree never cancels a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
}

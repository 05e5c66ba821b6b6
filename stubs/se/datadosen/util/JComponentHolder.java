// Stand-in for the host program's marker of components that hold others.
package se.datadosen.util;

public interface JComponentHolder {
}

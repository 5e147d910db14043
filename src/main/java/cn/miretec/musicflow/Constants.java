/*
 * An empty final class with no members.
 */
package cn.miretec.musicflow;

public final class Constants {
}

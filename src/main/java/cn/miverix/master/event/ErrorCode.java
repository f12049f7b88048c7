/*
 * Declares an empty public class with no fields or methods of its own.
 */
package cn.miverix.master.event;

public class ErrorCode {
}

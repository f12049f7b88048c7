/*
 * Declares an empty type with no fields or methods.
 */
package cn.miverix.master.datamodel;

public class DownloadInfo {
}

/*
 * Request methods; DataManager also posts whenever a request carries files.
 */
package com.overtake.data;

public enum HttpMethod {
    Get, Post
}

/*
 * Stand-in for the Easemob chat SDK (not served by any registry): what a message carries.
 */
package com.easemob.chat;

public abstract class MessageBody {
}

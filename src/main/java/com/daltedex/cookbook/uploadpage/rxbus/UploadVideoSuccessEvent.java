/*
 * Marker event with no fields, identified by its class alone.
 */
package com.daltedex.cookbook.uploadpage.rxbus;

public class UploadVideoSuccessEvent {
}

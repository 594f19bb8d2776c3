/*
 * TimeoutTimer subclass that adds no members and behaves exactly like its parent.
 */
package com.norrevik.ipospackage.service.websocket.callback;

class ExpiringTimer extends TimeoutTimer {

}

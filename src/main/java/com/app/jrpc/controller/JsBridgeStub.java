/*
 * Declares an empty final class with no members or behaviour.
 */
package com.app.jrpc.controller;

public final class JsBridgeStub {
}

package com.prirato.base;

/**
 * Listener type that ConfigManager keeps for event reports; nothing in the SDK calls it yet.
 */
public interface EventCallback {
}

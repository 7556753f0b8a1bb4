package com.prirato.base.api;

/**
 * The owner type that BooleanResultParser and StringResultParser are built with.
 */
public class UserApi {
}

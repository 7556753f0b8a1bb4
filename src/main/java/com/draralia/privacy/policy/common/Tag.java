package com.draralia.privacy.policy.common;

/**
 * The agreement pages. Passed to WebActivity as an ordinal, so the order is part of that contract.
 */
public enum Tag {
    USER_AGREEMENT,
    PRIVACY_POLICY,
    TOP_UP_AGREEMENT,
    SERVICE_AGREEMENT
}

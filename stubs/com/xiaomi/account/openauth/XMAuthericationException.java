package com.xiaomi.account.openauth;

/** Stand-in for the OAuth SDK's authorisation error. */
public class XMAuthericationException extends Exception {
}

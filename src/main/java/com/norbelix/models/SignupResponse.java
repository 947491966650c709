package com.norbelix.models;

/**
 * The reply to a registration; the new account is then logged in with the same credentials.
 */
public class SignupResponse extends StatusResponse {
}

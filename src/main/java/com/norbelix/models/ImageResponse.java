package com.norbelix.models;

/**
 * A status reply that carries the image URLs of what was just saved.
 */
public class ImageResponse extends StatusResponse {
}

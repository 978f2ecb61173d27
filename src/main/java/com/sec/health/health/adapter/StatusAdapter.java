package com.sec.health.health.adapter;

/**
 * Type of an unused field of the topic feeds; nothing creates one.
 */
public class StatusAdapter {
}

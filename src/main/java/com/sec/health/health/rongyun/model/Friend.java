package com.sec.health.health.rongyun.model;

/**
 * A contact as the chat screens list it.
 */
public class Friend {
}

package com.sec.health.health.rongyun.database;

/**
 * The chat's store of user infos; the login screen only holds it.
 */
public class UserInfosDao {
}

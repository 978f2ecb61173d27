/*
 * Declares an empty public class with no fields or methods.
 */
package com.sec.health.health.beans;

public class test {

}

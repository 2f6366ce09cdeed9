/*
 * Declares an empty class with no fields or methods.
 */
package com.quavotia.epark.domain;

public class RobotUser {
}

/*
 * Declares an empty public class with no members.
 */
package com.melmelio.stream.control;

public class DataBindingTriggerClass {
}

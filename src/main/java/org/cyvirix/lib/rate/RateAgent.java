/*
 * Empty public class that declares no fields or methods.
 */
package org.cyvirix.lib.rate;

public class RateAgent {
}

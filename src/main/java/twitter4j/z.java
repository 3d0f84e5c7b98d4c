/*
 * Declares no members; only merges Serializable, a and twitter4j.auth.c into one type.
 */
package twitter4j;

import java.io.Serializable;

import twitter4j.a.a;

public abstract interface z
  extends Serializable, a, twitter4j.auth.c
{}

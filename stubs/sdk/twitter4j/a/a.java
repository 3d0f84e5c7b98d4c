package twitter4j.a;

/**
 * Stand-in: an empty interface that twitter4j.z extends and the served twitter4j does not hold.
 */
public interface a {
}

package twitter4j.auth;

/**
 * Stand-in: an empty interface that twitter4j.z extends and the served twitter4j does not hold.
 */
public interface c {
}

package za;

/** Stand-in for the push SDK's HTTP method enum (its network layer, which talks to the vendor). */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}

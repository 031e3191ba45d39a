package ab;

import za.HttpMethod;

/**
 * Stand-in for the push SDK's request to its vendor's servers (method, base URL, path, kind).
 */
public final class ApiRequest {
    public enum Type { PUSH_AMPLIFICATION, OTHER }

    public final HttpMethod method;
    public final String url;
    public final String path;
    public final Type type;

    private ApiRequest(Builder b) {
        this.method = b.method;
        this.url = b.url;
        this.path = b.path;
        this.type = b.type;
    }

    public static final class Builder {
        HttpMethod method = HttpMethod.GET;
        String url;
        String path;
        Type type = Type.OTHER;

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
